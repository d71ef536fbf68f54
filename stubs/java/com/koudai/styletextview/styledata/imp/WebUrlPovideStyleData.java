// Stand-in for StyleTextView's WebUrlPovideStyleData: web links starting with http://, https://
// or www. (URL characters up to a space, a CJK character or trailing punctuation).
package com.koudai.styletextview.styledata.imp;

import com.koudai.styletextview.BaseRichTextStyle;

import java.util.regex.Pattern;

public class WebUrlPovideStyleData extends BaseRichTextStyle {

    public WebUrlPovideStyleData() {
        super(Pattern.compile("(?i)(https?://|www\\.)[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]*[\\w\\-~/#=&%]"));
    }
}
