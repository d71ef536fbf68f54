/*
 * Adapter for a list of ZztBean items. Each bound row loads the picture with Picasso, fills title,
 * type, source and date, and shortens an ISO-like timestamp to its date part. A tap starts
 * ZztShowActivity with the bean's ZztId under "zztid". The list is read by reference, so the count
 * and rows follow changes the caller makes after it notifies the adapter.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.ZztShowActivity;
import com.garviro.cyvod.net.bean.ZztBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 政策、指南、通知列表：每行显示图片、标题、类型、来源和发布日期，点击打开 ZztShowActivity（"zztid"）。
 * One row per bean, no header or footer; the callers page by appending to the list they passed in.
 */
public class ZztListAdapter extends RecyclerView.Adapter<ZztListAdapter.ViewHolder> {
    Context mContext;
    ArrayList<ZztBean> zztList;
    /**
     * Stored from the constructor; binding does not read it.
     */
    int width;

    public ZztListAdapter(Context context, ArrayList<ZztBean> list, int width) {
        this.mContext = context;
        this.zztList = list;
        this.width = width;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_zzt_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ZztBean zzt = zztList.get(position);
        // The image view is tagged with the picture URL of the bean it now shows.
        holder.ivPicture.setTag(zzt.ZztPicture);
        // Picasso resizes to 200 by 150 pixels and crops the center, so every row loads a picture
        // of the same size.
        Picasso.with(mContext).load(zzt.ZztPicture).resize(200, 150).centerCrop().into(holder.ivPicture);
        holder.tvTitle.setText(zzt.ZztTitle);
        holder.tvType.setText(zzt.ZztType);
        holder.tvLaiyuan.setText(zzt.ZztLaiyuan);
        // "2018-05-02T10:30:00" shows as "2018-05-02".
        String time = zzt.ZztTime;
        // A null time, or one without "T", is shown unchanged.
        if (time != null && time.contains("T")) {
            time = time.substring(0, time.indexOf("T"));
        }
        holder.tvTime.setText(time);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ZztShowActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("zztid", zzt.ZztId);
                intent.putExtras(bundle);
                // The callers pass the application context, which needs NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list each time, so rows appended by the caller appear after a notify
        // call.
        return zztList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPicture;
        TextView tvTitle;
        TextView tvType;
        TextView tvLaiyuan;
        TextView tvTime;

        public ViewHolder(View view) {
            super(view);
            ivPicture = (ImageView) view.findViewById(R.id.iv_zzt_picture);
            tvTitle = (TextView) view.findViewById(R.id.tv_zzt_title);
            tvType = (TextView) view.findViewById(R.id.tv_zzt_type);
            tvLaiyuan = (TextView) view.findViewById(R.id.tv_zzt_laiyuan);
            tvTime = (TextView) view.findViewById(R.id.tv_zzt_time);
        }
    }
}
