package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.UserBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 类名：ContactFriendNewAdapter
 * 功能说明: “朋友申请”界面下发送朋友通知列表
 */

public class ContactFriendNewAdapter extends BaseAdapter implements View.OnClickListener {

    Context context;  //Context是一个抽象类，保存应用程序中的一些环境信息
    List<UserBean> mList;
    private LayoutInflater mInflater;   //LayoutInflater用于将xml中定义的布局解析为View对象
    Object tag = null;
    int width;

    /**
     * One holder field is reused by every getView call; it is meaningful only within the current
     * call.
     */
    ViewHolder holder = null;

    private NewClickListener newClickListener;

    public ContactFriendNewAdapter(Context context, List<UserBean> list, NewClickListener clickListener,  int width) {
        super();
        this.context = context;
        this.mList = list;
        this.width = width;
        mInflater = LayoutInflater.from(context);      //将xml中定义的布局解析为View对象
        this.newClickListener = clickListener;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {  //首次显示时创建ViewHolder并存入tag，否则从tag中取出
            holder = new ViewHolder();
            // Inflated without a parent, so layout params of the item root are not applied.
            convertView = mInflater.inflate(R.layout.item_friendnew_listview, null);  //加载列表项布局
            holder.ivpicture = (ImageView) convertView.findViewById(R.id.iv_newfriend);
            holder.tvname = (TextView) convertView.findViewById(R.id.tv_newfriends);
            holder.btaddfriends = (Button) convertView.findViewById(R.id.bt_addfriends);
            holder.btrefusefriends = (Button) convertView.findViewById(R.id.bt_refusefriends);
            holder.btignorefriends = (Button) convertView.findViewById(R.id.bt_ignorefriends);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        tag = new Object();

        // userPicture is relative to the portal. The text "anyType{}" marks a missing picture and
        // gets the local head image instead.
        String url = "http://www.portal.example/" + mList.get(position).userPicture;
        if (url.equals("http://www.portal.example/anyType{}")) {
            Picasso.with(context).cancelRequest(holder.ivpicture);
            holder.ivpicture.setImageResource(R.drawable.head_image);
        } else {
            System.out.println("???" + url);
            holder.ivpicture.setTag(url);
            // Square crop of width by width pixels. Picasso's centerCrop needs this resize, and
            // width must be positive.
            Picasso.with(context).load(url).resize(width, width).centerCrop().into(holder.ivpicture);
        }

        holder.tvname.setText(mList.get(position).userName);
        holder.btaddfriends.setOnClickListener(this);
        holder.btrefusefriends.setOnClickListener(this);
        holder.btignorefriends.setOnClickListener(this);

        // Tags hold the row position so the shared onClick lets the listener read the row back
        // from v.getTag().
        holder.btaddfriends.setTag(position);
        holder.btrefusefriends.setTag(position);
        holder.btignorefriends.setTag(position);

        return convertView;
    }



    class ViewHolder {
        ImageView ivpicture;
        TextView tvname;
        Button btaddfriends;
        Button btrefusefriends;
        Button btignorefriends;
    }

    /**
     * All three buttons of every row arrive here; the listener must tell them apart by view id and
     * tag.
     */
    @Override
    public void onClick(View v) {
        newClickListener.clicknewListener(v);
    }

    public interface NewClickListener {
        void clicknewListener(View v);
    }
}
