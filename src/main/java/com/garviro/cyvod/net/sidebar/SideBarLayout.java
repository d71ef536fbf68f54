/*
 * Builds both children in code: the letter column pinned to the end edge at a fixed width, and a
 * centred overlay that shows the touched letter. currentWord is the one shared state. The list
 * sets it through OnItemScrollUpdateText, touches set it through onWordTouched, and the column
 * redraws from it. Only touches call the listener, never list-driven updates, so the list and the
 * bar do not echo each other.
 */
package com.garviro.cyvod.net.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garviro.cyvod.net.R;

/**
 * A–Z 侧边栏：竖排字母在右侧，按下或滑过一个字母时回调 OnSideBarLayoutListener，并在中间浮现该字母；
 * 列表滚动时由 OnItemScrollUpdateText 高亮当前分组字母。Touches outside the letter column fall
 * through to the views below, so the layout can lie over the list it scrolls.
 */
public class SideBarLayout extends FrameLayout {
    /** The section letters, as PinYinStringHelper.getAlpha gives them. */
    private static final String[] WORDS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private LetterBar letterBar;
    private TextView tvWord;   // 浮动字母
    private OnSideBarLayoutListener listener;
    /**
     * This is the highlighted letter. It is null until a touch or a list update sets it, and it
     * may hold a word outside WORDS, in which case no letter is highlighted.
     */
    private String currentWord;

    public interface OnSideBarLayoutListener {
        void onSideBarScrollUpdateItem(String word);
    }

    public SideBarLayout(Context context) {
        this(context, null);
    }

    public SideBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;

        letterBar = new LetterBar(context);
        // The strip is 24 dp wide and full height at the end edge, and only this strip handles
        // touches.
        addView(letterBar, new LayoutParams((int) (24 * density), ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.END));

        tvWord = new TextView(context);
        tvWord.setTextColor(Color.WHITE);
        tvWord.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        tvWord.setTypeface(Typeface.DEFAULT_BOLD);
        tvWord.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(ContextCompat.getColor(context, R.color.theme_blue));
        background.setCornerRadius(8 * density);
        tvWord.setBackground(background);
        // The overlay is hidden until a letter is touched, and ACTION_UP or ACTION_CANCEL hides it
        // again.
        tvWord.setVisibility(View.GONE);
        addView(tvWord, new LayoutParams((int) (64 * density), (int) (64 * density), Gravity.CENTER));
    }

    /**
     * This replaces any previous listener, and null stops the callbacks.
     */
    public void setSideBarLayout(OnSideBarLayoutListener listener) {
        this.listener = listener;
    }

    /** 列表滚动或筛选后，高亮 word 所在的字母。 */
    public void OnItemScrollUpdateText(String word) {
        // An equal word is ignored, which avoids redraws while the list scrolls within one
        // section, and a null word leaves the highlight unchanged.
        if (word != null && !word.equals(currentWord)) {
            currentWord = word;
            letterBar.invalidate();
        }
    }

    /** 触摸到某个字母：高亮、浮现并通知列表（按下时总是通知，滑动时字母变了才通知）。 */
    private void onWordTouched(String word, boolean down) {
        // The overlay text is set on every touch event, even when the letter has not changed.
        tvWord.setText(word);
        tvWord.setVisibility(View.VISIBLE);
        // A fresh press on the same letter still notifies, so the list can jump back to a section
        // it has scrolled away from.
        if (down || !word.equals(currentWord)) {
            currentWord = word;
            letterBar.invalidate();
            if (listener != null) {
                listener.onSideBarScrollUpdateItem(word);
            }
        }
    }

    /** The column of letters; each letter gets an equal share of its height. */
    private class LetterBar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int normalColor;
        private final int selectedColor;

        LetterBar(Context context) {
            super(context);
            normalColor = ContextCompat.getColor(context, R.color.text_gray);
            selectedColor = ContextCompat.getColor(context, R.color.theme_blue);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The height is split into 27 equal rows, so a 540 px bar gives 20 px per letter.
            float itemHeight = (float) getHeight() / WORDS.length;
            float maxText = 12 * getResources().getDisplayMetrics().scaledDensity;
            // The text is 12 sp unless rows are short, and then 80% of a row so letters don't
            // overlap. For example, 20 px rows at scaledDensity 2 give min(24, 16) = 16 px.
            paint.setTextSize(Math.min(maxText, itemHeight * 0.8f));
            for (int i = 0; i < WORDS.length; i++) {
                boolean selected = WORDS[i].equals(currentWord);
                paint.setColor(selected ? selectedColor : normalColor);
                paint.setFakeBoldText(selected);
                // This centres the glyph in row i: ascent is negative, so subtracting half of
                // descent plus ascent moves the baseline down to the row's middle.
                float y = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
                canvas.drawText(WORDS[i], getWidth() / 2f, y, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // Stops the parent list from taking over the gesture while the finger drags
                    // along the bar.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    setBackgroundColor(0x22000000);
                    // Maps the finger's y to a row with the same split as onDraw. For example, y
                    // 250 on a 540 px bar gives 250/540*27 = 12.5, truncated to 12, which is M.
                    int index = (int) (event.getY() / getHeight() * WORDS.length);
                    // (int) truncates toward zero, so a y just above the top still maps to row 0.
                    // A y below the bar gives an index that is too large, and that event is
                    // skipped while the gesture continues.
                    if (index >= 0 && index < WORDS.length) {
                        onWordTouched(WORDS[index], event.getAction() == MotionEvent.ACTION_DOWN);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The press tint and the overlay are cleared, but the highlight stays on the
                    // last letter touched.
                    setBackgroundColor(Color.TRANSPARENT);
                    tvWord.setVisibility(View.GONE);
                    return true;
                default:
                    // Other actions are consumed as well, so a gesture that starts on the bar
                    // stays with it.
                    return true;
            }
        }
    }
}
