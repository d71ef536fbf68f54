/*
 * Supplies rows for a ListView of MsgBean entries, each showing an avatar, a user name and a state
 * message. getView reuses recycled rows through a ViewHolder kept in the view's tag. It builds the
 * avatar address from a fixed base plus userPictureMsg and loads it square at the width given to
 * the constructor.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.MsgBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ContactFriendNewMsgAdapter extends BaseAdapter {

    Context context;  //Context是一个抽象类，保存应用程序中的一些环境信息
    int width;
    List<MsgBean> mList;
    private LayoutInflater mInflater;   //LayoutInflater用于将xml中定义的布局解析为View对象
    Object tag;

    /**
     * One field shared by every getView call and overwritten on each, so it only holds the holder
     * of the row being filled.
     */
    ViewHolder holder = null;

    public ContactFriendNewMsgAdapter(Context context, List<MsgBean> list, int width) {
        super();
        this.context = context;
        this.mList = list;
        this.width = width;
        tag = null;
        mInflater = LayoutInflater.from(context);   //将xml中定义的布局解析为View对象
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {  //首次显示时创建ViewHolder并存入tag，否则从tag中取出
            holder = new ViewHolder();
            // Inflated without a parent; the ListView sets up the row's layout params when it adds
            // the row.
            convertView = mInflater.inflate(R.layout.item_friendnewmsg_listview, null);  //加载列表项布局
            holder.ivpicture = (ImageView) convertView.findViewById(R.id.iv_msgfriend);
            holder.tvname = (TextView) convertView.findViewById(R.id.tv_msgfriends);
            holder.tvmsg = (TextView) convertView.findViewById(R.id.tv_newfriendmeg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        tag = new Object();

        String url = "http://www.portal.example/" + mList.get(position).userPictureMsg;
        // When userPictureMsg is the literal "anyType{}", any pending Picasso load on this
        // recycled ImageView is cancelled so an older image cannot land on it, and the local
        // head_image is shown.
        if (url.equals("http://www.portal.example/anyType{}")) {
            Picasso.with(context).cancelRequest(holder.ivpicture);
            holder.ivpicture.setImageResource(R.drawable.head_image);
        } else {
            System.out.println("???" + url);
            holder.ivpicture.setTag(url);
            // resize(width, width) with centerCrop fills a width-by-width square and crops the
            // overflow.
            Picasso.with(context).load(url).resize(width, width).centerCrop().into(holder.ivpicture);
        }

        holder.tvname.setText(mList.get(position).userNameMsg);
        holder.tvmsg.setText(mList.get(position).userStateMsg);
        return convertView;
    }


    class ViewHolder {
        ImageView ivpicture;
        TextView tvname;
        TextView tvmsg;
    }

}
