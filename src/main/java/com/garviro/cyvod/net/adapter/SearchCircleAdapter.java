/*
 * Binds circle search results. Each row shows the circle's name, description and counts, a private
 * badge, a hot badge and, for circles with a password, the creator. Tapping the enter arrow opens
 * CircleShowActivity with the circle's fields as string extras. For a circle that needs a
 * password, the tap first shows a dialog and opens the screen only when the typed text equals the
 * circle's stored password.
 */
package com.garviro.cyvod.net.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.CircleShowActivity;
import com.garviro.cyvod.net.bean.SearchCircleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:  搜索结果页面的RecyclerView的Adapter
 */
public class SearchCircleAdapter extends RecyclerView.Adapter<SearchCircleAdapter.ViewHolder> {
    public static final String TAG = "SearchCircleAdapter";
    /**
     * The constructor replaces this with the caller's list by reference, and every bind and click
     * reads from it by position.
     */
    List<SearchCircleBean> circleList = new ArrayList<>(); //圈子列表
    Context mContext;
    int width;//屏幕宽度
    /**
     * Compared against each circle's CreaterId on tap, so it must be non-null.
     */
    String userid;//用户的id
    /**
     * Holds the text last typed in the password dialog, shared by all rows.
     */
    String passwordshow;

    //构造函数
    public SearchCircleAdapter(Context context, ArrayList<SearchCircleBean> searchCircleBeanArrayList,int w,String user) {
        mContext = context;
        circleList=searchCircleBeanArrayList;
        width = w;
        userid = user;
    }


    //创建内部类 ViewHolder 对应布局的对象
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName; //圈子昵称
        TextView tvDescription; //圈子简介
        ImageView ivEnter; //进入圈子
        TextView tvDongtaiTitle;//动态标题
        TextView tvHuatiTitle;//话题标题
        TextView tvCount;  //加入数目
        TextView tvTopicCount;  //话题数目
        TextView tvDynamicCount; //动态数目
        TextView tvCircleCreater; //圈子创建者
        ImageView ivPrivateTag; //私有圈子的标签
        ImageView ivHotTag; //热门标签
        TextView tvCreaterTitle;//创建者标题

