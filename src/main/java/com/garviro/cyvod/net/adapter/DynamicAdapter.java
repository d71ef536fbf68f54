/*
 * Feeds a RecyclerView of posts from a list of DynamicBean, with an optional header view at
 * position 0 and, only while that header is set, a loading footer at the last position.
 * getItemViewType, onCreateViewHolder, getItemCount and getRealPosition all switch on mHeaderView:
 * without it every row is a post and adapter positions equal list indexes. onBindViewHolder fills
 * each post row from its bean, loads images with Picasso, and attaches click listeners. Those
 * listeners either call back through the two listener interfaces or start the attachment, topic or
 * detail activity with the post's ids as extras. The expand state of each post's rich text
 * survives rebinding through mStatusMap.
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

public class DynamicAdapter extends RecyclerView.Adapter<DynamicAdapter.ViewHolder>{
    public final static String TAG = "DynamicAdapter";
    /**
     * Callback for taps on the circle name; it is attached during binding, so only rows bound
     * after the setter runs get it.
     */
    private onClickMyCircleView onClickMyCircleView;
    protected LayoutInflater inflater;
    String cyvodurl="http://www.appserver.example/";
    /**
     * Row kinds returned by getItemViewType; header and footer kinds occur only while mHeaderView
     * is non-null.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;  //说明是带有Footer的
    private View mHeaderView;
    /**
     * Callback for a long press on the avatar, attached during binding like the circle callback.
     */
    private onClickMyHeadView onClickMyHeadView;
    List<DynamicBean> dynamicList=new ArrayList<>();
    /**
     * Overwritten on every bind, so it holds the id of the most recently bound row, not of any
     * particular visible one.
     */
    private String dynamicpostid;
    /**
     * Expand state passed to the rich text view for a post not clicked yet. Clicked posts keep
     * their own state in mStatusMap, keyed by DynamicId.
     */
    private int mStatus = 1;
    /**
     * Keys are DynamicId strings and values are statuses reported by the rich text view; entries
     * are added only by its click listeners, and nothing in this class removes them.
     */
    private final HashMap<String, Integer> mStatusMap = new HashMap<>();
    /**
     * The list is stored by reference, so the caller's later changes to it show up only after a
     * notify call; mContext serves inflation, Picasso and every startActivity below.
     */
    public DynamicAdapter(Context mContext,ArrayList<DynamicBean> mList,int width) {
        this.mContext=mContext;
        this.dynamicList=mList;
        this.width=width;
        inflater= LayoutInflater.from(mContext);
    }
    /**
     * Rows already bound keep their old listeners, so set both callbacks before the first layout
     * or rebind afterwards.
     */
    public void setOnClickMyCircleView(DynamicAdapter.onClickMyCircleView onClickMyCircleView){
        this.onClickMyCircleView=onClickMyCircleView;
    }
    public void setonClickMyHeadView(DynamicAdapter.onClickMyHeadView onClickMyHeadView){
        this.onClickMyHeadView=onClickMyHeadView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // The header takes adapter position 0, so every data row moves down one slot. From now on
        // getRealPosition subtracts one. The footer row comes with it, so the whole list is notified.
        notifyDataSetChanged();
    }
    /**
     * Turns a holder's layout position into a dynamicList index by removing the header slot, e.g.
     * with a header layout position 3 gives index 2. For the header holder this yields -1 and for
     * the footer dynamicList.size(), neither a valid index.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    /**
     * With a header and 3 beans getItemCount is 5: position 0 is the header, 4 is the footer
     * because 4 + 1 == 5, and 1 to 3 are posts. Without a header no position yields TYPE_FOOTER,
     * so there is no loading row.
     */
    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null)
            return TYPE_NORMAL;
        if (position == 0)
            return TYPE_HEADER;
        if (position + 1== getItemCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }
    int width;
    Context mContext;
    /**
     * The header row wraps the single mHeaderView instance instead of inflating a fresh view, so
     * there is only ever one header view to place.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER)
            return  new ViewHolder(mHeaderView);
        View view;
        // Footer holders are a ViewHolder subclass so one holder type serves all rows;
        // onBindViewHolder returns early for them.
        if (viewType ==TYPE_FOOTER ) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_buttom_loding,
                    parent, false);
            return new FootViewHolder(view);
        }
        if (viewType ==TYPE_NORMAL ) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_circlepage_recycler,
                    parent, false);
            return new ViewHolder(view);
        }
        // getItemViewType only produces the three handled types, so this branch is not reached
        // through it.
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Header and footer rows carry no bean. Returning here keeps them from indexing
        // dynamicList. The holder's own type counts: the list may grow on the loading thread
        // between the holder's creation and this call.
        if(holder.getItemViewType() == TYPE_HEADER) {
            return;
        } else if (holder.getItemViewType() == TYPE_FOOTER) {
            return;
        }

        if(holder instanceof ViewHolder) {
            // Uses the bind position rather than getRealPosition, which reads layout position;
            // with a header, bind position 1 maps to index 0.
            int realPosition = mHeaderView == null ? position : position - 1;
            Log.e(" DgetRealPosition()",""+realPosition);
            final DynamicBean dynamic=dynamicList.get(realPosition);
            Log.e(TAG,dynamic.toString());
            holder.nineLayout.setUrlList(dynamic.DynamicImages);
            holder.nineLayout.setDynamicBean(dynamic);
            String userhead=dynamic.DynamicUserHead;
            holder.ivHead.setTag(userhead);
            // Picasso scales the avatar to 200 by 200 pixels; because the request targets the
            // ImageView, a recycled holder's earlier pending load is replaced.
            Picasso.with(mContext).load(userhead).resize(200,200).into(holder.ivHead);
            holder.tvName.setText(dynamic.DynamicUserName);
            // The callback receives the bind-time adapter position, which with a header is one
            // more than the list index. Returning false leaves the long press unconsumed.
            if(holder.ivHead!=null&&onClickMyHeadView!=null){
                holder.ivHead.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        Log.e(TAG,"======");
                        onClickMyHeadView.myHandTextViewClicl(dynamic.DynamicUserID,position);
                        return false;
                    }
                });
            }
            // Values such as yyyy-MM-ddTHH:mm:ss are shown with a space instead of the T; replace
            // changes every T in the string, not only the separator.
            if(dynamic.DynamicUpLoadTime.contains("T")){
                String upload=dynamic.DynamicUpLoadTime.replace("T"," ");
                holder.tvUptime.setText(upload);
            }else {holder.tvUptime.setText(dynamic.DynamicUpLoadTime);}
            Log.e("----------------","----------------------");
            Log.e("DynamicAdapter昵称:",dynamic.DynamicUserName+",ItemAdapter内容："+dynamic.DynamicContent+",ItemAdapter附件"+dynamic.DynamicFujian);
            // An attachment counts as absent when the field is empty or holds the text null or
            // NULL. equals is called on the field directly, so it must not be a Java null.
            // INVISIBLE keeps the row's space in the layout, unlike the GONE used for other parts.
            if(dynamic.DynamicFujian.equals("null")||dynamic.DynamicFujian.length()==0||dynamic.DynamicFujian.equals("NULL")){
                Log.e(TAG,"--------------没有附件"+dynamic.DynamicFujian);
                holder.llFujian.setVisibility(View.INVISIBLE);
            }else{
                holder.llFujian.setVisibility(View.VISIBLE);
                Log.e(TAG,"--------------有附件："+dynamic.DynamicFujian);
                Log.e(TAG,"动态内容："+dynamic.DynamicContent);
                Log.e(TAG,"附件内容："+dynamic.DynamicFujian);
                // The attachment field itself is passed unchanged as the url extra to the
                // attachment viewer.
                holder.tvFujian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(mContext,FujianShowActivity.class);
                        intent.putExtra("url",dynamic.DynamicFujian);
                        mContext.startActivity(intent);
                    }
                });
            }
            // Tag 1 shows ivTalk, tag 2 shows ivGongXu and tag 3 shows the report block further
            // down; any other value hides all three.
            if(dynamic.Tag.equals("1")){
                holder.ivTalk.setVisibility(View.VISIBLE);
            }else { holder.ivTalk.setVisibility(View.GONE); }
            if(dynamic.Tag.equals("2")){
                holder.ivGongXu.setVisibility(View.VISIBLE);
            }else { holder.ivGongXu.setVisibility(View.GONE); }
            holder.tvCircle.setText(dynamic.DynamicCircleName);
            if(holder.tvCircle!=null){
                Log.e("DynamicAdapter","点进来了Dynamic接口回调"+onClickMyCircleView);
            // The circle listener passes the circle name and the bind-time adapter position.
            if(onClickMyCircleView!=null){
                Log.e("DynamicAdapter","点进来了DynamiconClickMyCircleView");
                holder.tvCircle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.e(TAG,"======");
                        onClickMyCircleView.myTextViewClicl
                                (dynamic.DynamicCircleName,position);
                    }
                });
            }
            }
            holder.tvCircle.setTag(position);
            // Each post keeps its own expand state, keyed by its DynamicId.
            Integer savedStatus = mStatusMap.get(dynamic.DynamicId);
            int rowStatus = savedStatus == null ? mStatus : savedStatus;
            holder.mFlexibleRichTextView.setText(dynamic.DynamicContent,false,rowStatus);
            // The order is setText, then the three style providers and the click listener, then
            // showText; the shared-post branch below repeats this order for a second text in the
            // same view.
            holder.mFlexibleRichTextView.addRichTextStyle(new MentionUserPovideStyleData());
            holder.mFlexibleRichTextView.addRichTextStyle(new TownTalkPovideStyleData());
            holder.mFlexibleRichTextView.addRichTextStyle(new WebUrlPovideStyleData());
            // Stores the status reported on click under this post's id, so the next bind of the
            // same post, in whichever holder, restores it through rowStatus.
            holder.mFlexibleRichTextView.setOnFlexibleClickListener(new FlexibleRichTextView.OnFlexibleClickListener() {
                @Override
                public void onClick(int status) {
                    mStatusMap.put(dynamic.DynamicId, status);
                }
            });
            holder.mFlexibleRichTextView.showText();
            // Content equal to the literal "null" hides the view.
            if(!dynamic.DynamicContent.equals("null")){
                holder.mFlexibleRichTextView.setVisibility(View.VISIBLE);
            }else {
                holder.mFlexibleRichTextView.setVisibility(View.GONE);
            }
            // For tag 3 the report text comes from DynamicReport, and the button and viewDynamic
            // are shown with it.
            if(dynamic.Tag.equals("3")){
                holder.btDynamicReport.setVisibility(View.VISIBLE);
                holder.tvDynomicReport.setVisibility(View.VISIBLE);
                holder.tvDynomicReport.setText(dynamic.DynamicReport);
                holder.viewDynamic.setVisibility(View.VISIBLE);
            }else {
                holder.btDynamicReport.setVisibility(View.GONE);
                holder.tvDynomicReport.setVisibility(View.GONE);
                holder.viewDynamic.setVisibility(View.GONE);
            }
            //分享到动态
            if(!dynamic.ShareId.equals("null")){
                // A shared post replaces the text with ShareCommentContent, using the same
                // rowStatus and storing clicks under the same DynamicId, so both texts share one
                // expand state.
                holder.llCircleUrl.setVisibility(View.VISIBLE);
                holder.mFlexibleRichTextView.setText(dynamic.ShareCommentContent,false,rowStatus);
                holder.mFlexibleRichTextView.addRichTextStyle(new MentionUserPovideStyleData());
                holder.mFlexibleRichTextView.addRichTextStyle(new TownTalkPovideStyleData());
                holder.mFlexibleRichTextView.addRichTextStyle(new WebUrlPovideStyleData());
                holder.mFlexibleRichTextView.setOnFlexibleClickListener(new FlexibleRichTextView.OnFlexibleClickListener() {
                    @Override
                    public void onClick(int status) {
                        mStatusMap.put(dynamic.DynamicId, status);
                    }
                });
                holder.mFlexibleRichTextView.showText();
                // Hidden only when the share comment is empty and the post's own content is the
                // text null; otherwise this overrides the visibility chosen above and shows the
                // view.
                if(dynamic.ShareCommentContent.equals("")&&dynamic.DynamicContent.equals("null")){
                    holder.mFlexibleRichTextView.setVisibility(View.GONE);
                }else {
                    holder.mFlexibleRichTextView.setVisibility(View.VISIBLE);
                }
                String image = dynamic.ShareImage;
                // The shared preview image loads into ivPicture at the same 200 by 200 size as the
                // avatar.
                Picasso.with(mContext).load(image).resize(200, 200).into(holder.ivPicture);
                holder.tvTitleShare.setText(dynamic.ShareTitle);
            }else {
                // The link block is hidden for unshared posts, but its click listener below is
                // still attached.
                holder.llCircleUrl.setVisibility(View.GONE);
            }
            holder.tvDynamicID.setText(dynamic.DynamicId);
            // Read back from the TextView just set, so it equals DynamicId as displayed.
            dynamicpostid = holder.tvDynamicID.getText().toString();
            Log.e("dynamicid","动态ID赋值"+dynamic.DynamicId+"dynamicpostid"+dynamicpostid);
            holder.tvComment.setText(dynamic.DynamicComment);
            holder.tvLike.setText(dynamic.DynamicLike);
            // A tap on the row opens the detail screen with the post id, Tag as Obj and the author
            // id as releaseid; unlike the text, like, comment and link listeners, it adds no
            // shareUrl. FLAG_ACTIVITY_NEW_TASK lets mContext start the activity even when it is
            // not an Activity.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(mContext,DynamicShowActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("dynamicid",dynamic.DynamicId);
                    Log.e("dynamic.DynamicId","动态ID"+dynamic.DynamicId);
                    bundle.putString("Obj",dynamic.Tag);
                    bundle.putString("releaseid",dynamic.DynamicUserID);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
            // For tag 1 the text is theme blue and the text, like and comment areas all open the
            // topic screen by TopicId and TopicTitle. Any other tag uses gray text and sends the
            // same three areas to the detail screen with shareUrl included.
            if(dynamic.Tag.equals("1")){
                holder.mFlexibleRichTextView.setTextColor(mContext.getResources().getColor(R.color.theme_blue));
                holder.mFlexibleRichTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(mContext,TopicActivity.class);
                        Bundle bundle=new Bundle();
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
                        Intent intent=new Intent(mContext,TopicActivity.class);
                        Bundle bundle=new Bundle();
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
                        Intent intent=new Intent(mContext,TopicActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("topicid",dynamic.TopicId);
                        bundle.putString("topictitle",dynamic.TopicTitle);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);

                    }
                });
            }
            else {
                holder.mFlexibleRichTextView.setTextColor(mContext.getResources().getColor(R.color.text_gray));
                holder.mFlexibleRichTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(mContext,DynamicShowActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("dynamicid",dynamic.DynamicId);
                        Log.e("dynamic.DynamicId","动态ID"+dynamic.DynamicId);
                        bundle.putString("Obj",dynamic.Tag);
                        bundle.putString("releaseid",dynamic.DynamicUserID);
                        bundle.putString("shareUrl", dynamic.ShareUrl);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);

                    }
                });
                holder.llLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(mContext,DynamicShowActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("dynamicid",dynamic.DynamicId);
                        Log.e("dynamic.DynamicId","动态ID"+dynamic.DynamicId);
                        bundle.putString("Obj",dynamic.Tag);
                        bundle.putString("releaseid",dynamic.DynamicUserID);
                        bundle.putString("shareUrl", dynamic.ShareUrl);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);

                    }
                });
                holder.llComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(mContext,DynamicShowActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("dynamicid", dynamic.DynamicId);
                        Log.e("dynamic.DynamicId","动态ID"+dynamic.DynamicId);
                        bundle.putString("Obj",dynamic.Tag);
                        bundle.putString("shareUrl", dynamic.ShareUrl);
                        bundle.putString("releaseid",dynamic.DynamicUserID);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
            }
            // The shared-link block opens the post's detail screen whatever the tag.
            holder.llCircleUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(mContext,DynamicShowActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("dynamicid", dynamic.DynamicId);
                    Log.e("dynamic.DynamicId","动态ID"+dynamic.DynamicId);
                    bundle.putString("Obj",dynamic.Tag);
                    bundle.putString("shareUrl", dynamic.ShareUrl);
                    bundle.putString("releaseid",dynamic.DynamicUserID);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        }

    }
    @Override
    public int getItemCount() {
            // The header and the loading footer below the last row add one each. For example,
            // 10 beans plus a header gives 12 rows.
            if(mHeaderView == null){
                // Without a header no footer row is counted either, matching getItemViewType.
                return dynamicList.size();
            }else{
                return dynamicList.size()+2;
            }
    }
    /**
     * Exists only so the footer fits the adapter's single holder type; the base constructor still
     * runs every post lookup against the footer layout.
     */
    private class FootViewHolder extends ViewHolder {
        public FootViewHolder(View view) {
            super(view);
        }
    }
    /**
     * Looks up all post views once per holder so binding only sets values; header and footer
     * holders run the same lookups against their own views.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        NewNineGridTestLayout nineLayout;
        FlexibleRichTextView mFlexibleRichTextView;
        TextView tvDynamicID;
        TextView tvFujian,tvName,tvUptime,tvCircle,tvContent,tvComment,tvLike,tvLikeName,
                tvTitleShare,tvDynomicReport;
        ImageView ivHead,ivLike,ivTalk,ivGongXu,ivPicture,ivHot,ivOclock,ivLocation,ivPeople;
        LinearLayout llFujian,llComment,llLike,llCircleUrl;
        Button btDynamicReport;
        View viewDynamic;
        public ViewHolder(View itemView) {
            super(itemView);
            nineLayout=(NewNineGridTestLayout)itemView.findViewById(R.id.layout_nineTest_dynamic);
            ivHead=itemView.findViewById(R.id.civ_circle_user_head);
            tvName=itemView.findViewById(R.id.tv_circle_user_name);
            tvUptime=itemView.findViewById(R.id.tv_circle_time);
            tvCircle=itemView.findViewById(R.id.tv_circle_name_dynamic);
            tvContent=itemView.findViewById(R.id.tv_circle_dynamic_content);
            tvComment=itemView.findViewById(R.id.tv_circle_cpmmentnum);
            tvLike=itemView.findViewById(R.id.tv_circle_likenum);
            llComment=itemView.findViewById(R.id.ll_circle_comment);
            llLike=itemView.findViewById(R.id.ll_circle_like);
            llFujian=itemView.findViewById(R.id.ll_fujian);
            tvFujian=itemView.findViewById(R.id.tv_fujian);
            ivTalk=itemView.findViewById(R.id.iv_dynamic_talk);
            ivGongXu=itemView.findViewById(R.id.iv_dynamic_gongxu);
            ivPicture = itemView.findViewById(R.id.iv_image_share_to_dynamic);
            tvTitleShare = itemView.findViewById(R.id.tv_title_share_to_dynamic);
            llCircleUrl = itemView.findViewById(R.id.ll_dynamic_url);
            ivHot=itemView.findViewById(R.id.iv_control_hot);
            ivOclock=itemView.findViewById(R.id.iv_control_Oclock);
            ivLocation=itemView.findViewById(R.id.iv_control_location);
            ivPeople=itemView.findViewById(R.id.iv_control_people);
            btDynamicReport=itemView.findViewById(R.id.bt_dynomic_report);
            viewDynamic=itemView.findViewById(R.id.view_dynamic);
            tvDynomicReport=itemView.findViewById(R.id.tv_dynomic_report);
            tvDynamicID=itemView.findViewById(R.id.tv_DynamicID);
            mFlexibleRichTextView = itemView.findViewById(R.id.frt_circle_dynamic_text_view);
        }
    }
    /**
     * Delegates to the base class, which returns RecyclerView.NO_ID, so rows have no stable ids.
     */
    @Override
    public long getItemId(int i) {
        return super.getItemId(i);
    }

    /**
     * Receives the circle name and the bind-time adapter position, which counts the header slot
     * when one is set.
     */
    public interface onClickMyCircleView{
        public void myTextViewClicl(String DynamicCircleName,int position);
    }
    /**
     * Receives the post author's id and the bind-time adapter position, which counts the header
     * slot when one is set.
     */
    public interface onClickMyHeadView{
        public void myHandTextViewClicl(String DynamicUserId,int position);
    }
}
