/*
 * Lists users with a head image, a name and a remove button, with an optional header row.
 * getItemViewType picks each row's type and onCreateViewHolder inflates a view for that type.
 * onBindViewHolder fills normal rows, using getRealPosition to subtract the header. Tapping remove
 * opens a confirmation dialog whose positive button calls the listener set through deleteOnClick,
 * so that listener has to be set before any confirm is tapped.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.CircleFollowBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CircleFollowListAdapter extends RecyclerView.Adapter<CircleFollowListAdapter.ViewHolder> {
    public static final String TAG = "CircleFollowListAdapter";
    String cyvodurl = "http://www.service.example/";
    Context mContext;
    List<CircleFollowBean> FollowList = new ArrayList<>();
    int width;
    protected LayoutInflater inflater;
    /**
     * 移除好友的回调接口，通过deleteOnClick设置
     */

    private MyClickListener mListener;

    public interface MyClickListener {

        void clickListener(View view, int position);
    }

    String userid;
    /**
     * muserid is the current user; the row for that same user hides its remove button. It must not
     * be null, since onBindViewHolder calls equals on it.
     */
    public CircleFollowListAdapter(Context context, ArrayList<CircleFollowBean> list, int mwidth, String muserid) {
        this.mContext = context;
        this.FollowList = list;
        this.width = mwidth;
        this.userid = muserid;
        Log.e(TAG, "CircleFollowListAdapter: "+muserid );
        // from is static, so calling it through the still-null field resolves to
        // LayoutInflater.from and never dereferences the field.
        inflater = inflater.from(mContext);
    }
    //  点击或取消点击事件
    public void deleteOnClick(CircleFollowListAdapter.MyClickListener listener) {
        this.mListener = listener;
    }

    /**
     * headerview相关
     * <p>
     * 1.getItemViewType方法中判断是否是headerview
     * 2.onCreateViewHolder()方法中返回ViewHolder
     * 3.onBindViewHolder()中跳过头部控件
     * 4.getRealPosition判断数据位置
     */
    private View mHeaderView;

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Position 0 becomes the header, which moves every bean down one row.
        notifyItemInserted(0);
    }

    /**
     * Maps a layout position back to a bean index, e.g. position 3 with a header gives bean 2.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    //footview相关
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;

    @Override
    public int getItemViewType(int position) {
        // Without a header every row is normal and the footer type never occurs.
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        // With a header and three beans the count is 4: position 0 is the header, position 3 the
        // footer, and positions 1 and 2 are bound to beans 0 and 1.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_NORMAL;
        }
    }

    //head
    public static final int TYPE_HEADER = 0;  //说明是带有Header的

    @NonNull
    @Override
    public CircleFollowListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_HEADER && mHeaderView != null) {
            return new CircleFollowListAdapter.ViewHolder(mHeaderView);
        }
        //加了个底部布局
        if (viewType == TYPE_FOOTER) {
            // The footer row shows a loading layout and is never bound to data.
            View footViewHolder = LayoutInflater.from(mContext).inflate(R.layout.view_buttom_loding, viewGroup, false);
            return new FootViewHolder(footViewHolder);
        }
        if (viewType == TYPE_NORMAL) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_circle_follow_list, viewGroup, false);
            return new CircleFollowListAdapter.ViewHolder(view);
        }
        return null;
    }

    private class FootViewHolder extends ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CircleFollowListAdapter.ViewHolder viewHolder, int position) {
        //如果是头部或者尾部不处理
        int type = getItemViewType(position);
            if (type == TYPE_HEADER) {
                return;
            }
        //加了个底部布局
        if (type == TYPE_FOOTER) {
            return;
        }

        // This holds for every non-null holder, since each holder created here is a ViewHolder.
        if (viewHolder instanceof CircleFollowListAdapter.ViewHolder) {
            int realPosition = getRealPosition(viewHolder);
            Log.e(" DgetRealPosition()", realPosition + "");
            CircleFollowBean bean = FollowList.get(realPosition);
            viewHolder.tvName.setText(bean.FollowUserName);
            String imgurl = bean.getFollowimageName();
            // A URL equal to this base address shows the default head without any network load.
            // Any other URL goes through Picasso, resized to 200x200, with the same default shown
            // on error.
            if (imgurl.equals("http://www.media.example/")) {
                viewHolder.ivHead.setImageResource(R.drawable.head_default);
            } else {
                viewHolder.ivHead.setTag(imgurl);
                Picasso.with(mContext).load(imgurl).error(R.drawable.head_default).resize(200,200).into(viewHolder.ivHead);
            }
            // Visibility is set in both branches because holders are recycled, and a row reused
            // from the current user's entry would otherwise stay hidden.
            if (userid.equals(bean.FollowUserId)){
                viewHolder.tvCancel.setVisibility(View.GONE);
            } else {
                viewHolder.tvCancel.setVisibility(View.VISIBLE);
            }
            //        给取消好友加点击事件
            viewHolder.tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
//      添加“确认”按钮
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Passes the adapter position captured at bind time, which counts the
                            // header, rather than the bean index from getRealPosition.
                            mListener.clickListener(v, position);
                        }
                    });
//     添加“取消”按钮
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.setMessage("您确定移除该好友吗？");
                    builder.setTitle("提示");
                    builder.show();
                }
            });
        }
    }

    /**
     * Counts one extra row for the header, e.g. 5 beans with a header gives 6 rows.
     */
    @Override
    public int getItemCount() {
        //返回一个普通布局的数量 +1 是因为要把headView也算进去
        return mHeaderView == null ? FollowList.size() : FollowList.size() + 1;
    }

    /**
     * Looks up the head image, name and remove views once for each inflated row, so binding does
     * not search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivHead;
        TextView tvName, tvCancel, tv1;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.civ_circle_follow_head);
            tvName = itemView.findViewById(R.id.tv_circle_follow_name);
            tvCancel = itemView.findViewById(R.id.tv_cancel_follow);
        }
    }
}
