/*
 * Shows recommended users as rows of avatar, name and an add button, and forwards each add tap to
 * a MyClickListener with the row position. The list is kept by reference from the constructor, and
 * the listener comes from addOnClick.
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
import com.garviro.cyvod.net.bean.UserBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FriendRecommendAdapter extends RecyclerView.Adapter<FriendRecommendAdapter.ViewHolder>{
    List<UserBean> userList;
    Context mContext;
    int width;

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHead;
        TextView tvFreind;
        TextView tvAdd;

        public ViewHolder(View view) {
            super(view);
            ivHead=(ImageView)view.findViewById(R.id.civ_recommend_friend_head);
            tvFreind=(TextView) view.findViewById(R.id.tv_recommend_friends);
            tvAdd=(TextView) view.findViewById(R.id.tv_add_new_friend);
        }
    }

    public FriendRecommendAdapter(Context context, List<UserBean> list, int width){
        mContext=context;
        userList=list;
        this.width=width;
    }

    @Override
    public FriendRecommendAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view=LayoutInflater.from(mContext).inflate(R.layout.item_friend_recommend_recycler,null);
        ViewHolder holder=new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position){
        final UserBean user=userList.get(position);
        String url=user.userPicture;
        holder.ivHead.setTag(url);
        // The avatar is resized to 200x200 without cropping.
        Picasso.with(mContext).load(url).resize(200, 200).into(holder.ivHead);
        holder.tvFreind.setText(user.userName);
        // Calls mListener without a null check, so addOnClick must run before the add button is
        // tapped. The position passed is the one captured when the row was bound.
        holder.tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.clickListener(view,position);
            }
        });
    }

    @Override
    public int getItemCount(){
        return userList.size();
    }

    /**
     * Replaces any earlier listener, since the adapter holds a single one.
     */
    public void addOnClick(MyClickListener listener){
        this.mListener=listener;
    }
    private MyClickListener mListener;
    /**
     * Receives the tapped add button and the bound row position.
     */
    public interface MyClickListener{
        public void clickListener(View view,int position);
    }
}
