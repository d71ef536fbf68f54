/*
 * Binds a list of DynamicBean posts into RecyclerView rows, with an optional header view at
 * position 0. onCreateViewHolder inflates a row layout, ViewHolder looks up the row's child views
 * once, and onBindViewHolder fills them from one bean. Images load through Picasso and the
 * nine-grid layout, and text goes through FlexibleRichTextView. Taps start TopicActivity,
 * DynamicShowActivity or FujianShowActivity, while avatar long-presses, circle-name taps and
 * delete taps go to callbacks the host registers through the three setters. Each row's text expand
 * state is kept in mStatusMap so that it survives view recycling.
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
 *
 * 我圈中动态适配器
 */
public class CircleMyAdapter extends RecyclerView.Adapter<CircleMyAdapter.ViewHolder> {

    public static final String TAG = "CircleMyAdapter";
    String cyvodurl="http://www.portal.example/";
    protected LayoutInflater inflater;
    View v ;
    int width;
    View mHeaderView;
    int position ;
    /**
     * Overwritten with the current bean's DynamicId on every bind, so it holds the ID of whichever
     * row was bound most recently, not of a clicked or selected row.
     */
    String dynamicId;//成员变量，传递到本类方法中
    /**
     * The constructor replaces this with the caller's list by reference, so adapter and caller
     * share one list; changes to it need a notify call before the RecyclerView shows them.
     */
    List<DynamicBean> dynamicList =new ArrayList<DynamicBean>();
    Context mContext;
    /**
     * Read only while a row is bound, so rows bound while it is null get no circle-name click
     * handler until they are bound again.
     */
    private onClickMyCircleView onClickMyCircleView;
    /**
     * The delete handler calls this without a null check, so it must be registered through
     * ChooseOnClick before any delete icon is tapped.
     */
    private ClickListener mListener;

    /**
     * Like the circle callback, it is wired only into rows bound after it has been set.
     */
    private onClickMyHeadView onClickMyHeadView;

    public void setOnClickMyCircleView(onClickMyCircleView onClickMyCircleView){
        this.onClickMyCircleView = onClickMyCircleView;
    }
    public void ChooseOnClick(ClickListener listener){
        this.mListener = listener;
    }
    public void setonClickMyHeadView(onClickMyHeadView onClickMyHeadView){
        this.onClickMyHeadView = onClickMyHeadView;
    }
    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;
    /**
     * Default expand or collapse state passed to FlexibleRichTextView for rows not yet clicked.
     * Each row's own state is kept in mStatusMap and updated by the text view's click callback.
     */
    private int mStatus = 1;//文字展开/收起状态
    /**
     * Entries are only ever added, never removed or cleared, so a row's state lasts as long as the
     * adapter; lookups rely on DynamicBean's equals and hashCode.
     */
    private final Map<DynamicBean, Integer> mStatusMap = new HashMap<DynamicBean, Integer>();

    /**
     * Falls back to the default when a bean has no entry, e.g. a row never clicked gets 1, while
     * one whose text view reported status 0 gets 0.
     */
    private int statusOf(DynamicBean dynamic) {
        Integer status = mStatusMap.get(dynamic);
        return status == null ? mStatus : status;
    }
    /**
     * Keeps the caller's list by reference and creates one LayoutInflater from the context for
     * later inflation.
     */
    public CircleMyAdapter(Context context, ArrayList<DynamicBean> dynamicList,int width) {
        this.mContext = context;
        this.dynamicList = dynamicList;

        this.width=width;

        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header type is produced only while a header view is set, and the same View instance
        // is wrapped; the ViewHolder lookups return null for any row IDs the header lacks.
        if(viewType==TYPE_HEADER&&mHeaderView!=null){
            return new ViewHolder(mHeaderView);
        }
        // Footer rows use the bottom loading layout but run the same ViewHolder lookups, so row
        // fields absent from that layout are null.
        if(viewType==TYPE_FOOTER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_buttom_loding,parent,false);
            return new FootViewHolder(view);
        }
        if (viewType==TYPE_NORMAL){// 我的动态界面的条目
            Log.e("CSAdapter进来了首页no",viewType+"");
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_circle_my_recycler,parent,false);
            return new ViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.nineLayout.setUrlList(dynamicList.get(position).DynamicImages);
        final DynamicBean dynamic = dynamicList.get(position);
        holder.nineLayout.setDynamicBean(dynamic);
        String imgUrl = dynamic.DynamicUserHead;
        dynamicId = dynamic.DynamicId;
        // Tagging the avatar view with its URL records which image this recycled view was last
        // bound to.
        holder.ivHead.setTag(imgUrl);
        // Picasso loads asynchronously and downscales the avatar to 200 by 200 pixels before
        // setting it.
        Picasso.with(mContext)
                .load(imgUrl)
                .resize(200, 200)
                .into(holder.ivHead);

