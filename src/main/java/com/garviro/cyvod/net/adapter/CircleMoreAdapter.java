/*
 * Shows each CircleBean as a RecyclerView row with its name, description, follower, topic and
 * dynamic counts, plus a private badge and a hot badge. Tapping a row's enter icon opens
 * CircleShowActivity, passing every circle field in a Bundle. Before opening, a circle with
 * PasswordTag and CircleStatus both "0" asks for a password, unless the user id given to the
 * constructor matches CreaterId. The entered text must equal CreatePassword exactly, or a toast is
 * shown and the dialog closes.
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

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.CircleShowActivity;
import com.garviro.cyvod.net.bean.CircleBean;

import java.util.ArrayList;
import java.util.List;

public class CircleMoreAdapter extends RecyclerView.Adapter<CircleMoreAdapter.ViewHolder> {
    Context mContext;
    /**
     * Replaced in the constructor by the caller's list; the reference is kept, so the caller's
     * later changes show up in getItemCount.
     */
    List<CircleBean> circleList = new ArrayList<>();
    String userid;
    int width;
    /**
     * Holds the text last entered in any row's password dialog; all rows share this one field.
     */
    String passwordshow;
    public static final String TAG = "CircleMoreAdapter";
    //构造函数接收上下文和数据
    public CircleMoreAdapter(Context context, ArrayList<CircleBean> circleList,int w,String id){
        this.mContext = context;
        // The list is stored as passed; a null list would make getItemCount throw.
        this.circleList = circleList;
        this.width = w;
        this.userid = id;
        Log.e(TAG, "useridCircleMoreAdapter: "+userid );
    }


    //创建viewholder 填充子view
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle_more_recycler, parent, false);
        return new ViewHolder(view);
    }

    //向viewholder设置数据
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Only PasswordTag "1" hides the lock badge; any other value shows it, and a null tag
        // throws NullPointerException.
        if(circleList.get(position).PasswordTag.equals("1")) holder.ivPrivateTag.setVisibility(View.GONE);
        else { holder.ivPrivateTag.setVisibility(View.VISIBLE);}

        // Both counts are decimal strings; Integer.parseInt throws NumberFormatException if either
        // is empty or non-numeric. For example, 1000 dynamics + 600 followers gives 1600.
        int hotsum = Integer.parseInt(circleList.get(position).CircleDynamicCount) + Integer.parseInt(circleList.get(position).CircleFollowCount);
        Log.e(TAG, "hotsum" + hotsum );
        // With the sum at 1500 or more the hot badge shows, so 1600 shows it and 1499 does not.
        // INVISIBLE keeps the badge's space in the layout.
        if(hotsum>=1500){ holder.ivHotTag.setVisibility(View.VISIBLE);}
        else {holder.ivHotTag.setVisibility(View.INVISIBLE);}
        // The creator line is filled only for PasswordTag "0".
        if(circleList.get(position).PasswordTag.equals("0")) holder.tvCircleCreater.setText("圈子创建者："+circleList.get(position).CircleCreater);

        holder.tvName.setText(circleList.get(position).Circlename);
        holder.tvDescription.setText(circleList.get(position).CircleDescription);
        holder.tvCount.setText(circleList.get(position).CircleFollowCount+"人，");
        Log.e(TAG, "DemandCount: " + circleList.get(position).DemandCount );
        // The circle with id "183" relabels the dynamic slot to show DemandCount and hides the
        // topic title and count. Every other circle shows topic and dynamic counts.
        if(circleList.get(position).CircleId.equals("183")) {
            holder.tvDongtaiTitle.setText("供需：");
            holder.tvDynamicCount.setText(circleList.get(position).DemandCount+"个");
            holder.tvHuatiTitle.setVisibility(View.GONE);
            holder.tvTopicCount.setVisibility(View.GONE);

        }
        else {
            holder.tvTopicCount.setText(circleList.get(position).CircleTopicCount+"个");
            holder.tvDynamicCount.setText(circleList.get(position).CircleDynamicCount+"篇，");
        }

        // The listener keeps the position from bind time and reads the list entry at that index
        // when tapped.
        holder.ivEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt appears only when all three hold: PasswordTag "0", CircleStatus "0",
                // and the current user is not the creator. The creator and open circles go
                // straight to the else branch.
                if (circleList.get(position).PasswordTag.equals("0")&&circleList.get(position).CircleStatus.equals("0")&&!userid.equals(circleList.get(position).CreaterId)) {
                    Log.e(TAG, "PasswordTag0000: " + circleList.get(position).PasswordTag);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    View dialogview = LayoutInflater.from(mContext).inflate(R.layout.dialog_password2, null);
                    TextView btncancel = (TextView) dialogview.findViewById(R.id.tv_cancel);
                    TextView btnsure = (TextView) dialogview.findViewById(R.id.tv_sure);
                    final EditText etPassword = (EditText) dialogview.findViewById(R.id.et_enter_password);
                    // The dialog is shown before its window content is replaced, since AlertDialog
                    // sets up its own content on show.
                    final Dialog dialog = builder.create();
                    dialog.show();
                    // With cancelable off, back and outside taps do not close the dialog, so only
                    // the cancel and confirm buttons dismiss it.
                    dialog.setCancelable(false);
                    dialog.getWindow().setContentView(dialogview);
                    // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the EditText
                    // inside an AlertDialog window.
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                    btncancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });


                    btnsure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            passwordshow = etPassword.getText().toString();
                            // The comparison is exact and case-sensitive. On a mismatch the dialog
                            // closes, so the user must tap the icon again to retry.
                            if (passwordshow.equals(circleList.get(position).CreatePassword)) {
                                Intent intent = new Intent(mContext, CircleShowActivity.class);
                                Bundle bundle = new Bundle();
                                // These key names are what CircleShowActivity receives. Both
                                // branches put the same twelve strings, so a key change must be
                                // made in both.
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
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is
                                // not an Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                                dialog.dismiss();
                            } else {
                                Toast.makeText(mContext, "您输入的口令不正确！", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        }
                    });
                } else {
                    // No password check here: same Bundle and launch as after a correct password.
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

    /**
     * Each position gets its own view type, so RecyclerView reuses a recycled holder only for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Row count follows the current size of the shared list.
        return circleList.size();
    }

    //通过viewholder获取子view指向的每个条目的值
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvName,tvDescription,tvCount,tvTopicCount,tvDynamicCount,tvDongtaiTitle,tvCircleCreater,tvHuatiTitle,tvCreaterTitle,tvTest;
        ImageView ivEnter;
        ImageView ivPrivateTag,ivHotTag;

        /**
         * Views are looked up once per holder and reused for each later bind.
         */
        public ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_circle_name);
            tvDescription = view.findViewById(R.id.tv_circle_description);
            ivEnter = view.findViewById(R.id.iv_circle_more);
            tvCount = view.findViewById(R.id.tv_circle_follow_count);
            tvDongtaiTitle = view.findViewById(R.id.tv_dongtai_title);
            tvHuatiTitle = view.findViewById(R.id.tv_huati_title);
            tvTopicCount = view.findViewById(R.id.tv_circle_topic_count);
            tvDynamicCount = view.findViewById(R.id.tv_circle_dynamic_count);
            tvCircleCreater = view.findViewById(R.id.tv_circle_creater);
            ivPrivateTag = view.findViewById(R.id.iv_circle_private);
            tvTest = view.findViewById(R.id.tv_test);
            ivHotTag = view.findViewById(R.id.iv_circle_hot);


        }
    }
}
