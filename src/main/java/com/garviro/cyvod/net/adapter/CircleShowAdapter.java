/*
 * Binds a list of DynamicBean posts into RecyclerView rows, with an optional header view placed
 * before them. When a header is set, getItemCount adds one row and onBindViewHolder subtracts one
 * from the position to get the list index. Each bind fills in the avatar, name, time, attachment,
 * expandable rich text, report block, shared-link block and counts, then sets click listeners that
 * open TopicActivity, DynamicShowActivity or FujianShowActivity. The expand state of the rich text
 * is kept in mStatusMap, keyed by post ID, so it survives when holders are reused for other posts.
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
import com.garviro.cyvod.net.activity.DynamicShowActivity;
import com.garviro.cyvod.net.activity.FujianShowActivity;
import com.garviro.cyvod.net.activity.TopicActivity;
import com.garviro.cyvod.net.bean.DynamicBean;
import com.garviro.cyvod.net.view.NewNineGridTestLayout;
import com.koudai.styletextview.FlexibleRichTextView;
import com.koudai.styletextview.styledata.imp.MentionUserPovideStyleData;
import com.koudai.styletextview.styledata.imp.TownTalkPovideStyleData;
import com.koudai.styletextview.styledata.imp.WebUrlPovideStyleData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows are either the header, the loading footer or a post row; the row type decides which holder
 * is created and whether binding does anything.
 */
