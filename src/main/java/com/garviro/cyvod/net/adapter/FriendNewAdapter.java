/*
 * Shows pending friend requests as rows of avatar and name with agree and ignore buttons. Binding
 * loads the avatar and wires each button to the MyClickListener set through addOnClick, passing
 * the row position. The listener decides what agreeing or ignoring does.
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

import java.util.ArrayList;
import java.util.List;

public class FriendNewAdapter extends RecyclerView.Adapter<FriendNewAdapter.ViewHolder>{
    /**
     * This empty list is replaced by the constructor's argument, which is kept by reference.
     */
    List<UserBean> userList=new ArrayList<UserBean>();
    Context mContext;
    int width;

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHead;
        TextView tvFriend;
        TextView tvAgree;
        TextView tvIgnore;

        public ViewHolder(View view) {
            super(view);
            ivHead=(ImageView)view.findViewById(R.id.civ_new_friend_head);
            tvFriend=(TextView) view.findViewById(R.id.tv_new_friends);
            tvAgree=(TextView) view.findViewById(R.id.tv_add_agree_newfriend);
            tvIgnore=(TextView)view.findViewById(R.id.tv_add_ignore_newfriend);
        }
    }

    public FriendNewAdapter(Context context, List<UserBean> list, int width){
        mContext=context;
        userList=list;
        this.width=width;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view=LayoutInflater.from(mContext).inflate(R.layout.item_friend_add_recycler,null);
        ViewHolder holder=new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position){
        final UserBean user=userList.get(position);
        String url=user.userPicture;
        holder.ivHead.setTag(url);
        // The avatar is scaled to 200x200 and center-cropped to fill it.
        Picasso.with(mContext).load(url).resize(200,200).centerCrop().into(holder.ivHead);
        holder.tvFriend.setText(user.userName);
        // addOnClick must be called before any button is tapped, since both handlers call
        // mListener without a null check.
        holder.tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.AgreeClickListener(view,position);
            }
        });
        holder.tvIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.IgnoreClickListener(view,position);
            }
        });
    }

    @Override
    public int getItemCount(){
        return userList.size();
    }

    private MyClickListener mListener;
    public void addOnClick(MyClickListener listener){
        this.mListener=listener;
    }
    /**
     * Both callbacks get the tapped button view and the row's bound position.
     */
    public interface MyClickListener{
        public void AgreeClickListener(View view,int position);
        public void IgnoreClickListener(View view,int position);
    }
}
