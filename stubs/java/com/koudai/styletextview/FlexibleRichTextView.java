// Stand-in for StyleTextView's FlexibleRichTextView (com.koudai.styletextview), which no registry
// serves: a TextView that shows a text with its tags (the styles added: @user, #topic#, web
// links) as clickable spans reported to the OnTagContentClickListenter, and folds a long text.
// setText(text, showAll, status) shows the plain text at once; showText() applies the styles and,
// unless showAll, the fold: status 1 shows the first FOLD_LENGTH characters and "展开", status 2
// the whole text and "收起"; a click on these switches the status and reports the new one to the
// OnFlexibleClickListener, which the app hands back in its next setText().
package com.koudai.styletextview;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;

public class FlexibleRichTextView extends TextView {

    public interface OnFlexibleClickListener {
        void onClick(int status);
    }

    private static final int FOLDED = 1;
    private static final int UNFOLDED = 2;
    private static final int FOLD_LENGTH = 100;

    private String content = "";
    private boolean showAll;
    private int status = FOLDED;
    private final List<BaseRichTextStyle> styles = new ArrayList<>();
    private BaseRichTextStyle.OnTagContentClickListenter tagListener;
    private OnFlexibleClickListener flexibleListener;

    public FlexibleRichTextView(Context context) {
        super(context);
    }

    public FlexibleRichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlexibleRichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Starts a new text: the styles added before are dropped. */
    public void setText(String text, boolean showAll, int status) {
        this.content = text == null ? "" : text;
        this.showAll = showAll;
        this.status = status;
        styles.clear();
        setText(content);
    }

    public void addRichTextStyle(BaseRichTextStyle style) {
        styles.add(style);
    }

    public void setOnTagContentClickListenter(BaseRichTextStyle.OnTagContentClickListenter listener) {
        this.tagListener = listener;
    }

    public void setOnFlexibleClickListener(OnFlexibleClickListener listener) {
        this.flexibleListener = listener;
    }

    public void showText() {
        boolean fold = !showAll && content.length() > FOLD_LENGTH;
        String shown = fold && status != UNFOLDED ? content.substring(0, FOLD_LENGTH) : content;
        SpannableStringBuilder text = new SpannableStringBuilder(shown);
        for (final int[] tag : findTags(shown)) {
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (tagListener != null) {
                        tagListener.onClick(tag[0], content.substring(tag[0], tag[1]));
                    }
                }
            }, tag[0], tag[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (fold) {
            text.append(status != UNFOLDED ? "… " : " ");
            int start = text.length();
            text.append(status != UNFOLDED ? "展开" : "收起");
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    status = status != UNFOLDED ? UNFOLDED : FOLDED;
                    if (flexibleListener != null) {
                        flexibleListener.onClick(status);
                    }
                    showText();
                }
            }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
    }

    /** {start, end} of each tag, earliest first; of overlapping tags the earlier (then longer) wins. */
    private List<int[]> findTags(String text) {
        List<int[]> found = new ArrayList<>();
        for (BaseRichTextStyle style : styles) {
            Matcher matcher = style.pattern.matcher(text);
            while (matcher.find()) {
                found.add(new int[]{matcher.start(), matcher.end()});
            }
        }
        Collections.sort(found, new Comparator<int[]>() {
            @Override
            public int compare(int[] a, int[] b) {
                return a[0] != b[0] ? a[0] - b[0] : b[1] - a[1];
            }
        });
        List<int[]> tags = new ArrayList<>();
        int end = 0;
        for (int[] tag : found) {
            if (tag[0] >= end) {
                tags.add(tag);
                end = tag[1];
            }
        }
        return tags;
    }

    /** A touch on a tag or on the fold switch clicks that span only, not the whole view. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ClickableSpan span = spanAt(event);
        if (span != null) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                span.onClick(this);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private ClickableSpan spanAt(MotionEvent event) {
        Layout layout = getLayout();
        if (!(getText() instanceof Spanned) || layout == null) {
            return null;
        }
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
