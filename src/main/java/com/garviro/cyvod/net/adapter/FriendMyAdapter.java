/*
 * Shows the friend list as rows, each with avatar, name, id and a letter header, and gives each
 * row view a message badge. The letter header appears only on the first row of a run of equal
 * getWord values, so a list sorted by that value reads as alphabetical sections. Tapping the
 * avatar opens FriendInformationActivity. Tapping the name builds a chat intent in a field and
 * asks Common.getUserImage for both avatars. turnToChatingHandler later stores those bitmaps in
 * Common and starts that intent.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.FriendInformationActivity;
import com.garviro.cyvod.net.bean.UserBean;
import com.garviro.cyvod.net.im.BadgeManager;
import com.garviro.cyvod.net.im.BadgeView;
import com.garviro.cyvod.net.im.ChatActivity;
import com.garviro.cyvod.net.im.Common;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FriendMyAdapter extends RecyclerView.Adapter<FriendMyAdapter.ViewHolder>{
    public static final String TAG="FriendMyAdapter";
    List<UserBean> mUserList;
    Object tag=null;
    int width;
    Context mContext;
    /**
     * Hand-off between the name click and turnToChatingHandler: the click stores the intent here,
     * and the handler starts whatever intent is stored when its message arrives.
     */
    private Intent intentChatActivity=null;

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHead;
        TextView tv_key;
        TextView tvFriend;
        public TextView tv_id;
        public View tv_message_info;

        public ViewHolder(View view) {
            super(view);
            ivHead=(ImageView)view.findViewById(R.id.civ_friend_head);
            tv_key=(TextView) view.findViewById(R.id.tv_key);
            tvFriend=(TextView) view.findViewById(R.id.tv_friends);
            tv_id=(TextView)view.findViewById(R.id.tv_my_id);
            tv_message_info=view.findViewById(R.id.tv_contact_main_inform_count);
        }
    }

    /**
     * Keeps the caller's list by reference, so later edits to it show once the caller notifies the
     * adapter.
     */
    public FriendMyAdapter(Context context, List<UserBean> list, int width){
        mContext=context;
        mUserList=list;
        this.width=width;
    }

    @Override
    public FriendMyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_recycler,null);
        ViewHolder holder=new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position){
        final UserBean user=mUserList.get(position);
        tag = new Object();
        // Compares each row's word with the row above. For words A, A, B, rows 0 and 2 show their
        // letter and row 1 hides it.
        if (holder.getLayoutPosition()==0) {
            holder.tv_key.setVisibility(View.VISIBLE);//字母可见
        } else{
            if (mUserList.get(holder.getLayoutPosition()).getWord()
                    .equals(mUserList.get(holder.getLayoutPosition() -1).getWord())) {
                //当前项与上一项比较，如果相同则显示一个，不相同则显示
                holder.tv_key.setVisibility(View.GONE);//字母不可见，屏蔽掉
            } else {
                holder.tv_key.setVisibility(View.VISIBLE);//字母可见

            }
        }
        holder.tv_key.setText(user.getWord());
        String url=user.userPicture;
        holder.ivHead.setTag(url);
        Picasso.with(mContext).load(url).resize(100,100).into(holder.ivHead);
        holder.tvFriend.setText(user.userName);
        holder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent2friendInformation=new Intent(mContext, FriendInformationActivity.class);
                // NEW_TASK lets startActivity work when mContext is not an Activity context.
                intent2friendInformation.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle=new Bundle();
                bundle.putString("friendid",user.userId);
                intent2friendInformation.putExtras(bundle);
                mContext.startActivity(intent2friendInformation);
            }
        });

        //聊天
        holder.tvFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println( "name:" +user.userName);

                intentChatActivity = new Intent(mContext, ChatActivity.class);
                intentChatActivity.putExtra("friendId", user.userId);
                intentChatActivity.putExtra("friendName", user.userName);
                intentChatActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The chat screen is not opened here. Common.getUserImage gets the handler and the
                // two user ids, and the handler opens the chat once the images arrive.
                Common.getUserImage(turnToChatingHandler, user.userId, Common.getMyUserId(mContext));

            }
        });
        holder.tv_id.setText(user.userId);
        // One badge per row view, kept as the row's tag: Common.setMessagesCount finds it there.
        if (holder.itemView.getTag() == null) {
            BadgeView badgeView = new BadgeView(mContext, holder.tv_message_info);// 需要传入显示提醒的组件
            BadgeManager.addBadge(badgeView);// 加入管理队列
            holder.itemView.setTag(badgeView);
        }
    }

    @Override
    public int getItemCount(){
        return mUserList.size();
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * the adapter. It expects msg.obj to be a list of at least two bitmaps, friend first and own
     * second, and sets both in Common before starting the chat.
     */
    private Handler turnToChatingHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            List<Bitmap> bitmapList = (List<Bitmap>)msg.obj;
            Bitmap friendImage = bitmapList.get(0);	//好友头像
            Bitmap myImage = bitmapList.get(1);		//我的头像
            Common.setFriendImage(friendImage);
            Common.setMyImage(myImage);
            mContext.startActivity(intentChatActivity);
        }

    };
}
