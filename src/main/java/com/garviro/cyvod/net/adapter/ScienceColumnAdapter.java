/*
 * Lists tag names as clickable text and opens IndexMoreActivity for the tapped tag. Each row
 * displays the bean's getName(), while the click sends the bean's tagName field.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.IndexMoreActivity;
import com.garviro.cyvod.net.bean.ScienceColumnBean;

import java.util.List;

/**
 * 功能描述:   标签栏目的RecyclerView的Adapter
 */
public class ScienceColumnAdapter extends RecyclerView.Adapter<ScienceColumnAdapter.ViewHolder> {
    public static final String TAG = "ScienceColumnAdapter";

    /**
     * The constructor stores this by reference, and the click handler reads it again at click
     * time, using the position captured when the row was bound.
     */
    private List<ScienceColumnBean> mScienceColumnList; //标签列表
    Context mContext;


    //构造函数
    public ScienceColumnAdapter(Context context, List<ScienceColumnBean> scienceColumnList) {
        mContext = context;
        mScienceColumnList = scienceColumnList;
    }


    //创建内部类 ViewHolder 对应布局的对象
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tagName;//标签名称
        public ViewHolder(View view) {
            super(view);
            tagName = (TextView) view.findViewById(R.id.tv_TagName);
        }
    }


    //  重写 Adapter 的三个方法
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //  创建 ViewHolder 实例
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_index_science_clomn, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {  //对 RecyclerView 子项的数据进行赋值

        final ScienceColumnBean scienceColumnBean = mScienceColumnList.get(position);

        holder.tagName.setText(scienceColumnBean.getName());

        //标签的点击事件
        holder.tagName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, IndexMoreActivity.class);
                Bundle bundle = new Bundle();

                // The tag name goes in a nested Bundle stored under the extra key "标签名" rather
                // than through putExtras. The receiver must therefore fetch that bundle first and
                // then read "tagsname" from it.
                bundle.putString("tagsname",mScienceColumnList.get(position).tagName);
                intent.putExtra("标签名",bundle);

                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when mContext is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });


    }
    @Override
    public int getItemCount() {
        // The row count is the size of the list passed to the constructor, so an empty list shows
        // no rows.
        return mScienceColumnList.size();
    }
}
