// Stand-in for StyleTextView's TownTalkPovideStyleData: "#topic#" tags (text between two '#' on
// one line).
package com.koudai.styletextview.styledata.imp;

import com.koudai.styletextview.BaseRichTextStyle;

import java.util.regex.Pattern;

public class TownTalkPovideStyleData extends BaseRichTextStyle {

    public TownTalkPovideStyleData() {
        super(Pattern.compile("#[^#\\r\\n]+#"));
    }
}
