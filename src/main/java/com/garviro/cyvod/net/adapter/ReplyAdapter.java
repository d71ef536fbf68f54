/*
 * Shows the second-level replies under one comment, first only the first three and then all of
 * them once full() is called. The constructor keeps the caller's list and copies a prefix of it
 * into the list that is actually bound, so getItemCount counts only the revealed replies. Tapping
 * a reply writes the target comment view, the comment id and the replied user into the hosting
 * PlayActivity and switches its input form to reply mode.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.PlayActivity;
import com.garviro.cyvod.net.bean.ReplyBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:  回复的RecyclerView的Adapter
 *
 */
public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ViewHolder> {
    public static final int DefaultShowRepliesNum = 3;// 默认显示的回复数量
    Context context;
    private List<ReplyBean> allReplyBeans;
    /**
     * Holds the rows currently shown, always a prefix of allReplyBeans in the same order.
     */
    private List<ReplyBean> replyBeans;

    ReplyAdapter(Context context, List<ReplyBean> replyBeans){
        this.context = context;
        this.allReplyBeans = replyBeans;
        this.replyBeans = new ArrayList<>();
        // Stops at the smaller of three and the list size. With two replies both are copied, and
        // with seven only indices 0 to 2 are copied.
        for(int i = 0; i < DefaultShowRepliesNum && i < allReplyBeans.size(); i++){
            this.replyBeans.add(allReplyBeans.get(i));
        }
    }
    //  提高缓存的效率，标记布局中的对象，减少findviewById的调用
    public class ViewHolder extends RecyclerView.ViewHolder {
        View replyView;
        ImageView ivPicture;//用户头像
        TextView tvUserName;//用户昵称
        TextView tvTime;//评论时间
        TextView tvContent;//评论内容
        TextView tvUserId;//隐藏字段，用于保存用户id
        TextView tvReplyId;//隐藏字段，用于保存回复Id
        LinearLayout reply2rd;//2层回复内容
        TextView tvRepliedUserName;//被回复的用户昵称

        public ViewHolder(View view){
            super(view);
            replyView = view;
            ivPicture=(ImageView) view.findViewById(R.id.civ_reply_userhead);
            ivPicture.setImageResource(R.drawable.head_default);
            tvUserName=(TextView) view.findViewById(R.id.tv_reply_username);
            tvTime=(TextView) view.findViewById(R.id.tv_reply_time);
            tvContent=(TextView) view.findViewById(R.id.tv_reply_content);
            reply2rd = (LinearLayout) view.findViewById(R.id.reply2rd_layout);
            tvRepliedUserName = (TextView) view.findViewById(R.id.tv_repliedUserName);
            tvUserId = (TextView) view.findViewById(R.id.tv_reply_userId_hide);
        }
    }

    @NonNull
    @Override
    public ReplyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        //  创建 ViewHolder 实例（提供的布局文件的最外层布局）
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reply_recycler, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        Log.e("ReplyAdapter","onCreateViewHolder");
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ReplyAdapter.ViewHolder holder, int position) {
        ReplyBean bean = replyBeans.get(position);

        final String replyAvatar = bean.getReplyAvatar();
        Log.e("ReplyAdapter:","url:"+ replyAvatar);
        // A missing avatar comes as the literal string "null", and calling equals on it means the
        // getter must not return null. The pending Picasso request is cancelled first so that an
        // earlier load into this recycled image view cannot replace the placeholder later.
        if(replyAvatar.equals("null")) {
            Picasso.with(context).cancelRequest(holder.ivPicture);
            holder.ivPicture.setImageResource(R.drawable.head_image);
        } else {
            holder.ivPicture.setTag(replyAvatar);
            Picasso.with(context).load(replyAvatar).error(R.drawable.head_default).into(holder.ivPicture);
        }

        holder.tvUserName.setText(bean.getReplyPubUserName());
        holder.tvTime.setText(bean.getReplyCreateTime());
        holder.tvContent.setText(bean.getReplyContents());
        holder.tvRepliedUserName.setText(bean.getReplyRepliedUserName());
        holder.tvUserId.setText(bean.getReplyPubUserId());
        //若此回复没有被回复的用户，隐藏2层回复内容
        if(bean.getReplyRepliedUserName().equals("null") || bean.getReplyRepliedUserName().isEmpty()){
            holder.reply2rd.setVisibility(View.GONE);
        } else {
            holder.reply2rd.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the list sits inside a PlayActivity, since any other Context makes this
                // cast throw ClassCastException.
                PlayActivity parent = (PlayActivity) holder.itemView.getContext();
                // The lines below climb three parents from this reply row to the enclosing
                // top-level comment view, which must be a LinearLayout holding tv_commentId_hide.
                // Changing how the reply list nests in the comment layout breaks both lookups.
                parent.change2Reply();//改变评论表单
                // 记录一级回复控件
                parent.commentView = (View)holder.itemView.getParent().getParent().getParent();
                // 记录一级回复ID
                parent.parentCommentId = ((TextView)(((LinearLayout)holder.itemView.getParent().getParent().getParent()).findViewById(R.id.tv_commentId_hide))).getText().toString();
                // 记录被二级回复的用户Id
                parent.repliedUserId = holder.tvUserId.getText().toString();
                parent.etReplay.setHint("回复 @" + holder.tvUserName.getText().toString());
            }
        });
    }

    @Override
    public int getItemCount() {
        return replyBeans.size();
    }


    /** 显示全部回复 */
    public void full(){
        // Shown is the number of rows the constructor revealed. With seven replies it is 3, and
        // the notification reports the 4 rows at positions 3 to 6 as inserted. With two replies it
        // reports none.
        int shown = Math.min(DefaultShowRepliesNum, allReplyBeans.size());
        replyBeans.clear();
        replyBeans.addAll(allReplyBeans);
        notifyItemRangeInserted(shown, replyBeans.size() - shown);
    }
}
