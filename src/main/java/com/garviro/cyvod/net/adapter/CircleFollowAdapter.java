package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.CircleBean;

import java.util.List;

/**
 * 我关注的圈子（选择圈子用）：每格显示圈子名，点击把位置交给 ClickListener。
 */
public class CircleFollowAdapter extends RecyclerView.Adapter<CircleFollowAdapter.ViewHolder> {
    Context mContext;
    List<CircleBean> circleList;
    int width;
    private ClickListener mListener;

    public CircleFollowAdapter(Context context, List<CircleBean> list, int width) {
        this.mContext = context;
        this.circleList = list;
        this.width = width;
    }

    public void ChooseOnClick(ClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_circle_follow, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tvName.setText(circleList.get(position).Circlename);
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
        return circleList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        public ViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_circle_follow_name);
        }
    }

    public interface ClickListener {
        void ClickListener(View view, int position);
    }
}
