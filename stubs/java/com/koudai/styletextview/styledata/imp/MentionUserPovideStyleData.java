// Stand-in for StyleTextView's MentionUserPovideStyleData: "@user" mentions (@ followed by
// letters, digits, '_' or '-', so CJK names too; punctuation ends the name).
package com.koudai.styletextview.styledata.imp;

import com.koudai.styletextview.BaseRichTextStyle;

import java.util.regex.Pattern;

public class MentionUserPovideStyleData extends BaseRichTextStyle {

    public MentionUserPovideStyleData() {
        super(Pattern.compile("@[\\p{L}\\p{N}_-]+"));
    }
}
