/*
 * Lists users in a RecyclerView, binding each MLikeUserinfoBean's user name and head image, which
 * Picasso loads at 200×200. Each row comes from item_music_like, and the list passed to the
 * constructor is used directly.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.MLikeUserinfoBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MusicLikeAdapter extends RecyclerView.Adapter<MusicLikeAdapter.ViewHolder> {
    public static final String TAG="TopicFollowAdapter";

    /**
     * Replaced by the constructor argument, which is kept and not copied.
     */
    List<MLikeUserinfoBean> MList=new ArrayList<>();
    Context mContext;
    int width;

    public MusicLikeAdapter(Context mContext, List<MLikeUserinfoBean> MList,int width) {
        this.mContext = mContext;
        this.MList = MList;
        this.width=width;
    }

    /**
     * 创建视图
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_music_like,parent,false);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String url;
        holder.tvName.setText(MList.get(position).getUserName());
        url=MList.get(position).getimageName();
        // A URL equal to this site root means there is no head image, so the default drawable is
        // shown; cancelling first stops an earlier load meant for this recycled view from
        // replacing it.
        if (url.equals("http://www.media.example/")){
            Picasso.with(mContext).cancelRequest(holder.ivHead);
            holder.ivHead.setImageResource(R.drawable.head_default);
        }else{
            holder.ivHead.setTag(url);
            // If the load fails, the default head drawable is shown in its place.
            Picasso.with(mContext).load(url).error(R.drawable.head_default).resize(200,200).into(holder.ivHead);
        }

    }

    @Override
    public int getItemCount() {
        return MList.size();
    }
    public  class ViewHolder extends RecyclerView.ViewHolder{
        ImageView ivHead;
        TextView tvName;
        public ViewHolder(View itemView) {
            super(itemView);
            ivHead=itemView.findViewById(R.id.civ_music_like_head);
            tvName=itemView.findViewById(R.id.tv_music_like_name);
        }
    }
}
