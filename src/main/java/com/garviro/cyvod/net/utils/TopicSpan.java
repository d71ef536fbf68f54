/*
 * Clickable text span that carries a topic id, a title, a context and a flag that decides whether
 * a click is handled at all.
 */
package com.garviro.cyvod.net.utils;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

public class TopicSpan extends ClickableSpan {

    private String mTopicId;
    private String mTopicTitle;
    private Context mContext;
    private boolean canClick;

    public TopicSpan(Context context, String topicId, String topicTitle, boolean canClcik) {
        mTopicId = topicId;
        mTopicTitle = topicTitle;
        mContext = context;
        canClick = canClcik;
    }

    @Override
    public void onClick(View widget) {
        // When clicking is disabled the click is ignored.
        if(!canClick){
            return;
        }
    }
}
