package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.TopicBean;

import java.util.ArrayList;

/**
 * 话题列表（选择话题用）：每行显示 #话题标题#，点击把位置交给 ClickListener。
 */
public class TopicFollowAdapter extends RecyclerView.Adapter<TopicFollowAdapter.ViewHolder> {
    Context mContext;
    ArrayList<TopicBean> topicList;
    int width;
    private ClickListener mListener;

    public TopicFollowAdapter(Context context, ArrayList<TopicBean> list, int width) {
        this.mContext = context;
        this.topicList = list;
        this.width = width;
    }

    public void ChooseOnClick(ClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_topic_follow, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tvTitle.setText("#" + topicList.get(position).TopicTitle + "#");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // The listener may be set after the adapter, so it is read at click time.
                if (mListener != null && position != RecyclerView.NO_POSITION) {
                    mListener.ClickListener(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return topicList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        public ViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_topic_follow_title);
        }
    }

    public interface ClickListener {
        void ClickListener(View view, int position);
    }
}