        public ViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_circle_name);
            tvDescription = (TextView) view.findViewById(R.id.tv_circle_description);
            ivEnter = (ImageView) view.findViewById(R.id.iv_circle_more);
            tvDongtaiTitle = (TextView) view.findViewById(R.id.tv_dongtai_title);
            tvHuatiTitle = (TextView) view.findViewById(R.id.tv_huati_title);
            tvCount = (TextView) view.findViewById(R.id.tv_circle_follow_count);
            tvTopicCount = (TextView) view.findViewById(R.id.tv_circle_topic_count);
            tvDynamicCount = (TextView) view.findViewById(R.id.tv_circle_dynamic_count);
            tvCircleCreater = (TextView) view.findViewById(R.id.tv_circle_creater);
            ivPrivateTag = (ImageView) view.findViewById(R.id.iv_circle_private);
            ivHotTag = (ImageView) view.findViewById(R.id.iv_circle_hot);
        }
    }


    //  重写 Adapter 的三个方法
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //  创建 ViewHolder 实例
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle_more_recycler, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {  //对 RecyclerView 子项的数据进行赋值


        // 私有圈子标签显示
        if(circleList.get(position).PasswordTag.equals("1")){
           holder.ivPrivateTag.setVisibility(View.GONE);

        }else{
           holder.ivPrivateTag.setVisibility(View.VISIBLE);

        }

        //热门标签是否显示，若总量大于等于1500,则显示  热门标签
        int hotNum = Integer.parseInt(circleList.get(position).CircleDynamicCount);
        int followHotNum = Integer.parseInt(circleList.get(position).CircleFollowCount);
        int hotSum = hotNum + followHotNum;
        Log.e(TAG,"hotsum"+hotSum);
        if(hotSum >= 1500){
            holder.ivHotTag.setVisibility(View.VISIBLE);

        }else{
            holder.ivHotTag.setVisibility(View.INVISIBLE);

        }

        //带口令的圈子显示创建者
         if(circleList.get(position).PasswordTag.equals("0")) {
             holder.tvCircleCreater.setText("圈子创建者：" + circleList.get(position).CircleCreater);
         }

        holder.tvName.setText(circleList.get(position).Circlename);
        holder.tvDescription.setText(circleList.get(position).CircleDescription);
        holder.tvCount.setText(circleList.get(position).CircleFollowCount + "人，");
        holder.tvTopicCount.setText(circleList.get(position).CircleTopicCount + "个");
        holder.tvDynamicCount.setText(circleList.get(position).CircleDynamicCount + "篇，");

        // For the circle whose id is the string "183", the dynamic slot shows DemandCount with its
        // own label, and the topic count and its title are hidden. Nothing undoes these changes,
        // which relies on the view type being tied to the position.
        if (circleList.get(position).CircleId.equals("183")) { //若是需求圈，改变下面的动态布局文字为：    供需：

            holder.tvDongtaiTitle.setText("供需：");
            holder.tvDynamicCount.setText(circleList.get(position).DemandCount + "个");
            holder.tvTopicCount.setVisibility(View.GONE);
            holder.tvHuatiTitle.setVisibility(View.GONE);
        }


        //单击进入圈子显示页
        holder.ivEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                //若为带口令的圈子，且状态为0，且当前用户不是创建者，则先输入口令
                if (circleList.get(position).PasswordTag.equals("0") && circleList.get(position).CircleStatus.equals("0") && !userid.equals(circleList.get(position).CreaterId)) {
                    Log.e(TAG,"PasswordTag0000: "+circleList.get(position).PasswordTag);

                    final AlertDialog.Builder alertbuilder = new AlertDialog.Builder(mContext);
                    final View dialogview = LayoutInflater.from(mContext).inflate(R.layout.dialog_password2, null);
                    TextView cancel = (TextView) dialogview.findViewById(R.id.tv_cancel);
                    TextView sure = (TextView) dialogview.findViewById(R.id.tv_sure);
                    final EditText edittext = (EditText) dialogview.findViewById(R.id.et_enter_password);

                    // The dialog is shown before the custom view is set on its window. AlertDialog
                    // fills its window content when first shown, so setting the view earlier would
                    // be overwritten.
                    final Dialog dialog = alertbuilder.create();
                    dialog.show();
                    // Back presses and outside taps do not close it, so only the two buttons
                    // dismiss it.
                    dialog.setCancelable(false);
                    //设置dialog的内容
                    dialog.getWindow().setContentView(dialogview);
                    //允许dialog中的输入框弹出软键盘
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);


                    //点取消时关闭对话框
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    //点确认时校验口令并入圈
                    sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            passwordshow = edittext.getText().toString();
                            // The typed text must match CreatePassword exactly, with no trimming.
                            if (passwordshow.equals(circleList.get(position).CreatePassword)) {
                                // These extras mirror the direct-open branch key for key, twelve
                                // strings in all. Keep both lists in step when adding or renaming
                                // one.
                                Intent intent2 = new Intent(mContext, CircleShowActivity.class);
                                Bundle bundle2 = new Bundle();
                                bundle2.putString("circleid", circleList.get(position).CircleId);
                                bundle2.putString("circlename", circleList.get(position).Circlename);
                                bundle2.putString("circledes", circleList.get(position).CircleDescription);
                                bundle2.putString("circlestatus", circleList.get(position).CircleStatus);
                                bundle2.putString("count", circleList.get(position).CircleFollowCount);
                                bundle2.putString("topicCount", circleList.get(position).CircleTopicCount);
                                bundle2.putString("dynamicCount", circleList.get(position).CircleDynamicCount);
                                bundle2.putString("demandCount", circleList.get(position).DemandCount);
                                bundle2.putString("circleCreater", circleList.get(position).CircleCreater);
                                bundle2.putString("passwordTag", circleList.get(position).PasswordTag);
                                bundle2.putString("createrId", circleList.get(position).CreaterId);
                                bundle2.putString("createPassword", circleList.get(position).CreatePassword);
                                intent2.putExtras(bundle2);
                                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent2);
                                dialog.dismiss();

                            } else {
                                // A wrong entry shows a toast and also closes the dialog, so the
                                // user must tap the arrow again to retry.
                                Toast.makeText(mContext, "您输入的口令不正确！", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }

                        }
                    });

                } else {
                    // Carries the same twelve extras as the password branch, read from the bean at
                    // the position captured when the row was bound.
                    Intent intent = new Intent(mContext, CircleShowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("circleid", circleList.get(position).CircleId);
                    bundle.putString("circlename", circleList.get(position).Circlename);
                    bundle.putString("circledes", circleList.get(position).CircleDescription);
                    bundle.putString("circlestatus", circleList.get(position).CircleStatus);
                    bundle.putString("count", circleList.get(position).CircleFollowCount);
                    bundle.putString("topicCount", circleList.get(position).CircleTopicCount);
                    bundle.putString("dynamicCount", circleList.get(position).CircleDynamicCount);
                    bundle.putString("demandCount", circleList.get(position).DemandCount);
                    bundle.putString("circleCreater", circleList.get(position).CircleCreater);
                    bundle.putString("passwordTag", circleList.get(position).PasswordTag);
                    bundle.putString("createrId", circleList.get(position).CreaterId);
                    bundle.putString("createPassword", circleList.get(position).CreatePassword);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return circleList.size();
    }

    /**
     * Making each position its own view type stops the view pool from handing one circle's holder
     * to another row. The cost is one inflation for each distinct position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
