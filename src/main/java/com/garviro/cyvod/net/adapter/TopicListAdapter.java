/*
 * Shows topics in a RecyclerView, with each row giving the discussion count, the title, the circle
 * name and a followed marker, plus an optional header and a loading footer. Once setHeaderView is
 * called, position 0 is the header, the last position is the footer inflated from
 * view_buttom_loding, and data rows sit between them, shifted by one. Without a header every row
 * is a data row. Tapping a title opens TopicActivity for that topic, and tapping the circle name
 * passes it to the onClickMyCircleView listener.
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

import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.TopicActivity;
import com.garviro.cyvod.net.bean.TopicBean;

import java.util.ArrayList;
import java.util.List;

public class TopicListAdapter extends RecyclerView.Adapter<TopicListAdapter.ViewHolder> {
    public static final String TAG = "TopicListAdapter";
    String cyvodurl = "http://www.video-site.example/";
    List<TopicBean> topicList = new ArrayList<>();
    Context mContext;
    int width;
    private onClickMyCircleView onClickMyCircleView;
    protected LayoutInflater inflater;
    //正常状态item
    public static final int TYPE_NORMAL = 1;
    //加载更多
    public static final int TYPE_FOOTER = 2;
    //headerView
    public static final int TYPE_HEADER = 0;
    //headerView
    private View mHeaderView;

    public TopicListAdapter(Context context, ArrayList<TopicBean> list, int width) {
        this.mContext = context;
        this.topicList = list;
        this.width = width;
        inflater = LayoutInflater.from(mContext);

    }

    /**
     * 对外提供点击监听的set方法
     *
     * @param onClickMyCircleView
     */
    public void setOnClickMyCircleView(onClickMyCircleView onClickMyCircleView) {
        this.onClickMyCircleView = onClickMyCircleView;
    }

    /**
     * Adds the header at position 0. From then on getItemCount reserves two extra rows, one for
     * the header and one for the footer.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    //去掉头部后的数据位置
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        // With a header, layout position 4 maps to list index 3; without one, the position is
        // returned unchanged.
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header there is no footer either, so every position is a data row.
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        // With a header, the last position (getItemCount() - 1) is given the footer type. That
        // position follows the final list item, so it is laid out as the footer row.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Wraps the one view passed to setHeaderView instead of inflating a layout.
        if (viewType == TYPE_HEADER && mHeaderView != null) {
            return new ViewHolder(mHeaderView);
        }
        if (viewType == TYPE_FOOTER) {
            View layout = LayoutInflater.from(mContext).inflate(R.layout.view_buttom_loding, parent, false);
            FootViewHolder footViewHolder = new FootViewHolder(layout);
            return footViewHolder;
        }
        if (viewType == TYPE_NORMAL) {
            View layout = LayoutInflater.from(mContext).inflate(R.layout.item_topic_list, parent, false);
            ViewHolder holder = new ViewHolder(layout);
            return holder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Header and footer hold no list item, so they return before getRealPosition. Otherwise it
        // would give -1 for the header and the list size, one past the end, for the footer.
        if (getItemViewType(position) == TYPE_HEADER) {

            return;
        }
        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        if (holder instanceof ViewHolder) {
            //所有数据需要往前一位
            int pos = getRealPosition(holder);
            Log.e(" DgetRealPosition()", pos + "");
            final TopicBean topic = topicList.get(pos);
            Log.e(TAG, topic.toString());
            holder.tvTopicCounts.setText(topic.DiscussionCounts);
            holder.tvTopicTitle.setText(topic.TopicTitle);
            holder.tvTopicTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "点进来了点击事件" + topic.TopicId);
                    // Opens the topic screen with the tapped topic's id and title as extras.
                    Intent intent = new Intent(mContext, TopicActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("topicid", topic.TopicId);
                    // The title key is lower case, as TopicActivity reads it.
                    bundle.putString("topictitle", topic.TopicTitle);
                    intent.putExtras(bundle);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });

            holder.tvCircle.setText(topic.CircleName);
            // The circle click handler is attached only when a listener was already set at bind
            // time. It reports the circle name and the adapter position, which with a header is
            // one more than the list index.
            if (holder.tvCircle != null) {
                Log.e(TAG, "点进来了接口回调" + onClickMyCircleView);
                if (onClickMyCircleView != null) {
                    Log.e(TAG, "点进来了onClickMyCircleView");
                    holder.tvCircle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e(TAG, "点进来了点击事件");
                            onClickMyCircleView.myTextViewClicl(topic.CircleName, position);
                        }
                    });
                }
            }
            // A TopicFollowStatus of "1" shows the followed marker. Any other value hides it,
            // clearing any state left by a recycled row.
            if(topic.TopicFollowStatus.equals("1")){
                holder.ivHaveFollow.setVisibility(View.VISIBLE);

            }else {
                holder.ivHaveFollow.setVisibility(View.GONE);

            }
        }
    }


    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * 对外提供的点击监听方法的借口,暴露出去,在调用该方法的里面实现
     */
    public interface onClickMyCircleView {
        void myTextViewClicl(String circle, int position);
    }

    @Override
    public int getItemCount() {
        // With a header, two rows are added; for example, 5 topics give 7 rows: the header at 0,
        // topics at 1 to 5 and the footer at 6.
        return mHeaderView == null ? topicList.size() : topicList.size() + 2;
    }

    //底部VIewholder
    private class FootViewHolder extends ViewHolder {
        /**
         * Subclasses ViewHolder so onCreateViewHolder can return it as the adapter's holder type.
         * Its constructor runs the same view lookups against the footer layout.
         */
        public FootViewHolder(View itemView) {
            super(itemView);

        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHead;
        TextView tvTopicCounts;
        TextView tvTopicTitle;
        TextView tvCircle;
        ImageView ivHaveFollow;

        public ViewHolder(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_topic_head);
            tvTopicCounts = itemView.findViewById(R.id.tv_topic_list_counts);
            tvTopicTitle = itemView.findViewById(R.id.tv_topic_title);
            tvCircle = itemView.findViewById(R.id.tv_circle_name_topic);
            ivHaveFollow=itemView.findViewById(R.id.iv_have_follow);

        }
    }
}
