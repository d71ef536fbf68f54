/*
 * Feeds a ListView with one numbered entry per assignment and opens MyAssignGradeActivity for the
 * entry tapped. getView inflates a row or reuses one through its ViewHolder tag, labels it, and
 * binds a click handler. That handler copies the assignment's id, type name and submit time into
 * the intent.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.MyAssignGradeActivity;
import com.garviro.cyvod.net.bean.AssignBean;

import java.util.ArrayList;
import java.util.List;

public class AssignAdapter extends BaseAdapter {
    static List<String> mArrayS = new ArrayList<>();//数字列表数据
    private LayoutInflater mInflater;//填充器
    private Context context;//上下文
    private List<AssignBean> mList;
    /**
     * The holder is a single field reassigned on every getView call, so it only refers to the row
     * currently being bound.
     */
    ViewHolder holder=null;

    static {
        // Filled once and shared by all instances: labels "1 " to "99 " for positions 0 to 98.
        // getView formats later positions itself, e.g. 120 becomes "121 ", so each row reads
        // position + 1.
        for (int i = 1; i < 100; i++) {
            mArrayS.add(i + " ");
        }
    }

    /**
     * 构造方法，传递两个参数，一个是上下文，一个是需要传递的数据
     */
    public AssignAdapter(Context context,List<AssignBean> assignBeans) {
        this.mList=assignBeans;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);//获取布局填充器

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

    /**
     * getView方法中通过参数列表获取每个列表项的具体布局，返回给系统
     * 通过viewholder引入item项的具体组件
     * 将数据列表的内容显示到相应的View上
     * */
    @Override
    public View getView( final int position, View view, ViewGroup parent) {
        // Inflates only when no recycled row is offered. The holder is stored as the view's tag,
        // so a reused row skips findViewById.
        if(view==null){
            holder=new ViewHolder();
            view = mInflater.inflate(R.layout.item_assignnum_listview, null);
            holder.tvnum=view.findViewById(R.id.tv_num);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        //设置控件要显示的内容
        holder.tvnum.setText(position < mArrayS.size() ? mArrayS.get(position) : (position + 1) + " ");
        // The listener is replaced on every bind, so a recycled row opens the assignment at its
        // current position.
        holder.tvnum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, MyAssignGradeActivity.class);
                // Needed because the context may not be an Activity, and Android requires a new
                // task to start an activity from any other context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//加入标志到intent里面
                Bundle bundle=new Bundle();
                bundle.putString("assignid", mList.get(position).assignId);
                bundle.putString("assignname",mList.get(position).assignTypeName);
                bundle.putString("assigntime",mList.get(position).assignSubmitTime);
                System.out.println("id:" + mList.get(position).assignId+mList.get(position).assignTypeName+
                        mList.get(position).assignSubmitTime);
                intent.putExtras(bundle);
                context.startActivity(intent);

            }
        });
        return view;
    }
    class ViewHolder{
        public TextView tvnum;
    }

}