public class CircleShowAdapter extends RecyclerView.Adapter<CircleShowAdapter.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and checked by onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;  //说明是带有Footer的
    public static final String TAG = "CircleShowAdapter";
    /**
     * When non-null, this view takes adapter position 0 and shifts every post down by one
     * position.
     */
    View mHeaderView;

    /**
     * The constructor replaces this with the caller's list reference, so the caller's later
     * changes appear after a notify call.
     */
    List<DynamicBean> dynamicList = new ArrayList<>();
    Context mContext;
    /*"动态是否展开全文"的值*/
    private int mStatus = 1;
    /**
     * Maps DynamicId to the state last reported by the rich text view's click callback; posts with
     * no entry fall back to mStatus, which is 1.
     */
    private final Map<String, Integer> mStatusMap = new HashMap<>();
    /**
     * Read at bind time, so rows bound before setonClickMyHeadView is called get no long-press
     * listener until they are bound again.
     */
    private onClickMyHeadView onClickMyHeadView;
    int width;

    public void setonClickMyHeadView(onClickMyHeadView onClickMyHeadView) {
        this.onClickMyHeadView = onClickMyHeadView;
    }

    /**
     * Long-press callback for the avatar; position is the raw adapter position captured at bind,
     * so with a header it is one more than the list index.
     */
    public interface onClickMyHeadView {
        void myHandTextViewClicl(String userID,int position);

    }

    public CircleShowAdapter(Context mContext, ArrayList<DynamicBean> dynamicList, int width) {
        this.mContext = mContext;
        this.dynamicList = dynamicList;
        this.width = width;
        inflater = LayoutInflater.from(mContext);

    }

    /**
     * getItemCount checks mHeaderView, so the count grows by one here and notifyItemInserted(0)
     * reports that new top row.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) return TYPE_NORMAL;
        if (position == 0) return TYPE_HEADER;
        if (position == getItemCount()) return TYPE_FOOTER;
        return TYPE_NORMAL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The supplied header view is wrapped directly; the ViewHolder constructor still runs its
        // lookups on it, and findViewById leaves null for ids the header lacks.
        if (viewType == TYPE_HEADER && mHeaderView != null) {
            return new ViewHolder(mHeaderView);
        }
        if(viewType == TYPE_FOOTER){
            // attachToRoot is false because RecyclerView attaches the row itself; passing parent
            // still gives the view its layout params.
            View view=LayoutInflater.from(mContext).inflate(R.layout.view_buttom_loding, parent, false);  //一定要设置为 false，这个和普通的有区别
            return new FootViewHolder(view);
        }
        if(viewType==TYPE_NORMAL){
            Log.e("CSAdapter进来了首页no", viewType + "");
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_circle_show_recycler, parent, false);  //一定要设置为 false，这个和普通的有区别
            return new ViewHolder(view);
        }
        // Reached only for a view type not handled above.
        return null;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Header and footer rows carry no post data, so binding stops here.
        if (getItemViewType(position) == TYPE_HEADER)
            return;
        if (getItemViewType(position) == TYPE_FOOTER)
            return;
        if (holder instanceof ViewHolder) {
            // The list index comes from the position argument, not from the holder's layout
            // position. With a header, position 3 maps to list index 2.
            int realPosition = mHeaderView == null ? position : position - 1;
            Log.e(" getRealPosition()", realPosition + "");

            // Declared final so the listener objects created below can capture this post.
            final DynamicBean dynamic = dynamicList.get(realPosition);

            // The nine-grid view receives the post's image URL list and then the whole bean.
            holder.nineLayout.setUrlList(dynamicList.get(realPosition).DynamicImages);

            holder.nineLayout.setDynamicBean(dynamic);
            /*---------------------------------------添加内容------------------------------------------------------*/
            /*头像*/
            final String headUrl = dynamic.DynamicUserHead;
            holder.ivHead.setTag(headUrl);
            // Picasso loads the avatar asynchronously, resizes it to 200 by 200 pixels and
            // replaces any earlier request on the same reused ImageView.
            Picasso.with(mContext).load(headUrl).resize(200, 200).into(holder.ivHead);
            holder.tvName.setText(dynamic.DynamicUserName);
            /*长按头像回调*/
            Log.e("CircleShowAdapter", "===circle show===");
            if (holder.ivHead != null) {
                Log.e("CircleShowAdapter", "===circle2show===");
                if (onClickMyHeadView != null) {
                    Log.e("CircleShowAdapter", "===circle3show===");
                    // Returning false from onLongClick leaves the long press unconsumed, so the
                    // view's normal click handling can still run when the finger is lifted.
                    holder.ivHead.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            Log.e("CircleShowAdapter", "===circle4show===");
                            onClickMyHeadView.myHandTextViewClicl(dynamic.DynamicUserID,position);
                            return false;
                        }
                    });
                }
            }
                    /*上传时间*/
            if (dynamic.DynamicUpLoadTime.contains("T")) {
                String uptime = dynamic.DynamicUpLoadTime.replace("T", " ");
                holder.tvUptime.setText(uptime);
            } else {
                holder.tvUptime.setText(dynamic.DynamicUpLoadTime);
            }

            /*判断是否有附件并加载附件*/
            if (dynamic.DynamicFujian.equals("null") || dynamic.DynamicFujian.length() == 0 || dynamic.DynamicFujian.equals("NULL")) {
                Log.e("DynamicAdapter", "--------------没有附件"+dynamic.DynamicFujian);
                holder.llFujian.setVisibility(View.INVISIBLE);
            } else {
                holder.llFujian.setVisibility(View.VISIBLE);
                Log.e("DynamicAdapter", "--------------有附件："+dynamic.DynamicFujian);
                Log.e("DynamicAdapter", "动态内容：" + dynamic.DynamicContent);
                Log.e("DynamicAdapter", "附件内容：" + dynamic.DynamicFujian);
                // The click listener is only set in this branch; a reused holder whose post has no
                // attachment keeps the old listener, but the block is not visible.
                holder.tvFujian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, FujianShowActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", dynamic.DynamicFujian);
                        // FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from a
                        // Context that may not be an Activity; the same flag is set on every
                        // launch below.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });
            }
            /*加载动态内容*/
            Integer savedStatus = mStatusMap.get(dynamic.DynamicId);
            // Uses the state saved for this post ID, or the default 1 if the user never toggled
            // it. A reused holder therefore shows each post in that post's own state, not the
            // state of the previous post.
            final int status = savedStatus == null ? mStatus : savedStatus;
            holder.mFlexibleRichTextView.setText(dynamic.DynamicContent,false,status);

            // The three style providers are added after setText and before showText, in the same
            // order as in the shared-content branch below.
            holder.mFlexibleRichTextView.addRichTextStyle(new MentionUserPovideStyleData());
            holder.mFlexibleRichTextView.addRichTextStyle(new TownTalkPovideStyleData());
            holder.mFlexibleRichTextView.addRichTextStyle(new WebUrlPovideStyleData());

            holder.mFlexibleRichTextView.setOnFlexibleClickListener(new FlexibleRichTextView.OnFlexibleClickListener() {
                @Override
                public void onClick(int state) {
                    // Stores the state the view reports under the post ID, so the next bind of
                    // this post reads it back through mStatusMap.
                    mStatusMap.put(dynamic.DynamicId, state);
                }
            });

            holder.mFlexibleRichTextView.showText();
            // Hidden only when the content is the literal text "null"; an empty string stays
            // visible.
            if (!dynamic.DynamicContent.equals("null")){
                holder.mFlexibleRichTextView.setVisibility(View.VISIBLE);
            } else {
                holder.mFlexibleRichTextView.setVisibility(View.GONE);
            }
            /*Tag 为 3 时显示举报信息*/
            if (dynamic.Tag.equals("3")) {

                holder.btCircleShowReport.setVisibility(View.VISIBLE);
                holder.tvCircleShowReport.setVisibility(View.VISIBLE);
                holder.tvCircleShowReport.setText(dynamic.DynamicReport);
                holder.viewCircleShow.setVisibility(View.VISIBLE);
            } else {
                holder.btCircleShowReport.setVisibility(View.GONE);
                holder.tvCircleShowReport.setVisibility(View.GONE);
                holder.viewCircleShow.setVisibility(View.GONE);
            }
            /*分享内容*/
            if (!dynamic.ShareId.equals("null")) {
                holder.llCircleUrl.setVisibility(View.VISIBLE);

                holder.mFlexibleRichTextView.setText(dynamic.ShareCommentContent,false,status);
                holder.mFlexibleRichTextView.addRichTextStyle(new MentionUserPovideStyleData());
                holder.mFlexibleRichTextView.addRichTextStyle(new TownTalkPovideStyleData());
                holder.mFlexibleRichTextView.addRichTextStyle(new WebUrlPovideStyleData());

                holder.mFlexibleRichTextView.setOnFlexibleClickListener(new FlexibleRichTextView.OnFlexibleClickListener() {
                    @Override
                    public void onClick(int state) {
                        mStatusMap.put(dynamic.DynamicId, state);
                    }
                });

                holder.mFlexibleRichTextView.showText();
                // The text view is hidden only when the share comment is empty and the post
                // content is the literal text "null".
                if (dynamic.ShareCommentContent.equals("") && dynamic.DynamicContent.equals("null") ) {
                    holder.mFlexibleRichTextView.setVisibility(View.GONE);
                }else {
                    holder.mFlexibleRichTextView.setVisibility(View.VISIBLE);
                }
                final String shareImage = dynamic.ShareImage;
                // The share thumbnail is loaded at 200 by 200 pixels, the same as the avatar.
                Picasso.with(mContext).load(shareImage).resize(200, 200).into(holder.ivPicture);
                holder.tvTitleShare.setText(dynamic.ShareTitle);
            } else {
                holder.llCircleUrl.setVisibility(View.GONE);
            }

            holder.tvComment.setText(dynamic.DynamicComment);
            holder.tvLike.setText(dynamic.DynamicLike);
            /*---------------------------------------添加内容完毕------------------------------------------------------*/
            if (dynamic.Tag.equals("1")) {
                holder.mFlexibleRichTextView.setTextColor(mContext.getResources().getColor(R.color.theme_blue));
                holder.mFlexibleRichTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, TopicActivity.class);
                        Bundle bundle = new Bundle();
                        // TopicActivity receives the topic ID and title under the keys "topicid"
                        // and "topictitle".
                        bundle.putString("topicid", dynamic.TopicId);
                        bundle.putString("topictitle", dynamic.TopicTitle);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
                holder.llLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, TopicActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("topicid", dynamic.TopicId);
                        bundle.putString("topictitle", dynamic.TopicTitle);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
                holder.llComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, TopicActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("topicid", dynamic.TopicId);
                        bundle.putString("topictitle", dynamic.TopicTitle);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                holder.mFlexibleRichTextView.setTextColor(mContext.getResources().getColor(R.color.text_gray));
                holder.mFlexibleRichTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, DynamicShowActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("dynamicid", dynamic.DynamicId);
                        Log.e("dynamic.DynamicId", "动态ID" + dynamic.DynamicId);
                        // DynamicShowActivity receives the post ID, the Tag under "Obj" and the
                        // poster's user ID under "releaseid", the same extras as the like, comment
                        // and share listeners send.
                        bundle.putString("Obj", dynamic.Tag);
                        bundle.putString("releaseid", dynamic.DynamicUserID);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
                holder.llLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, DynamicShowActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("dynamicid", dynamic.DynamicId);
                        Log.e("dynamic.DynamicId", "动态ID" + dynamic.DynamicId);
                        bundle.putString("Obj", dynamic.Tag);
                        bundle.putString("releaseid", dynamic.DynamicUserID);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
                holder.llComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, DynamicShowActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("dynamicid", dynamic.DynamicId);
                        Log.e("dynamic.DynamicId", "动态ID" + dynamic.DynamicId);
                        bundle.putString("Obj", dynamic.Tag);
                        bundle.putString("releaseid", dynamic.DynamicUserID);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
            }

            // The shared-link block always opens DynamicShowActivity, whatever the Tag. The
            // listener is set even when the block is hidden.
            holder.llCircleUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, DynamicShowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("dynamicid", dynamic.DynamicId);
                    Log.e("dynamic.DynamicId", "动态ID" + dynamic.DynamicId);
                    bundle.putString("Obj", dynamic.Tag);
                    bundle.putString("releaseid", dynamic.DynamicUserID);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Converts a holder's current layout position to a list index. With a header, layout position
     * 1 gives index 0.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        Log.e("mHeaderView", "mHeaderView：:::::" + mHeaderView);
        // With a header and 10 posts this returns 11; without a header it returns 10.
        return mHeaderView == null ? dynamicList.size() : dynamicList.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // Defers to RecyclerView's default item ID.
        return super.getItemId(position);
    }

    /**
     * Looks up each child view once per holder, so binding only sets values and listeners on these
     * fields.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        NewNineGridTestLayout nineLayout;
        TextView tvCircle;
        TextView tvUptime;
        LinearLayout llComment;
        LinearLayout llLike;
        LinearLayout llFujian;
        LinearLayout llCircleUrl;

        /*外部加载以后的头像、姓名、内容、点赞数、评论数*/
        ImageView ivHead;
        TextView tvName;

        TextView tvContent;
        FlexibleRichTextView mFlexibleRichTextView;  //可展开折叠的textview
        Button btCircleShowReport;
        View viewCircleShow;
        TextView tvCircleShowReport;

        TextView tvComment;//评论数
        TextView tvLike;//赞的数量
        TextView tvFujian;//打开附件

        /*外部加载以后二级标题的内容、图片*/
        ImageView ivPicture;
        TextView tvTitleShare;

        public ViewHolder(View itemView) {
            super(itemView);
            nineLayout = (NewNineGridTestLayout) itemView.findViewById(R.id.layout_nineTest_circle_show);
            ivHead = (ImageView) itemView.findViewById(R.id.civ_circle_show_head);
            tvName = (TextView) itemView.findViewById(R.id.tv_circle_show_name);
            tvUptime = (TextView) itemView.findViewById(R.id.tv_circle_show_time);
            tvContent = (TextView) itemView.findViewById(R.id.tv_circle_show_dynamic_content);
            // This is the expandable text view that binding fills with either the post content or
            // the share comment.
            mFlexibleRichTextView = (FlexibleRichTextView) itemView.findViewById(R.id.frt_circle_show_dynamic_text_view);

            tvComment = (TextView) itemView.findViewById(R.id.tv_circle_show_commentnum);
            tvLike = (TextView) itemView.findViewById(R.id.tv_circle_show_likenum);
            llComment = (LinearLayout) itemView.findViewById(R.id.ll_circle_show_comment);
            llLike = (LinearLayout) itemView.findViewById(R.id.ll_circle_show_like);

            llFujian = (LinearLayout) itemView.findViewById(R.id.ll_fujian_more_circle);
            tvFujian = (TextView) itemView.findViewById(R.id.tv_fujian_more_circle);

            ivPicture = (ImageView) itemView.findViewById(R.id.iv_image_share_to_show_circleshow);
            tvTitleShare = (TextView) itemView.findViewById(R.id.tv_title_share_to_show_circleshow);
            llCircleUrl = (LinearLayout) itemView.findViewById(R.id.ll_circleshow_url);

            btCircleShowReport = (Button) itemView.findViewById(R.id.bt_circle_show_report);
            viewCircleShow = itemView.findViewById(R.id.view_circle_show);
            tvCircleShowReport = (TextView) itemView.findViewById(R.id.tv_circle_show_report);
        }
    }

    /**
     * Extends ViewHolder so onCreateViewHolder can return it. It runs the same lookups on the
     * loading layout, and fields whose ids that layout lacks stay null.
     */
    private class FootViewHolder extends ViewHolder{

        public FootViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Created from mContext in the constructor.
     */
    protected LayoutInflater inflater;

}
