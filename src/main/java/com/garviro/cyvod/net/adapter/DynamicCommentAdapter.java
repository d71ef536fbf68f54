/*
 * Shows a list of comments in a RecyclerView, one row per CommentBean, with avatar, user name,
 * time and text. onCreateViewHolder inflates the row layout, the ViewHolder looks up its views
 * once, and onBindViewHolder fills them from the bean at the given position.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.CommentBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DynamicCommentAdapter extends RecyclerView.Adapter<DynamicCommentAdapter.ViewHolder> {
    Context mContext;
     /**
      * Held by reference from the constructor, so the caller must notify the adapter after
      * changing the list.
      */
     List<CommentBean> mCommentList;
    public DynamicCommentAdapter(Context context,  List<CommentBean> CommentList){
        mContext=context;
        mCommentList = CommentList;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_comment_recycler,parent,false);
        DynamicCommentAdapter.ViewHolder holder = new DynamicCommentAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CommentBean bean = mCommentList.get(position);
        String imgurl = bean.getCommentUserImage();
        Log.e("头像：","用户："+imgurl);
        // An avatar URL equal to the bare host address counts as no avatar and shows the default
        // image without a network load; any other URL loads through Picasso at 200 by 200 and
        // falls back to the same default on error.
        if(imgurl.equals("http://www.mediahost.example/")){
            holder.ivPicture.setImageResource(R.drawable.head_default);
        }else {
            holder.ivPicture.setTag(imgurl);
            Picasso.with(mContext).load(imgurl).error(R.drawable.head_default).resize(200, 200).into(holder.ivPicture);
        }
        holder.tvUserName.setText(bean.CommentUserName);
        // Same conversion as post times: every T in the string becomes a space.
        if(bean.CommentTime.contains("T")){
            String time=bean.CommentTime.replace("T"," ");
            holder.tvTime.setText(time);
        }else {
            holder.tvTime.setText(bean.CommentTime);
        }
        holder.tvContent.setText(bean.CommentContent);
    }

    @Override
    public int getItemCount() {
        return mCommentList.size();
    }
    public class ViewHolder extends  RecyclerView.ViewHolder{
        TextView tvUserName,tvTime,tvContent,tvLike;
        ImageView ivPicture;
        View commentView;
        /**
         * Keeps the whole row view as commentView and looks up the four views that binding fills.
         */
        public ViewHolder(@NonNull View view){
            super(view);
            commentView = view;
            ivPicture=view.findViewById(R.id.civ_dynamic_comment_userhead);
            tvUserName=view.findViewById(R.id.tv_dynamic_comment_username);
            tvTime=view.findViewById(R.id.tv_dynamic_comment_time);
            tvContent=view.findViewById(R.id.tv_dynamic_comment_content);
        }
    }
}
