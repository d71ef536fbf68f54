/*
 * An EditText that treats each #topic# as one unit for caret movement and deletion. On every text
 * change it rebuilds the list of topic ranges, by regex when the text is a SpannableStringBuilder
 * and from TopicSpan spans otherwise. onSelectionChanged snaps a caret that lands inside a topic
 * to its nearer edge and stretches a partial selection to cover the whole topic. The wrapped
 * InputConnection turns a backspace at a topic into two steps: the first selects the whole topic,
 * the second deletes it. mIsSelected and mLastSelectedRange carry state between those steps and
 * the selection callback.
 */
package com.garviro.cyvod.net.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自定义输入框RichEditText继承自AppCompatEditText
 * 重写onCreateInputConnection修改InputConnection
 * 重写onTextChanged重新计算Topic字符串的范围
 * 重写onSelectionChanged，如果选定的文本包含标记的topicString，则此方法安排使选定的文本不包括topic字符串。
 * 用mTopicPattern正则表达式来匹配输入框内容
 */
public class RichEditText extends AppCompatEditText {
    /**
     * Matches a #, at least one character that is not ^ ( ? ! # ) or whitespace, and the closest
     * following #; so "#news#" matches, while "#a b#" and "##" do not.
     */
    public static final String TOPIC_MENTION_PATTERN = "#[^^(?!#)\\s]+?#"; // 匹配输入框内容是否符合topic格式
    /**
     * Rebuilt from scratch on every text change, so offsets always refer to the current text.
     */
    protected List<Range> mRangeArrayList;//   topic 字符起始位置
    protected Pattern mTopicPattern;//  匹配moudle
    /**
     * Set when a backspace selects a whole topic, so the selection callback leaves that selection
     * alone instead of snapping it.
     */
    private Range mLastSelectedRange; // 上一次被选中的范围
    /**
     * True between the backspace that selects a topic and the one that deletes it; any text change
     * resets it.
     */
    private boolean mIsSelected; // 标记是否选中不能修改的range


    public RichEditText(Context context) {
        super(context);
        init();
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RichEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 重写onCreateInputConnection方法 修改 InputConnection creat包装InputConnection
     * 目的使其在EditText中，删除文本绕过了#符号之间的topic字符串
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        // Every IME connection goes through the wrapper, so soft-keyboard deletes reach the topic
        // logic.
        return new HackInputConnection(inputConnection, true, this);
    }


    /**
     * 每当输入框文字改变时，重新计算Topic范围
     *
     * @param text
     * @param start
     * @param lengthBefore
     * @param lengthAfter
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Also runs while the superclass constructor sets the initial text, before init has
        // created the list and pattern.
        recordTopicRanges();
    }


    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Skips adjusting the whole-topic selection made by the delete logic, in either direction,
        // so snapping cannot undo it.
        if (mLastSelectedRange != null && mLastSelectedRange.isEqual(selStart, selEnd)) {
            return;
        }

        Range closestRange = getRangeOfClosestMentionString(selStart, selEnd);

        if (closestRange != null) {
            // A selection ending exactly at a topic's end means the caret sits after the topic, so
            // the pending select-then-delete state is cleared.
            if (closestRange.to == selEnd) {
                mIsSelected = false;
            }
        }

        // Only endpoints strictly inside a topic count; a caret on an edge is left where it is.
        Range nearbyRange = getRangeOfNearbyMentionString(selStart, selEnd);
        if (nearbyRange != null) { // 找到最近的Range
            if (selStart == selEnd) { // 光标移到Topic的前方或后方
                // For topic 5..11 and caret 9, the distances are 4 and 2, so the caret moves to
                // 11.
                setSelection(nearbyRange.getAnchorPosition(selStart));
            } else {
                // Each setSelection re-enters this method; the extended selection then has no
                // endpoint strictly inside, so the adjustments stop.
                if (selEnd < nearbyRange.to) {
                    setSelection(selStart, nearbyRange.to);
                }
                if (selStart > nearbyRange.from) {
                    setSelection(nearbyRange.from, selEnd);
                }
            }
        }
    }

    /**
     * 初始化值
     */
    private void init() {
        // Called after the superclass constructor, so any initial text is scanned again here once
        // the fields exist.
        mRangeArrayList = new ArrayList<>(5);
        mTopicPattern = Pattern.compile(TOPIC_MENTION_PATTERN);
        recordTopicRanges();
    }

    /**
     * 根据输入框内容，记录Topic的范围
     */
    private void recordTopicRanges() {
        mIsSelected = false;
        // Guards the calls made from the superclass constructor, when these fields are still null.
        if (mRangeArrayList == null || mTopicPattern == null)
            return;
        mRangeArrayList.clear();
        Editable editable = getText();

        if (editable == null || TextUtils.isEmpty(editable.toString())) {
            return;
        }

        int length = getText().length();
        Spannable spannable = getText();

        // SpannableStringBuilder时用正则查找Topic，否则按TopicSpan获取范围
        if (spannable instanceof SpannableStringBuilder) {
            final String allString = editable.toString();
            Matcher matcher = mTopicPattern.matcher(allString);

            int lastStartIndex = -1;

            while (matcher.find()) {
                String topicString = matcher.group();
                int startIndex;
                if (lastStartIndex != -1) {
                    // Searches from the end of the previous topic so repeated topics get separate
                    // ranges: in "#a# #a#" the first is found at 0..3 and the second from index 3
                    // at 4..7.
                    startIndex = allString.indexOf(topicString, lastStartIndex);
                } else {
                    startIndex = allString.indexOf(topicString);
                }
                int endIndex = topicString.length() + startIndex;

                lastStartIndex = endIndex;
                mRangeArrayList.add(new Range(startIndex, endIndex));

            }
        } else {
            // Spans are read from the whole text, 0 up to its length.
            TopicSpan[] spans = spannable.getSpans(0, length, TopicSpan.class);

            for (TopicSpan clickableSpan : spans) { // 遍历所有topicSpan，记录其范围

                int startPoint = spannable.getSpanStart(clickableSpan);
                int endPoint = spannable.getSpanEnd(clickableSpan);

                mRangeArrayList.add(new Range(startPoint, endPoint));

            }
        }
    }

