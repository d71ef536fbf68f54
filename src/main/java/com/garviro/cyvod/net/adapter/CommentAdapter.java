/*
 * Fills each comment row of a RecyclerView from a shared CommentBean list, then loads that
 * comment's replies in the background and puts them in a nested RecyclerView. For each bound row,
 * onBindViewHolder starts a ReplyAsyncTask. Its doInBackground calls getReply, which posts to the
 * replies web service and hands the body to parseReplyJSON. Its onPostExecute installs a
 * ReplyAdapter only if the row still shows the comment it asked for. Clicking a row writes the
 * reply target into the hosting PlayActivity. The like button calls the listener given to
 * setOnClickDianZanView, which has to be set before rows are bound.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.PlayActivity;
import com.garviro.cyvod.net.bean.CommentBean;
import com.garviro.cyvod.net.bean.ReplyBean;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类名：CommentAdapter
 * 功能：recyclerView数据适配器类，用于填充recyclerView中每个item的样式
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {
    public static final String TAG = "CommentAdapter";
    /**
     * Content type for the body that getReply posts.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    Context mContext;
    List<CommentBean> mCommentList;
    /**
     * Read when each row is bound, so a row bound while this is null gets no like handler from
     * that bind.
     */
    private CommentAdapter.onClickDianZanView monClickDianZanView;
    /**
     * Base address put in front of the avatar paths that parseReplyJSON reads from reply JSON.
     */
    private String cyvodurl = "http://www.media.example/";

    public void setOnClickDianZanView(CommentAdapter.onClickDianZanView listener){
        this.monClickDianZanView=listener;
    }
    public CommentAdapter(Context context, List<CommentBean> commentList){
        mContext=context;
        mCommentList=commentList;
    }
    /**
     * 创建评论item的ViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_recycler,parent,false);
        final ViewHolder holder=new ViewHolder(view);

        // commentView is the same object as itemView, so the listener set in onBindViewHolder
        // replaces this one.
        holder.commentView.setOnClickListener(new View.OnClickListener() { //评论item点击事件
            @Override
            public void onClick(View v) {

            }
        });
        return holder;
    }

    /**
     * 对RecyclerView子项数据进行赋值时调用，当子项滑入屏幕时被调用
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holds the position at bind time; the like callback keeps this value even if the list
        // shifts later.
        final int pos=position;
        final CommentBean comment=mCommentList.get(position);

        String url=comment.getCommentUserImage();
        Log.e(TAG,"url:"+url);
        // Compares with the literal text "null": that value shows the local head_image, and any
        // other value is loaded by Picasso with head_default as the fallback on error.
        if(url.equals("null")){
            holder.ivPicture.setImageResource(R.drawable.head_image);
        }else{
            holder.ivPicture.setTag(url);
            Picasso.with(mContext).load(url).error(R.drawable.head_default).into(holder.ivPicture); //设置了错误占位图
        }
        // This hidden id view is what ReplyAsyncTask reads to pick the comment to load, and to
        // tell whether the row was recycled.
        holder.tvCommentId.setText(comment.CommentId);
        holder.tvUserId.setText(comment.CommentUserId);
        holder.tvUserName.setText(comment.CommentUserName);
        holder.tvTime.setText(comment.getCommentTime());
        holder.tvLike.setText(comment.CommentLike);
        holder.tvContent.setText(comment.CommentContent);

        //评论点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs the list to sit inside a PlayActivity; with any other context the cast
                // throws.
                PlayActivity activity =(PlayActivity) holder.itemView.getContext();
                activity.change2Reply(); //切换成回复模式
                //记录要回复的是哪条评论
                activity.commentView = holder.itemView;
                // Takes the id from the row's hidden TextView, so it is whatever comment the row
                // shows now. The replied user is cleared to empty for a reply to the comment
                // itself.
                activity.parentCommentId = holder.tvCommentId.getText().toString();
                activity.repliedUserId = "";
                activity.etReplay.setHint("回复 @" + holder.tvUserName.getText().toString());
            }
        });

        //评论点赞事件
        if(holder.btnDianzan!=null&&monClickDianZanView!=null){
            holder.btnDianzan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG,"===评论点赞事件===");
                    monClickDianZanView.myButtonComment(comment.CommentId, pos);
                }
            });
        }

        //评论回复
        holder.tvRepliesNum.setText(comment.CommentRepliesNum); //显示评论回复数
        // Needs a numeric string, or Integer.valueOf throws. A count of 0 to 3 hides the expand
        // row and "5" leaves it alone. Nothing here makes it visible again, so a recycled row
        // stays hidden until onPostExecute shows it for more than 3 replies.
        if (Integer.valueOf(comment.CommentRepliesNum) <= 3) { //控制评论回复的“共x条回复”
            holder.reliesNumDesc.setVisibility(View.GONE);
        }

        //展开所有回复
        holder.reliesNumDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //展开当前评论的全部回复
                RecyclerView recyclerReply = ((LinearLayout)view.getParent()).findViewById(R.id.recycler_reply);
                // Before the replies have loaded there is no adapter, so the click does nothing
                // and the row stays visible.
                if (recyclerReply.getAdapter() == null) {
                    return;
                }
                ((ReplyAdapter) Objects.requireNonNull(recyclerReply.getAdapter())).full();
                //隐藏“共x条回复”
                view.setVisibility(View.GONE);
            }
        });

        Log.e(TAG, "加载回复<" + holder.tvCommentId.getText().toString() + ">");
        // Every bind, including a row scrolling back into view, sends a new reply request.
        new ReplyAsyncTask().execute(holder.commentView);
    }
    //评论时间日期格式处理
    private String formatTimestr(String dateString) {
        String str;
        try {
            SimpleDateFormat sdf_old = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            SimpleDateFormat sdf_new = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            str = sdf_new.format(sdf_old.parse(dateString));
        } catch (Exception e) {
            str = dateString;
            Log.e("formatTimestr", e.getMessage());
        }
        return str;
    }

    //评论回复json数据处理
    private List<ReplyBean> parseReplyJSON(String jsonStr) {
        List<ReplyBean> replies = new ArrayList<>();
        ReplyBean reply = null;
        JSONObject jsonObj = null;
        try {
            JSONObject jsObj =new JSONObject(jsonStr);
            JSONArray jsonArray = new JSONArray(jsObj.getString("d"));
            for (int i = 0; i < jsonArray.length(); i++) {
                reply = new ReplyBean();
                jsonObj = jsonArray.getJSONObject(i);
                //回复赋值
                if(jsonObj.getString("avatar").isEmpty()){
                    // An empty avatar is replaced by a default image path under the same base
                    // address.
                    reply.ReplyAvatar = cyvodurl+"NewWeb/img/default.png"; //头像地址
                }else{
                    reply.ReplyAvatar = cyvodurl+jsonObj.getString("avatar"); //头像地址
                }
                reply.ReplyReplyID = jsonObj.getString("replyID");
                reply.ReplyPubUserId = jsonObj.getString("pubUserId");
                reply.ReplyPubUserName = jsonObj.getString("pubUserName");
                reply.ReplyRepliedUserName = jsonObj.getString("repliedUserName");
                reply.ReplyContents = jsonObj.getString("contents");
                reply.ReplyCreateTime = formatTimestr(jsonObj.getString("createTime"));
                replies.add(reply);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return replies;
    }

    /**
     * Takes a row view. It reads that row's comment id before fetching, and on the UI thread fills
     * the row's nested reply list.
     */
    public class ReplyAsyncTask extends AsyncTask<View,Void,List<ReplyBean>>{
        View commentView;
        String requestedCommentId;

        @Override
        protected List<ReplyBean> doInBackground(View... views) {
            commentView = views[0];
            TextView parentCommentId = commentView.findViewById(R.id.tv_commentId_hide);
            requestedCommentId = parentCommentId.getText().toString();
            return getReply(requestedCommentId);
        }

        @Override
        protected void onPostExecute(List<ReplyBean> list) {
            super.onPostExecute(list);
            TextView currentCommentId = commentView.findViewById(R.id.tv_commentId_hide);
            // Guard against recycling: if the view was rebound from comment A to comment B while
            // A's request ran, A's result is dropped and B's own task fills the view.
            if (!currentCommentId.getText().toString().equals(requestedCommentId)) {
                return;
            }
            // A new ReplyAdapter and layout manager are built for every load, replacing any
            // earlier ones on this row.
            ReplyAdapter adapter = new ReplyAdapter(commentView.getContext(), list);
            Log.e("ReplyAsyncTask", list.toString());
            RecyclerView recyclerReply = commentView.findViewById(R.id.recycler_reply);
            recyclerReply.setNestedScrollingEnabled(false); //设置嵌套recyclerView为非滑动
            recyclerReply.setLayoutManager(new LinearLayoutManager(commentView.getContext(), LinearLayoutManager.VERTICAL, false));
            recyclerReply.setItemAnimator(new DefaultItemAnimator());
            recyclerReply.setAdapter(adapter);
            //填充回复数量
            TextView num = commentView.findViewById(R.id.tv_repliesNum);
            // Overwrites the count shown from CommentRepliesNum at bind time with the number of
            // replies actually fetched.
            num.setText(String.valueOf(list.size()));
            //回复数量大于3时显示展开内容
            if (list.size() > 3) {
                commentView.findViewById(R.id.repliesNumDesc_layout).setVisibility(View.VISIBLE);
            }
            Log.e("ReplyAsyncTask", "onPostExecute->setAdapter");
        }
    }
    /**
     * Makes a blocking OkHttp call, so it must run off the main thread; ReplyAsyncTask calls it
     * from doInBackground. A non-2xx response or an IOException gives an empty list.
     */
    private List<ReplyBean> getReply(String parentCommentID) {
        List<ReplyBean> replies = new ArrayList<>();
        String info = "{'info':{'parentCommentId':'"+parentCommentID+"'}}";
        OkHttpClient client = new OkHttpClient();
        RequestBody param = RequestBody.create(JSON, info);
        Request requestReply = new Request.Builder()
                .url("http://api.media.example/WebService.asmx/QueryCommentReplies")
                .post(param)
                .build();
        try {
            Response responseReplies = client.newCall(requestReply).execute();
            if (responseReplies.isSuccessful()) {
                // body().string() reads the body and closes it, so only the failure branch needs
                // an explicit close.
                String jsonRS = responseReplies.body().string();
                //执行获取【视频回复】
                Log.e("Reply:", jsonRS);
                replies = parseReplyJSON(jsonRS);
            } else {
                responseReplies.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return replies;
    }
    /**
     * Reloads the replies for a single row view, using the same recycling guard as a normal bind.
     */
    public void updateCommentView(View view) {
        new ReplyAsyncTask().execute(view);
    }

    @Override
    public int getItemCount() {
        return mCommentList.size();
    }

    /**
     * Callback for the like button, given the comment id and the position at bind time.
     */
    public interface onClickDianZanView//点击点赞按钮接口
    {
        void myButtonComment(String commentId,int position);
    }

    /**
     * Looks up the row's views once so each bind can reuse them; tvCommentId and tvUserId are
     * hidden fields that carry ids for the click and reply logic.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView ivPicture;
        TextView tvCommentId, tvUserId;
        TextView tvUserName,tvContent;
        TextView tvTime,tvRepliesNum,tvLike; //时间，回复数，点赞数
        Button btnDianzan; //评论点赞

        View commentView; //评论消息视图

        LinearLayout reliesNumDesc; //共x条回复
        RecyclerView recyclerReply; //评论回复RecylerView

        public ViewHolder(View itemView) {
            super(itemView);

            commentView=itemView;
            ivPicture =  itemView.findViewById(R.id.civ_comment_userhead);
            // Shows the default head until onBindViewHolder sets the real avatar.
            ivPicture.setImageResource(R.drawable.head_default);
            tvUserName =  itemView.findViewById(R.id.tv_comment_username);
            tvTime =  itemView.findViewById(R.id.tv_comment_time);
            tvLike=itemView.findViewById(R.id.tv_comment_like);
            btnDianzan= itemView.findViewById(R.id.btn_comment_dianzan);//评论点赞
            tvContent=itemView.findViewById(R.id.tv_comment_content);

            reliesNumDesc = itemView.findViewById(R.id.repliesNumDesc_layout);
            recyclerReply = itemView.findViewById(R.id.recycler_reply);
            tvRepliesNum = itemView.findViewById(R.id.tv_repliesNum);
            //隐藏域
            tvCommentId =  itemView.findViewById(R.id.tv_commentId_hide);
            tvUserId=itemView.findViewById(R.id.tv_comment_userId_hide);
        }
    }
}
