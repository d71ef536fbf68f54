/*
 * Binds a list of nearby users to rows that show an avatar, a name, a distance and a star rating,
 * and opens a detail screen when a name is tapped. The constructor takes the user list and a list
 * of distance strings that must line up with it index by index, because each row reads both lists
 * at the same position. Avatars load through Picasso, and the post count picks the drawable level
 * of the star image.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.NearInfoActivity;
import com.garviro.cyvod.net.bean.UserBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:  "附近"的人 的RecyclerView的Adapter
 *
 */
public class NearAdapter extends RecyclerView.Adapter<NearAdapter.ViewHolder> {
    Object tag = null;
    /**
     * The constructor replaces this with the caller's list, and the row count comes from that
     * list.
     */
    private List<UserBean> mUserList = new ArrayList<>();//就近用户列表
    /**
     * This list is read at the same position as mUserList, so it needs at least as many entries,
     * or binding throws IndexOutOfBoundsException.
     */
    private List<String> dis = new ArrayList<>();//就近用户与自己的距离列表
    private int width;
    //  创建内部类 ViewHolder 对应布局的对象
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHead;//头像
        TextView tvName;//用户名
        TextView tvDistance;//与自己的距离
        ImageView ivNearStar;//用户"星级"



        public ViewHolder(View view){
            super(view);
            ivHead = (ImageView) view.findViewById(R.id.civ_nearhead);
            tvName = (TextView) view.findViewById(R.id.tv_nearname);
            tvDistance = (TextView) view.findViewById(R.id.tv_neardistance);
            ivNearStar = view.findViewById(R.id.iv_near_star);

        }

    }

    Context mContext;
    //  初始化需要传递给 Adapter 的数据
    public NearAdapter(Context context, List<UserBean> userlist,List<String> dis,int width){
        this.mContext = context;
        this.mUserList = userlist;
        this.dis = dis;
        this.width = width;

    }

    //  重写 Adapter 的三个方法
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //  创建 ViewHolder 实例（提供的布局文件的最外层布局）
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_near_recycler,parent,false);
        return new ViewHolder(view);
    }



    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {  //对 RecyclerView 子项的数据进行赋值

        final UserBean user = mUserList.get(position);

        //使用 Picasso 加载头像
        tag = new Object();
        String userPicture = user.userPicture;
        holder.ivHead.setTag(userPicture);
        Picasso.with(mContext).load(user.userPicture).resize(150,150).into(holder.ivHead);

        //画"星星"，通过用户发帖数量
        int userpost = Integer.parseInt(user.userPostCount);
        Log.e("userBeanList：==========",""+userpost);
        // Maps the count to levels 0 through 5 at the bounds 50, 100, 200, 400 and 800. For
        // example, 150 posts falls in 100 to 199 and sets level 2, and 800 or more sets level 5.
        if(userpost < 50){
            Log.e("userBeanList111：======",""+userpost);
            holder.ivNearStar.getDrawable().setLevel(0);
        }else if(50 <= userpost && userpost <= 99){
            holder.ivNearStar.getDrawable().setLevel(1);
        }else if(100 <= userpost && userpost <= 199){
            holder.ivNearStar.getDrawable().setLevel(2);
        }else if(200<= userpost && userpost <= 399){
            holder.ivNearStar.getDrawable().setLevel(3);
        }else if(400 <= userpost && userpost <= 799){
            holder.ivNearStar.getDrawable().setLevel(4);
        }else if(800 <= userpost){
            holder.ivNearStar.getDrawable().setLevel(5);
        }

        holder.tvName.setText(user.userName);
        holder.tvDistance.setText(dis.get(position));//距离


        // Only the name text takes the click. It starts NearInfoActivity with the user's id under
        // the key "nearid", and FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is
        // not an Activity.
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NearInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putString("nearid",user.userId);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mUserList.size();
    }
}