        holder.tvName.setText(dynamic.DynamicUserName);

        // The listener captures this bind's bean and position; returning false leaves the long
        // press unconsumed, so other touch handling on the avatar still runs.
        if(holder.ivHead!=null){
            Log.e(TAG, "===circle2my===");
            if(onClickMyHeadView!=null) {
                Log.e(TAG, "===circle3my===");
                holder.ivHead.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Log.e(TAG, "===circle4my===");
                        onClickMyHeadView.myHandTextViewClicl(dynamic.DynamicUserID, position);
                        return false;
                    }
                });
            }
        }

        // Passes the circle's name, not an ID, together with the position captured at this bind.
        if(holder.tvCircle!=null){
            if(onClickMyCircleView!=null) {
                holder.tvCircle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "======");
                        onClickMyCircleView.myTextViewClicl(dynamic.DynamicCircleName,position);
                    }
                });
            }
        }

        // Times that use T between date and time are shown with a space instead, e.g.
        // yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm:ss; values without T are shown unchanged.
        if(dynamic.DynamicUpLoadTime.contains("T")){
            holder.tvUptime.setText(dynamic.DynamicUpLoadTime.replace("T", " "));
        }else{
            holder.tvUptime.setText(dynamic.DynamicUpLoadTime);
        }
        // Tag drives several branches: "2" shows ivGongxu, "1" shows ivTalk and routes taps to the
        // topic screen, and any other value routes them to the post detail screen. equals is
        // called on Tag, so it must not be null.
        if (dynamic.Tag.equals("2")){
            holder.ivGongxu.setVisibility(View.VISIBLE);
        }else{
            holder.ivGongxu.setVisibility(View.GONE);
        }
        // The attachment row is hidden for an empty value or the literal strings "null" and
        // "NULL"; INVISIBLE keeps its space in the layout, unlike GONE.
        if (dynamic.DynamicFujian.equals("null")||dynamic.DynamicFujian.length()==0||dynamic.DynamicFujian.equals("NULL")){
            Log.e("DynamicAdapter","--------------没有附件"+dynamic.DynamicFujian);
            holder.llMyFujian.setVisibility(View.INVISIBLE);
        }else{
            holder.llMyFujian.setVisibility(View.VISIBLE);
            Log.e("DynamicAdapter","--------------有附件："+dynamic.DynamicFujian);
            Log.e("DynamicAdapter","动态内容："+dynamic.DynamicContent);
            Log.e("DynamicAdapter","附件内容："+dynamic.DynamicFujian);
            // Opens the attachment viewer with the raw attachment value as the url extra; this
            // launch sets no FLAG_ACTIVITY_NEW_TASK, so mContext must be an Activity here.
            holder.tvMyFujian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, FujianShowActivity.class);
                    intent.putExtra("url",dynamic.DynamicFujian);

                    mContext.startActivity(intent);
                }
            });
        }
        Log.e("CircleMyAdapter","my tag:"+dynamic.Tag);
        if (dynamic.Tag.equals("1")){
            holder.ivTalk.setVisibility(View.VISIBLE);
        }else{
            holder.ivTalk.setVisibility(View.INVISIBLE);
        }
        holder.tvCircle.setText(dynamic.DynamicCircleName);
        // The expand or collapse state is kept per item in mStatusMap.
        holder.mFlexibleRichTextView.setText(dynamic.DynamicContent, false, statusOf(dynamic));
        // Styles and the click listener are attached on every bind, and showText runs only after
        // the text, styles and listener are in place; the callback stores the new state so the
        // next bind restores it.
        holder.mFlexibleRichTextView.addRichTextStyle(new MentionUserPovideStyleData());
        holder.mFlexibleRichTextView.addRichTextStyle(new TownTalkPovideStyleData());
        holder.mFlexibleRichTextView.addRichTextStyle(new WebUrlPovideStyleData());
        holder.mFlexibleRichTextView.setOnFlexibleClickListener(new FlexibleRichTextView.OnFlexibleClickListener() {
            @Override
            public void onClick(int status) {
                mStatusMap.put(dynamic, status);
            }
        });
        holder.mFlexibleRichTextView.showText();
        //判断动态文字模块是否隐藏
        if (!dynamic.DynamicContent.equals("null")){
            holder.mFlexibleRichTextView.setVisibility(View.VISIBLE);
        }else{
            holder.mFlexibleRichTextView.setVisibility(View.GONE);
        }
        //判断分享模块是否隐藏
        if (!dynamic.ShareId.equals("null")){
            // With a share, the text view is reset to the share comment instead of the post
            // content, using the same per-row expand state.
            holder.llCircleUrl.setVisibility(View.VISIBLE);
            holder.mFlexibleRichTextView.setText(dynamic.ShareCommentContent, false, statusOf(dynamic));
            holder.mFlexibleRichTextView.addRichTextStyle(new MentionUserPovideStyleData());
            holder.mFlexibleRichTextView.addRichTextStyle(new TownTalkPovideStyleData());
            holder.mFlexibleRichTextView.addRichTextStyle(new WebUrlPovideStyleData());
            holder.mFlexibleRichTextView.setOnFlexibleClickListener(new FlexibleRichTextView.OnFlexibleClickListener() {
                @Override
                public void onClick(int status) {
                    mStatusMap.put(dynamic, status);
                }
            });
            holder.mFlexibleRichTextView.showText();
            // With a share, the text is hidden only when the share comment is empty and the
            // content is the string "null". Without a share it is hidden when the content is "null".
            if (dynamic.ShareCommentContent.equals("")&&dynamic.DynamicContent.equals("null")){
                holder.mFlexibleRichTextView.setVisibility(View.GONE);
            }else {
                holder.mFlexibleRichTextView.setVisibility(View.VISIBLE);
            }
            // The shared item's image is loaded the same way as the avatar, downscaled to 200 by
            // 200.
            String imageUrl = dynamic.ShareImage;
            Picasso.with(mContext)
                    .load(imageUrl)
                    .resize(200, 200)
                    .into(holder.ivPicture);
            holder.tvTitleShare.setText(dynamic.ShareTitle);
        }else{
            // Without a share, the post content set above stays in the text view.
            holder.llCircleUrl.setVisibility(View.GONE);
        }
        holder.tvComment.setText(dynamic.DynamicComment);
        holder.tvLike.setText(dynamic.DynamicLike);
        //表态类的动态，点击动态、点赞和评论模块都进入话题界面
        if (dynamic.Tag.equals("1")){
            // Each launch adds FLAG_ACTIVITY_NEW_TASK, which lets startActivity succeed from a
            // non-Activity context; the topic ID and title travel in a Bundle under topicid and
            // topictitle.
            holder.mFlexibleRichTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent =new Intent(mContext, TopicActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("topicid",dynamic.TopicId);
                    bundle.putString("topictitle",dynamic.TopicTitle);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    mContext.startActivity(intent);
                }
            });
            holder.llLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent =new Intent(mContext, TopicActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("topicid",dynamic.TopicId);
                    bundle.putString("topictitle",dynamic.TopicTitle);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
            holder.llComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent =new Intent(mContext, TopicActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("topicid",dynamic.TopicId);
                    bundle.putString("topictitle",dynamic.TopicTitle);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        }else{
            // For these rows the text is gray, and text, like and comment taps open the post
            // detail screen with the post ID, the Tag as Obj and the poster's ID as releaseid.
            holder.mFlexibleRichTextView.setTextColor(mContext.getResources().getColor(R.color.text_gray));
            holder.mFlexibleRichTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent =new Intent(mContext, DynamicShowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("dynamicid", dynamic.DynamicId);
                    Log.e("dynamic.DynamicId","动态ID"+dynamic.DynamicId);
                    bundle.putString("Obj", dynamic.Tag);
                    bundle.putString("releaseid", dynamic.DynamicUserID);;
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
            holder.llLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent =new Intent(mContext, DynamicShowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("dynamicid", dynamic.DynamicId);
                    Log.e("dynamic.DynamicId","动态ID"+dynamic.DynamicId);
                    bundle.putString("Obj", dynamic.Tag);
                    bundle.putString("releaseid", dynamic.DynamicUserID);;
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
            holder.llComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent =new Intent(mContext, DynamicShowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("dynamicid", dynamic.DynamicId);
                    Log.e("dynamic.DynamicId","动态ID"+dynamic.DynamicId);
                    bundle.putString("Obj", dynamic.Tag);
                    bundle.putString("releaseid", dynamic.DynamicUserID);;
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        }
        //点击分享模块进入动态详情界面
        holder.llCircleUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(mContext, DynamicShowActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("dynamicid", dynamic.DynamicId);
                Log.e("dynamic.DynamicId","动态ID"+dynamic.DynamicId);
                bundle.putString("Obj", dynamic.Tag);
                bundle.putString("releaseid", dynamic.DynamicUserID);;
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
            });
        //删除本条目
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.ClickListener(view,position);
            }
        });
    }
    /**
     * Notifying an insert at 0 lets the RecyclerView shift the existing rows down by one without a
     * full refresh.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }
    @Override
    public int getItemCount() {
        Log.e("mHeaderView","mHeaderView："+":::::"+mHeaderView);
        // With a header the count is one more than the list, e.g. 5 posts give 6 items.
        return mHeaderView == null ? dynamicList.size():dynamicList.size()+1;
    }
    /** 根据下标返回类型 **/
    @Override
    public int getItemViewType(int position) {
        // Without a header every position is a post row; with one, position 0 is the header.
        if(mHeaderView == null)
            return TYPE_NORMAL;
        if(position == 0)
            return TYPE_HEADER;
        if(position == getItemCount())
            return TYPE_FOOTER;
        return TYPE_NORMAL;
    }
    /** 返回去掉头部后的真实位置 **/
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        final int position = holder.getLayoutPosition();
        return mHeaderView == null?position:position-1;
    }

    /**
     * Looks up every row child view once when the holder is created, so binds reuse them; IDs
     * missing from the inflated layout leave the matching field null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        NewNineGridTestLayout nineLayout;
        ImageView ivHead,ivPicture,ivTalk,ivGongxu,ivDelete;
        TextView tvTitleShare,tvContent, tvName,tvMyFujian,tvUptime,tvCircle,tvComment,tvLike;
        LinearLayout llComment,llLike,llMyFujian,llCircleUrl;
        FlexibleRichTextView mFlexibleRichTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            nineLayout = (NewNineGridTestLayout) itemView.findViewById(R.id.layout_nineTest_circle_my);
            ivHead = (ImageView) itemView.findViewById(R.id.civ_circle_my_head);
            tvName = (TextView) itemView.findViewById(R.id.tv_circle_my_name);
            tvUptime = (TextView) itemView.findViewById(R.id.tv_circle_my_time);
            tvCircle = (TextView) itemView.findViewById(R.id.tv_circle_circlename);
            tvContent = (TextView) itemView.findViewById(R.id.tv_circle_my_dynamic_content);
            tvComment = (TextView) itemView.findViewById(R.id.tv_circle_my_commentnum);
            tvLike = (TextView) itemView.findViewById(R.id.tv_circle_my_likenum);
            llComment = (LinearLayout) itemView.findViewById(R.id.ll_circle_my_comment);
            llLike = (LinearLayout) itemView.findViewById(R.id.ll_circle_my_like);
            ivDelete = (ImageView) itemView.findViewById(R.id.delete_dynamic_my);
            llMyFujian = (LinearLayout) itemView.findViewById(R.id.ll_my_fujian);
            tvMyFujian = (TextView) itemView.findViewById(R.id.tv_my_fujian);
            ivTalk = (ImageView) itemView.findViewById(R.id.iv_dynamic_my_talk);
            ivGongxu  = (ImageView) itemView.findViewById(R.id.iv_dynamic_my_gongxu);
            ivPicture = (ImageView) itemView.findViewById(R.id.iv_image_share_to_my_circleshow);
            tvTitleShare= (TextView) itemView.findViewById(R.id.tv_title_share_to_my_circleshow);
            llCircleUrl = (LinearLayout) itemView.findViewById(R.id.ll_circleshow_my_url);

            mFlexibleRichTextView = (FlexibleRichTextView) itemView.findViewById(R.id.rich_text_view);
        }
    }

    /**
     * Adds nothing to ViewHolder; it only gives footer rows their own holder class.
     */
    private class FootViewHolder extends ViewHolder{
        public FootViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Delete callback, given the tapped view and the position captured at bind time.
     */
    public interface ClickListener {
        void ClickListener(View v, int position);
    }
    /***
     * 点击某圈子号响应
     */
    public interface onClickMyCircleView {
        void myTextViewClicl(String circleName, int position);
    }
    /***
     * 长按头像响应
     */
    public interface onClickMyHeadView {
        /**
         * Receives the poster's user ID from the long-pressed avatar.
         */
        void myHandTextViewClicl(String userID, int position);
    }
    /**
     * Returns 0 for a null or empty list, so callers need no null check; otherwise returns the
     * list's size.
     */
    private int getListSize(List<DynamicBean> data) {
        if (data != null && data.size() != 0) {
            return data.size();
        }
        return 0;
    }
}
