/*
 * Shows user search results as a RecyclerView list, one row per UserBean in the list given to the
 * constructor, with an avatar, a name and an add control. onCreateViewHolder inflates the row
 * layout, and ViewHolder finds its three views once per row. onBindViewHolder fills those views
 * from the user at that position and sends taps on the add control to the MyClickListener
 * registered through addOnClick, along with the row position.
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

public class SearchFriendAdapter extends RecyclerView.Adapter<SearchFriendAdapter.ViewHolder> {
    /**
     * The constructor replaces this with the caller's list reference, so binding and getItemCount
     * follow later changes to that list once the adapter is notified.
     */
    private List<UserBean> mUserList = new ArrayList<>();
    Context mContext;
    Object tag = null;
    private int width;
    private SearchFriendAdapter.MyClickListener mListener;

    public SearchFriendAdapter(Context mContext, List<UserBean> list, int width) {
        this.mContext = mContext;
        this.mUserList = list;
        this.width = width;
    }

    /**
     * Must be called before any add control is tapped, because the click handler calls mListener
     * without a null check.
     */
    public void addOnClick(SearchFriendAdapter.MyClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_friend_recycler, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final UserBean user = mUserList.get(position);
        tag = new Object();
        String headUrl = user.userPicture;
        holder.ivHead.setTag(headUrl);
        // Resizes the avatar to 200 by 100 pixels and center-crops it, so the image is cut to that
        // 2:1 shape rather than stretched.
        Picasso.with(mContext).load(headUrl).resize(200, 100).centerCrop().into(holder.ivHead);
        holder.tvName.setText(user.userName);
        holder.tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was bound; it is not refreshed if
                // rows move without a rebind.
                mListener.clickListener(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mUserList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHead;
        TextView tvName;
        TextView tvAdd;

        public ViewHolder(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.civ_search_friend_head);
            tvName = itemView.findViewById(R.id.tv_search_friends);
            tvAdd = itemView.findViewById(R.id.tv_search_new_friend);
        }
    }

    public interface MyClickListener {
        void clickListener(View v, int position);
    }
}