    /**
     * 返回包含给定选择范围的Topic范围
     *
     * @param selStart
     * @param selEnd
     * @return
     */
    protected Range getRangeOfClosestMentionString(int selStart, int selEnd) {
        if (mRangeArrayList == null) return null;
        for (Range range : mRangeArrayList) {
            // The bounds are inclusive, so a caret on either edge of a topic counts as inside it.
            if (range.contains(selStart, selEnd)) {
                return range;
            }
        }
        return null;
    }

    /**
     * 返回光标落在其内部的Topic范围
     *
     * @param selStart
     * @param selEnd
     * @return
     */
    private Range getRangeOfNearbyMentionString(int selStart, int selEnd) {
        if (mRangeArrayList == null) return null;
        for (Range range : mRangeArrayList) {
            if (range.isWrappedBy(selStart, selEnd)) {
                return range;
            }
        }
        return null;
    }

    /**
     * Topic字符串在文本中的起止位置
     */
    private class Range { // 定义Topic字符范围
        int from;
        int to;

        public Range(int from, int to) {
            this.from = from;
            this.to = to;
        }

        public boolean isWrappedBy(int start, int end) {
            // True when either endpoint lies strictly between from and to; the edges themselves do
            // not count.
            return (start > from && start < to)
                    || (end > from && end < to);
        }

        public boolean contains(int start, int end) {
            return from <= start && to >= end;
        }

        public boolean isEqual(int start, int end) {
            // Accepts a reversed pair too, since the delete logic selects a topic as (to, from).
            return (from == start && to == end)
                    || (from == end && to == start);
        }


        // 返回离光标较近的一端
        public int getAnchorPosition(int selStart) {
            // Ties go to the end: for 0..6 with the caret at 3, both distances are 3, the offset
            // is 0, and the result is 6.
            int fromDistance = selStart - from;
            int toDistance = to - selStart;
            int offSet = fromDistance - toDistance;
            if (offSet >= 0) {
                return to;
            }
            return from;
        }
    }

    /**
     * 包装InputConnection，判断当前所选中的 Range 是否为 Topic 字符串，
     * 如果是，先整体选中再删除
     * <p>
     * sendKeyEvent(KeyEvent event)：按下退格键时，如果光标在Topic范围内且尚未选中，则先选中整个Topic
     * <p>
     * deleteSurroundingText(int beforeLength, int afterLength)：删除一个字符时转为退格键事件处理
     */
    private class HackInputConnection extends InputConnectionWrapper {
        /**
         * Kept so the wrapper can read the live selection when a delete arrives.
         */
        private EditText editText;

        public HackInputConnection(InputConnection target, boolean mutable, RichEditText targetView) {
            super(target, mutable);
            this.editText = targetView;
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only the key-down of delete is intercepted; the key-up and all other keys pass
            // straight through.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) { // in case of pressing on the delete key
                int beforeCursorPosition = editText.getSelectionStart();
                int afterCurSorPosition = editText.getSelectionEnd();
                Range selectionRange = getRangeOfClosestMentionString(beforeCursorPosition, afterCurSorPosition);
                // The caret is not in or on a topic, so the delete runs normally.
                if (selectionRange == null) { // 证明选择范围不是Topic
                    mIsSelected = false;
                    return super.sendKeyEvent(event);
                }

                // A second backspace, or a caret at the topic's start where the char being deleted
                // lies before the topic, deletes normally.
                if (mIsSelected || beforeCursorPosition == selectionRange.from) { // 已经选中则直接删除
                    mIsSelected = false;
                    return super.sendKeyEvent(event);
                }

                // For "#news#" at 0..6 with the caret at 6, the first backspace selects 6..0 and
                // is consumed, so nothing is deleted; the next one removes the whole topic.
                mIsSelected = true;
                mLastSelectedRange = selectionRange;
                setSelection(selectionRange.to, selectionRange.from); // 选中整个Topic
                return true;
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Workaround about soft-keyboard's backspace press not triggering topicSpan
            if (beforeLength == 1 && afterLength == 0) { // 删除一个字符的情况
                // A soft-keyboard single-char backspace is replayed as key events so the topic
                // rule applies; if the down event returns false, no up event is sent.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }

            // With a negative beforeLength and no selection, the caret moves forward and the chars
            // after it are deleted: at caret 5 with -2, the caret goes to 7 and chars 5..7 are
            // removed. The final call below still runs afterwards with the original arguments.
            if (beforeLength < 0 && afterLength == 0) {
                int beforeCursorPosition = editText.getSelectionStart();
                int afterCursorPosition = editText.getSelectionEnd();
                if (beforeCursorPosition == afterCursorPosition) {  // 没有选中内容
                    setSelection(beforeCursorPosition - beforeLength, // calculate new cursor position
                            beforeCursorPosition - beforeLength);     // -beforeLength == delete count
                    super.deleteSurroundingText(-beforeLength, afterLength);
                }
            }

            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }
}
