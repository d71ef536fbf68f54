/*
 * Choice list of circles: each row of item_circle_follow shows a CircleBean's Circlename, and
 * ChoiceAdapter reports taps by position.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.CircleBean;

import java.util.List;

/**
 * 我关注的圈子（选择圈子用）：每格显示圈子名，点击把位置交给 ClickListener。
 */
public class CircleFollowAdapter extends ChoiceAdapter<CircleBean> {

    public CircleFollowAdapter(Context context, List<CircleBean> list, int width) {
        super(context, list, width, R.layout.item_circle_follow, R.id.tv_circle_follow_name);
    }

    @Override
    String label(CircleBean circle) {
        return circle.Circlename;
    }
}
