/*
 * Choice list of topics: each row of item_topic_follow shows a TopicBean's title inside hash
 * signs, and ChoiceAdapter reports taps by position.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.TopicBean;

import java.util.ArrayList;

/**
 * 话题列表（选择话题用）：每行显示 #话题标题#，点击把位置交给 ClickListener。
 */
public class TopicFollowAdapter extends ChoiceAdapter<TopicBean> {

    public TopicFollowAdapter(Context context, ArrayList<TopicBean> list, int width) {
        super(context, list, width, R.layout.item_topic_follow, R.id.tv_topic_follow_title);
    }

    @Override
    String label(TopicBean topic) {
        // A topic titled "AI" shows as "#AI#".
        return "#" + topic.TopicTitle + "#";
    }
}
