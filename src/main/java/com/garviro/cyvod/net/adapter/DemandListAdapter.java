/*
 * Fills a RecyclerView with DemandBean rows, each showing a picture, title, form and date, and
 * opens DemandShowActivity with the demand's id on click. getItemViewType chooses the view type
 * and onCreateViewHolder inflates the matching layout. A footer holder is used for the last
 * position only when mHeaderView is not null; otherwise every row is TYPE_NORMAL. The list is the
 * caller's own, so the caller's changes show once the adapter is notified.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.DemandShowActivity;
import com.garviro.cyvod.net.bean.DemandBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 需求列表适配器
 */
public class DemandListAdapter extends RecyclerView.Adapter<DemandListAdapter.ViewHolder> {

    Context mContext;
    int width;
    /**
     * The empty list is replaced by the caller's list in the constructor.
     */
    ArrayList<DemandBean> list = new ArrayList<>();
    private View mHeaderView;

    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_NORMAL = 1;  //说明是不带有header和footer的
    public static final int TYPE_FOOTER = 2;  //说明是带有footer的

    private String rootURL="http://www.media.example/";

    public DemandListAdapter(Context context, ArrayList<DemandBean> demandList, int width){
        mContext=context;
        list=demandList;
        this.width=width;
    }

    /**
     * 按类型创建底部加载或普通需求item的ViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer reuses ViewHolder through FootViewHolder, so its lookups of normal-row views
        // return null on the loading layout.
        if(viewType == TYPE_FOOTER){
            View layout=LayoutInflater.from(mContext).inflate(R.layout.view_buttom_loding,parent,false);
            return new FootViewHolder(layout);
        }
        else if(viewType == TYPE_NORMAL){
            View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_demandlist_recycler,parent,false);
            return new ViewHolder(view);
        }
        else{
            return null;
        }
    }

    /**
     * 对RecyclerView子项数据进行赋值时调用，当子项滑入屏幕时被调用
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {

        }
        else if(getItemViewType(position) == TYPE_FOOTER){

        }
        else if(holder instanceof ViewHolder){
            final DemandBean demand=list.get(position);
            String url=rootURL+demand.DemandImgUrl;
            holder.ivPicture.setTag(url);
            // Always loads a fixed 200x150 image, whatever the width given to the constructor.
            Picasso.with(mContext).load(url).resize(200,150).into(holder.ivPicture);
            holder.tvTitle.setText(demand.DemandName);
            holder.tvForm.setText(demand.DemandForm);
            // Keeps the text before the last "T", so "yyyy-MM-ddTHH:mm:ss" shows only
            // "yyyy-MM-dd". A value with no "T" gives substring(0, -1), which throws.
            String dateStr=demand.DemandTime.substring(0,demand.DemandTime.lastIndexOf("T"));
            holder.tvTime.setText(dateStr);

            holder.llDemandList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext, DemandShowActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("DemandId",demand.DemandId);
                    intent.putExtras(bundle);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
                    // Activity.
                    intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });

        }
    }

    @Override
    public int getItemViewType(int position) {
        // With no header view every position is normal, so the footer branch is never reached.
        if(mHeaderView == null){
            return TYPE_NORMAL;
        }
        // Picks the last position of list.size(), so with a header set the footer takes the slot
        // of the last list item.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * 需求列表Item的ViewHolder类
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvTitle,tvForm; //标题与形式
        TextView tvTime,tvHangYe;
        ImageView ivPicture; //图片
        LinearLayout llDemandList;

        public ViewHolder(View view){
            super(view);

            tvTitle=view.findViewById(R.id.tv_demand_title);
            tvForm=view.findViewById(R.id.tv_demand_form);
            tvTime=view.findViewById(R.id.tv_demand_time);
            ivPicture=view.findViewById(R.id.iv_demand_picture);
            llDemandList =view.findViewById(R.id.ll_demand_list);
        }
    }
    private class FootViewHolder extends ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
