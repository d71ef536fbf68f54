/*
 * Builds a full-width popup menu from the view_popup layout. Its item icons all report clicks to
 * one listener supplied by the caller, while the close icon dismisses the popup itself. Building
 * the popup already dims the host Activity's window to half alpha, before any show call. Closing
 * it, whether through the close icon or the dismiss listener, restores full alpha. The host
 * Activity is kept by the listeners so backgroundAlpha can reach its window.
 */
package com.garviro.cyvod.net.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.garviro.cyvod.net.R;

public class PopupwindowBase extends PopupWindow {
    private View view;
    /**
     * The Activity is needed both to inflate the layout and to change its window alpha;
     * constructing the popup dims that window at once.
     */
    public PopupwindowBase(final Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        initView(context, itemsOnClick);
    }

    private void initView(final Activity context, View.OnClickListener itemsOnClick) {
        // Inflated with no parent, so the layout's root layout params are not applied; size comes
        // from setWidth and setHeight below.
        this.view = context.getLayoutInflater().inflate(R.layout.view_popup, null);
        ImageView ivVideo = (ImageView) view.findViewById(R.id.iv_video);
        ImageView ivZixun = (ImageView) view.findViewById(R.id.iv_zixun);
        ImageView ivFriend = (ImageView) view.findViewById(R.id.iv_friend);
        ImageView ivTalk = (ImageView) view.findViewById(R.id.iv_talk);
        ImageView ivMore = (ImageView) view.findViewById(R.id.iv_more);
        ImageView ivPublishHightechnology = (ImageView) view.findViewById(R.id.iv_publish_hightechnology);
        ImageView ivPublishManufacturing = (ImageView) view.findViewById(R.id.iv_publish_manufacturing);
        ImageView ivPublishMost = (ImageView) view.findViewById(R.id.iv_publish_most);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ImageView ivPublishGongxu = (ImageView) view.findViewById(R.id.iv_publish_gongxu);
        ImageView ivGongxu = (ImageView) view.findViewById(R.id.iv_gongxu);
        ImageView ivChengguo = (ImageView) view.findViewById(R.id.iv_chengguo);
        ImageView ivCreatcircle = (ImageView) view.findViewById(R.id.iv_creatcircle);
        ImageView ivGaoduanchengguo =  (ImageView) view.findViewById(R.id.iv_gaoduanchengguo);

        // LayoutParams values are raw pixels, so the close icon is 120x120 px with 20 px margins
        // on the left, right and bottom, whatever the screen density.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(120, 120);
        ll.leftMargin = 20;
        ll.rightMargin = 20;
        ll.bottomMargin = 20;
        ivClose.setLayoutParams(ll);
        //为各按钮设置点击监听
        ivGaoduanchengguo.setOnClickListener(itemsOnClick);
        ivCreatcircle.setOnClickListener(itemsOnClick);
        ivVideo.setOnClickListener(itemsOnClick);
        ivZixun.setOnClickListener(itemsOnClick);
        ivFriend.setOnClickListener(itemsOnClick);
        ivTalk.setOnClickListener(itemsOnClick);
        ivMore.setOnClickListener(itemsOnClick);
        ivPublishHightechnology.setOnClickListener(itemsOnClick);
        ivPublishManufacturing.setOnClickListener(itemsOnClick);
        ivPublishMost.setOnClickListener(itemsOnClick);
        ivPublishGongxu.setOnClickListener(itemsOnClick);
        ivGongxu.setOnClickListener(itemsOnClick);
        ivChengguo.setOnClickListener(itemsOnClick);
        // dismiss() also fires the dismiss listener, which restores alpha, so the explicit call
        // after it sets the same value again.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                backgroundAlpha(context, 1f);
            }
        });
        //设置View
        this.setContentView(view);
        //设置弹出窗体的宽
        this.setWidth( WindowManager.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可获得焦点
        this.setFocusable(true);
        //设置弹出窗体可触摸
        this.setTouchable(true);
        //设置背景颜色
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置背景透明
        backgroundAlpha(context, 0.5f);
        //新增监听器,弹出窗体消失时触发
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                //当消失时恢复父窗体透明度
                backgroundAlpha(context, 1f);
            }
        });
    }

    /**
     * 父窗体透明度调整
     * @param alpha
     */

    public void backgroundAlpha(Activity context, float alpha){
        //调整父窗体透明度
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        // Alpha applies to the whole Activity window: 0.5 dims it, 1 restores it.
        lp.alpha = alpha;
        // The dim flag is added on every call, including restores, and is never cleared here.
        context.getWindow().addFlags(WindowManager.LayoutParams. FLAG_DIM_BEHIND);
        // Changes to the attributes object take effect only once they are written back.
        context.getWindow().setAttributes(lp);
    }

}
