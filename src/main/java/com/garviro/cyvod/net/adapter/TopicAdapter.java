/*
 * Lists the discussions of a topic in a RecyclerView, with an optional header view in front of the
 * TopicDiscussionBean rows. Once setHeaderView has been called, position 0 is the header and each
 * data row sits one position later, so the list lookup subtracts one and getItemCount adds one.
 * Each bind fills the author avatar, name, upload time, counts, image grid and rich text, and
 * shows or hides the report controls and the shared-content block based on fields of the bean.
 * Rich text status is kept in mStatusMap by discussion id so it survives view recycling. Taps on
 * the text, like, comment and share areas open discussion or topic screens, with ids passed as
 * intent extras.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.TopicActivity;
import com.garviro.cyvod.net.activity.TopicDiscussionShowActivity;
import com.garviro.cyvod.net.bean.DynamicBean;
import com.garviro.cyvod.net.bean.TopicDiscussionBean;
import com.garviro.cyvod.net.view.NewNineGridTestLayout;
import com.koudai.styletextview.FlexibleRichTextView;
import com.koudai.styletextview.styledata.imp.MentionUserPovideStyleData;
import com.koudai.styletextview.styledata.imp.TownTalkPovideStyleData;
import com.koudai.styletextview.styledata.imp.WebUrlPovideStyleData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.ViewHolder> {
    public static final String TAG = "TopicAdapter";
    String cyvodurl = "http://www.video-site.example/";
    List<TopicDiscussionBean> topicdiscussionList = new ArrayList<>();
    Context mContext;
    int width;
    private onClickMyCircleView onClickMyCircleView;
    private onClickMyHeadView onClickMyHeadView;
    protected LayoutInflater inflater;
    //正常状态item
    public static final int TYPE_NORMAL = 1;
    //加载更多
    public static final int TYPE_FOOTER = 2;
    //headerView
    public static final int TYPE_HEADER = 0;
    //headerView
    private View mHeaderView;
    private int mStatus = 1;
    /**
     * Holds the last status a rich text click reported for each discussion id. It lives as long as
     * the adapter, so a post gets its status back when its row is recycled and bound again; ids
     * never clicked fall back to 1 in getStatus.
     */
    private final HashMap<String, Integer> mStatusMap = new HashMap<>();
    private String dynamicpostid;

    public TopicAdapter(Context context, ArrayList<TopicDiscussionBean> list, int width) {
        this.mContext = context;
        this.topicdiscussionList = list;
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

    public void setonClickMyHeadView(onClickMyHeadView onClickMyHeadView) {
        this.onClickMyHeadView = onClickMyHeadView;
    }

    /**
     * Notifies an insert at position 0, which shifts every data row down by one. From then on
     * getItemCount, getItemViewType and the binding offset all account for the header.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    //去掉头部后的数据位置
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }
    @Override
    public int getItemViewType(int position) {
        // Without a header every row is a data row, so no header or footer holder is created.
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        if (position == getItemCount()) {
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
            View layout = LayoutInflater.from(mContext).inflate(R.layout.item_topicdiscussion_recycler, parent, false);
            ViewHolder holder = new ViewHolder(layout);
            return holder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Header and footer rows hold no list item, so they return before the lookup; for the
        // header at position 0 the lookup would otherwise read index -1.
        if (getItemViewType(position) == TYPE_HEADER) {

            return;
        }
        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        if (holder instanceof ViewHolder) {
            //所有数据需要往前一位
            int pos = mHeaderView == null ? position : position - 1;
            Log.e(" DgetRealPosition()", pos + "");
            TopicDiscussionBean topicdiscussion = topicdiscussionList.get(pos);
            Log.e(TAG, topicdiscussion.toString());
            holder.nineLayout.setUrlList(topicdiscussion.TopicDiscussionImages);
            // Copies the author head, name, upload time and content into a DynamicBean, the type
            // the grid layout accepts alongside the image URL list.
            DynamicBean dynamicBean=new DynamicBean();
            dynamicBean.DynamicUserHead= topicdiscussion.TopicUserHead;
            dynamicBean.DynamicUserName=topicdiscussion.TopicUserName;
            dynamicBean.DynamicUpLoadTime=topicdiscussion.TopicUpLoadTime;
            dynamicBean.DynamicContent=topicdiscussion.TopicDiscussionContent;
            holder.nineLayout.setDynamicBean(dynamicBean);

            String headUrl = topicdiscussion.TopicUserHead;
            holder.ivHead.setTag(headUrl);
            // Picasso cancels an earlier pending load into the same ImageView, so a recycled row
            // does not end up showing a previous post's avatar.
            Picasso.with(mContext).load(headUrl).resize(200, 200).into(holder.ivHead);
            holder.tvName.setText(topicdiscussion.TopicUserName);
            if (holder.ivHead != null) {
                // The long-press handler is attached only if the head listener was set before this
                // bind; setting it later affects only rows bound afterwards.
                if (onClickMyHeadView != null) {
                    holder.ivHead.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            Log.e(TAG, "======");
                            // Passes the adapter position, which includes the header, rather than
                            // the list index pos. Returning false reports the long press as not
                            // consumed.
                            onClickMyHeadView.myHandTextViewClicl(topicdiscussion.TopicUserID, position);

                            return false;
                        }
                    });
                }
            }
            // An upload time with a T between its date and time parts is shown with a space there
            // instead. replace changes every T in the string; values without a T are shown
            // unchanged.
            if (topicdiscussion.TopicUpLoadTime.contains("T")) {
                String time = topicdiscussion.TopicUpLoadTime.replace("T", " ");
                holder.tvUptime.setText(time);
            } else {
                holder.tvUptime.setText(topicdiscussion.TopicUpLoadTime);
            }
            holder.tvComment.setText(topicdiscussion.TopicDiscussionComment);
            holder.tvLike.setText(topicdiscussion.TopicDiscussionLike );
            // Each post keeps its own expand or collapse status, keyed by its discussion id.
            holder.mFlexibleRichTextView.setText(topicdiscussion.TopicDiscussionContent, false, getStatus(topicdiscussion));
            holder.mFlexibleRichTextView.addRichTextStyle(new MentionUserPovideStyleData());
            holder.mFlexibleRichTextView.addRichTextStyle(new TownTalkPovideStyleData());
            holder.mFlexibleRichTextView.addRichTextStyle(new WebUrlPovideStyleData());
            holder.mFlexibleRichTextView.setOnFlexibleClickListener(new FlexibleRichTextView.OnFlexibleClickListener() {
                @Override
                public void onClick(int status) {
                    // Stores the status this post's text view reports on click, so the next bind
                    // passes it back in through getStatus.
                    mStatusMap.put(topicdiscussion.TopicDiscussionId, status);
                }
            });
            holder.mFlexibleRichTextView.showText();
            // Content equal to the literal string "null" hides the view.
            if(!topicdiscussion.TopicDiscussionContent.equals("null")){
                holder.mFlexibleRichTextView.setVisibility(View.VISIBLE);
            } else {
                holder.mFlexibleRichTextView.setVisibility(View.GONE);
            }
    //处理举报
            if(topicdiscussion.Tag.equals("3")){
                // A Tag of "3" shows the report button and its divider view. The else branch hides
                // both, so a recycled row does not keep them from another post.
                holder.btTopiDiscussionReport.setVisibility(View.VISIBLE);
                holder.viewTopiDiscussion.setVisibility(View.VISIBLE);
            }else {
                holder.btTopiDiscussionReport.setVisibility(View.GONE);
                holder.viewTopiDiscussion.setVisibility(View.GONE);
            }
            //处理转发
            if (!topicdiscussion.ShareId.equals("null")) {
                // A ShareId other than the string "null" marks a reposted item. The share block is
                // shown and the rich text view is reset to the share comment, replacing the
                // discussion text set above.
                holder.llCircleUrl.setVisibility(View.VISIBLE);
    //改变说说文本，加正则
                holder.mFlexibleRichTextView.setText(topicdiscussion.ShareCommentContent, false, getStatus(topicdiscussion));
                holder.mFlexibleRichTextView.addRichTextStyle(new MentionUserPovideStyleData());
                holder.mFlexibleRichTextView.addRichTextStyle(new TownTalkPovideStyleData());
                holder.mFlexibleRichTextView.addRichTextStyle(new WebUrlPovideStyleData());
                holder.mFlexibleRichTextView.setOnFlexibleClickListener(new FlexibleRichTextView.OnFlexibleClickListener() {
                    @Override
                    public void onClick(int status) {
                        mStatusMap.put(topicdiscussion.TopicDiscussionId, status);
                    }
                });
                holder.mFlexibleRichTextView.showText();
                //处理没有转发评论直接转发时的自动隐藏
                if (topicdiscussion.ShareCommentContent.equals("")&&topicdiscussion.TopicDiscussionContent.equals("null")) {
                    // This overrides the visibility set earlier. The view is hidden only when the
                    // share comment is empty and the discussion content is the string "null"; for
                    // example, an empty share comment with real discussion content still shows the
                    // view.
                    holder.mFlexibleRichTextView.setVisibility(View.GONE);
                }else {
                    holder.mFlexibleRichTextView.setVisibility(View.VISIBLE);
                }
                String ShareImage = topicdiscussion.ShareImage;
                // The shared item's image is resized to 200 by 200 pixels, the same size as the
                // avatar.
                Picasso.with(mContext).load(ShareImage).resize(200, 200).into(holder.ivPicture);
                holder.tvTitleShare.setText(topicdiscussion.ShareTitle);

            } else {
                holder.llCircleUrl.setVisibility(View.GONE);
            }
            // Opens the discussion detail screen with the discussion id, author id, topic id,
            // topic title and Tag. The like area below sends the same extras except Tag.
            holder.mFlexibleRichTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TopicDiscussionShowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("topicdiscussionid",topicdiscussion.TopicDiscussionId);
                    bundle.putString("releaseid",topicdiscussion.TopicUserID);
                    bundle.putString("topicid",topicdiscussion.TopicId);
                    bundle.putString("topicTitle",topicdiscussion.TopicTitle);
                    bundle.putString("Tag",topicdiscussion.Tag);
                    intent.putExtras(bundle);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });

            holder.llLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TopicDiscussionShowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("topicdiscussionid",topicdiscussion.TopicDiscussionId);
                    bundle.putString("releaseid",topicdiscussion.TopicUserID);
                    bundle.putString("topicid",topicdiscussion.TopicId);
                    bundle.putString("topicTitle",topicdiscussion.TopicTitle);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
            // Comment taps open TopicActivity instead, and put the title under the lower-case key
            // topictitle rather than topicTitle.
            holder.llComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TopicActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("topicdiscussionid",topicdiscussion.TopicDiscussionId);
                    bundle.putString("releaseid",topicdiscussion.TopicUserID);
                    bundle.putString("topicid",topicdiscussion.TopicId);
                    bundle.putString("topictitle",topicdiscussion.TopicTitle);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
            // The share block sends only the discussion id and the author id.
            holder.llCircleUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TopicDiscussionShowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("topicdiscussionid",topicdiscussion.TopicDiscussionId);
                    Log.e(TAG,"话题讨论ID"+topicdiscussion.TopicDiscussionId);
                    bundle.putString("releaseid",topicdiscussion.TopicUserID);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        }
    }


    /**
     * Returns the stored status for the bean's discussion id, or 1 when that id has never reported
     * a click. A null id looks up the HashMap's null key.
     */
    private int getStatus(TopicDiscussionBean bean) {
        Integer status = mStatusMap.get(bean.TopicDiscussionId);
        return status == null ? 1 : status;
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

    /**
     * Receives the author's user id and the adapter position when an avatar is long-pressed.
     */
    public interface onClickMyHeadView {
        void myHandTextViewClicl(String userid, int position);
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header when present; for example, 10 discussions with a header give
        // 11 rows, at positions 0 to 10.
        return mHeaderView == null ? topicdiscussionList.size() : topicdiscussionList.size() + 1;
    }

    //底部VIewholder
    private class FootViewHolder extends ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Finds each row view once when the holder is created, so binds only set values. The header
     * holder runs the same lookups against the header view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTopiDiscussionReport;
        NewNineGridTestLayout nineLayout;
        ImageView ivHead;
        TextView tvName;
        TextView tvUptime;
        TextView tvContent;
        TextView tvComment;
        TextView tvLike;
        LinearLayout llComment;
        LinearLayout llLike;
        Button btTopiDiscussionReport;
        View viewTopiDiscussion;
        FlexibleRichTextView mFlexibleRichTextView;
        ImageView ivPicture;
        TextView tvTitleShare;
        LinearLayout llCircleUrl;
        public ViewHolder(View itemView) {
            super(itemView);
            nineLayout = itemView.findViewById(R.id.layout_nineTest_topic);
            ivHead = itemView.findViewById(R.id.civ_topic_discussion_user_head);
            tvName = itemView.findViewById(R.id.tv_topic_discussion_user_name);
            tvUptime = itemView.findViewById(R.id.tv_topic_discussion_time);
            tvContent=itemView.findViewById(R.id.tv_topic_discussion_content);
            tvComment = itemView.findViewById(R.id.tv_topic_discussion_cpmmentnum);
            tvLike = itemView.findViewById(R.id.tv_topic_discussion_likenum);
            llComment=itemView.findViewById(R.id.ll_topic_discussion_comment);
            llLike=itemView.findViewById(R.id.ll_topic_discussion_like);
            btTopiDiscussionReport=itemView.findViewById(R.id.bt_topic_discussion_report);
            viewTopiDiscussion=itemView.findViewById(R.id.view_topic_discussion);
            //转发Item
            mFlexibleRichTextView=itemView.findViewById(R.id.frt_topic_disscussion_text_view);
            ivPicture=itemView.findViewById(R.id.iv_image_share_to_topic);
            tvTitleShare=itemView.findViewById(R.id.tv_title_share_to_topic);
            llCircleUrl=itemView.findViewById(R.id.ll_topic_url);
        }
    }
}
