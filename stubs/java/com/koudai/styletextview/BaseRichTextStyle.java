// Stand-in for StyleTextView's BaseRichTextStyle (com.koudai.styletextview), which no registry
// serves: a kind of tag found in the text by a pattern (see styledata.imp), and the listener a
// FlexibleRichTextView calls with the clicked tag.
package com.koudai.styletextview;

import java.util.regex.Pattern;

public abstract class BaseRichTextStyle {

    /** Called with the tag's offset in the text and the tag as written (e.g. "@name", "#topic#"). */
    public interface OnTagContentClickListenter {
        void onClick(int pos, String tagContent);
    }

    final Pattern pattern;

    protected BaseRichTextStyle(Pattern pattern) {
        this.pattern = pattern;
    }
}
