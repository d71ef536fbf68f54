/*
 * Shows one topic discussion post with its comments, its like list and whether the user follows
 * the poster, loading each part from a web service. onCreate reads the user id from shared
 * preferences and the ids from the intent extras, binds the views, builds the Handlers, then
 * starts three AsyncTasks in turn: post detail, comments, like names. Each task POSTs a JSON body
 * with OkHttp off the main thread and parses the reply's "d" field. The parse methods store
 * results in shared fields such as mBeans, commentList and likecount, then send a Message to a
 * main-thread Handler or post a Runnable that updates the views. Like, follow and comment actions
 * change the views first, then start their own task, whose reply confirms the change, reverts it
 * or shows a toast.
 */
package com.garviro.cyvod.net.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.DynamicCommentAdapter;
import com.garviro.cyvod.net.bean.CommentBean;
import com.garviro.cyvod.net.bean.DynamicBean;
import com.garviro.cyvod.net.bean.TopicBean;
import com.garviro.cyvod.net.bean.TopicDiscussionBean;
import com.garviro.cyvod.net.bean.UserBean;
import com.garviro.cyvod.net.view.NewNineGridTestLayout;
import com.koudai.styletextview.BaseRichTextStyle;
import com.koudai.styletextview.FlexibleRichTextView;
import com.koudai.styletextview.styledata.imp.MentionUserPovideStyleData;
import com.koudai.styletextview.styledata.imp.TownTalkPovideStyleData;
import com.koudai.styletextview.styledata.imp.WebUrlPovideStyleData;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lives for one post; all network work runs inside AsyncTask.doInBackground and all view work on
 * the main thread through Handlers, onPostExecute or runOnUiThread.
 */
public class TopicDiscussionShowActivity extends AppCompatActivity {
    /**
     * Base address of the web service; each request appends a method name such as
     * SearchTopicDiscussion or SetUserFollow before posting.
     */
    private static final String APIURL = "http://api.topicapp.example/WebService.asmx/";
    /**
     * Prefix for the relative paths the service returns for post images, head images and share
     * images, so Picasso and the nine-grid get full URLs.
     */
    String cyvodurl = "http://www.topicapp.example/";
    /**
     * Content type of every request body built in this class.
     */
    private static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    public static final String TAG = "TopicDisShowActivity";
    /**
     * Last status reported by the rich text view's flexible click listener, passed back into each
     * setText call so a re-render keeps it; starts at 1.
     */
    private int mStatus = 1;
    /**
     * Set from mBeans.ShareUrl only when the post carries a shared link.
     */
    private String shareUrl;
    FlexibleRichTextView mFlexibleRichTextView;

    /**
     * The last CommentBean built by parseCommentJSON; each loop pass replaces it with a fresh bean
     * before adding it to commentList.
     */
    CommentBean comBeans;
    /**
     * Filled on a background thread by parseCommentJSON and bound to a new DynamicCommentAdapter
     * in CommentAsyncTask.onPostExecute; a pull-to-refresh swaps in a new empty list.
     */
    private List<CommentBean> commentList = new ArrayList<>();
    LinearLayout llComment,ll_LikeUser;
    //点赞名单
    private List<UserBean> likeNameList = new ArrayList<>();
    TextView tv_LikeUser;

    RecyclerView recyclerComment;
    DynamicCommentAdapter commentAdapter;
    EditText etComment;
    /**
     * Read from the intent extras in onCreate; releaseid is sent as FollowUserID and passed to
     * UserInformationActivity, so it is the poster's user id.
     */
    String topicdiscussionid, topicTitle, topicid, releaseid;
    /**
     * From the "info" preferences under "id"; null when nothing is stored, which String.valueOf
     * turns into the text "null" in request bodies.
     */
    String userid;
    Button btLike, btComment;
    NewNineGridTestLayout nineLayout;
    ImageView ivHead, ivInformationFalse;
    TextView tvName, tvUptime, tvContent, tvTopic, tvFollow, tvLike, tvnum, tvCommNothing,tvTitleShare;
    //点赞状态
    private Boolean like;
    /**
     * Full image URLs built by parseMediaJSON; the nine-grid gets them only when the list is not
     * empty.
     */
    List<String> murls;
    /**
     * Post detail built by parseMediaJSON; stays null until a non-empty reply arrives, and the
     * topic title click does nothing until then.
     */
    TopicDiscussionBean mBeans;
    /**
     * handler is created in onCreate; topichandler's initial Handler is replaced there too, before
     * any task can send to it.
     */
    private Handler handler,topichandler = new Handler();
    ImageView ivBack,ivPicture;
    /**
     * Topic found by title in parseCircleJSON; when the reply holds several, the last one is kept.
     */
    TopicBean tmBeans;
    //加载数据context
    Context mContext;
    /**
     * Reply scratch values: result holds the follow reply's "d", likecount the like count with its
     * quotes removed, newcomment the text taken from etComment on click, commvalue the comment
     * reply's "d".
     */
    String result,likeresult, likecount, newcomment, commvalue;
    private String comment;
    //关注
    boolean followstate;
    /**
     * Raw followUserstatus from the post detail, "0" or "1"; any other value leaves the follow
     * label as laid out.
     */
    String followstatus;
    Handler followhandler, handlerLike;
    /**
     * Receives 1 or 0 from parseCommJSON after a comment is posted.
     */
    private Handler handlerCom;
    //更新评论
    SwipeRefreshLayout mRefeshLayout;
    //分享到圈子
    LinearLayout llCircleUrl;
    Button btInvitationReport;
    /**
     * Like count parsed as an int from the post detail.
     */
    int count;

    /**
     * Gets mBeans appended once for each element of the detail reply and is what
     * TopicDiscussionShowAsyncTask returns.
     */
    ArrayList<TopicDiscussionBean> topicdiscussionshowList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_discussion_show);
        mContext = this;
        //读取用户ID
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("info", MODE_PRIVATE);
        // The user id lets the server return like and follow state for this user; without it the
        // head click is ignored.
        userid = sharedPreferences.getString("id", null);

        // The starting intent must carry extras; getString yields null for any key it lacks, and a
        // null id is sent as "null".
        Bundle bundle = getIntent().getExtras();
        topicdiscussionid = bundle.getString("topicdiscussionid");
        releaseid = bundle.getString("releaseid");
        topicid = bundle.getString("topicid");
        topicTitle = bundle.getString("topicTitle");
        // Views are bound before the Handlers exist, but their click listeners only start tasks
        // whose replies reach Handlers created later in this method.
        initView();

        // Main-thread Handler for the detail and comment loads: what 1 means mBeans is ready, 0
        // means the comment reply was empty, 111 means it had comments.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                if (msg.what == 1) {
                    // "0" shows the follow label at 190 px wide, "1" the unfollow label at 250 px;
                    // both are 110 px high, and followstate is kept equal to the label.
                    followstatus = mBeans.FollowUserStatus;
                    if (followstatus.equals("0")) {
                        ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
                        params.height = 110;
                        params.width = 190;
                        tvFollow.setText("+关注");
                        tvFollow.setLayoutParams(params);
                        followstate = false;
                    } else if (followstatus.equals("1")) {
                        ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
                        params.height = 110;
                        params.width = 250;
                        tvFollow.setText("取消关注");
                        tvFollow.setLayoutParams(params);
                        followstate = true;
                    }
                    // A DynamicBean copy of the poster's head, name, time and text goes to the
                    // nine-grid along with the image URLs.
                    if (!murls.isEmpty()) {
                        nineLayout.setUrlList(murls);
                        DynamicBean beans = new DynamicBean();
                        beans.DynamicUserHead = mBeans.TopicUserHead;
                        beans.DynamicUserName = mBeans.TopicUserName;
                        beans.DynamicUpLoadTime = mBeans.TopicUpLoadTime;
                        beans.DynamicContent = mBeans.TopicDiscussionContent;
                        nineLayout.setDynamicBean(beans);
                    }
                    // The head URL is stored as the view's tag, and Picasso loads it scaled to 200
                    // x 200.
                    ivHead.setTag(mBeans.TopicUserHead);
                    Picasso.with(mContext).load(mBeans.TopicUserHead).resize(200, 200).into(ivHead);
                    tvName.setText(mBeans.TopicUserName);
                    tvUptime.setText(mBeans.TopicUpLoadTime);
                    String date = mBeans.TopicUpLoadTime;
                    // The release time arrives with a 'T' between date and time; the line before
                    // sets the raw value, and this line replaces it with the 'T' turned into a
                    // space.
                    tvUptime.setText(date.replaceAll("T"," "));
                    tvTopic.setText(mBeans.TopicTitle);
                    // Renders the post text with mention, topic-tag and web-URL styles; showText
                    // below draws it after the listeners are set.
                    mFlexibleRichTextView.setText(mBeans.TopicDiscussionContent, false, mStatus);
                    mFlexibleRichTextView.addRichTextStyle(new MentionUserPovideStyleData());
                    mFlexibleRichTextView.addRichTextStyle(new TownTalkPovideStyleData());
                    mFlexibleRichTextView.addRichTextStyle(new WebUrlPovideStyleData());
                    mFlexibleRichTextView.setOnTagContentClickListenter(new BaseRichTextStyle.OnTagContentClickListenter() {
                        @Override
                        public void onClick(int position, String value) {
                            // Dispatches on the first character of the tapped tag: "#" opens
                            // TopicActivity with topicid "null" and the tag as title, "@" shows a
                            // toast, anything else is opened as a URL in HtmlWebActivity with Obj
                            // "5". substring(0,1) needs a non-empty value.
                            if (value.substring(0,1).equals("#")){
                                Intent intent=new Intent(TopicDiscussionShowActivity.this, TopicActivity.class);
                                Bundle bundle=new Bundle();
                                Log.e("dynamic.TopicTitle","话题title"+ mBeans.TopicTitle);
                                bundle.putString("topicid","null");
                                bundle.putString("topictitle",value);
                                intent.putExtras(bundle);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }else if (value.substring(0,1).equals("@")){
                                Toast.makeText(getApplicationContext(), "该功能正在开发，敬请期待！！！",
                                        Toast.LENGTH_SHORT).show();
                            }else {
                                Intent intent = new Intent(TopicDiscussionShowActivity.this, HtmlWebActivity.class);
                                intent.putExtra("url", value);
                                intent.putExtra("dynamicid", topicdiscussionid);
                                intent.putExtra("Obj","5");
                                startActivity(intent);
                            }
                        }
                    });
                    // Keeps the status the view reports on click so the next setText call passes
                    // it back.
                    mFlexibleRichTextView.setOnFlexibleClickListener(new FlexibleRichTextView.OnFlexibleClickListener() {
                        @Override
                        public void onClick(int status) {
                            mStatus = status;
                        }
                    });
                    mFlexibleRichTextView.showText();
                    tvLike.setText(mBeans.TopicDiscussionLike);
                    // Expects a decimal integer string; a like count of "12" gives count 12.
                    count = Integer.parseInt(mBeans.TopicDiscussionLike);

                    // likestatus "0" means not liked and shows the plain icon; any other value is
                    // treated as liked. The like button ignores clicks until this sets like.
                    if (mBeans.TopicDiscussionLikeStatus.equals("0")) {
                        like = false;
                        btLike.getBackground().setAlpha(255);
                        btLike.setBackgroundResource(R.drawable.icon_like_new1);

                    } else {
                        like = true;
                        btLike.getBackground().setAlpha(255);
                        btLike.setBackgroundResource(R.drawable.icon_like_new1_yes);
                    }
                    //显示是否为虚假话题
                    if (mBeans.Tag.equals("3")){
                        // Tag "3" shows the false-information marker and hides the report button;
                        // any other tag does the reverse.
                        ivInformationFalse.setVisibility(View.VISIBLE);
                        btInvitationReport.setVisibility(View.GONE);
                    }else {
                        ivInformationFalse.setVisibility(View.GONE);
                        btInvitationReport.setVisibility(View.VISIBLE);
                    }
                    //显示圈子分享的url
                    if (!mBeans.ShareId.equals("null")){
                        // ShareId comes back as the text "null" when there is no shared link;
                        // otherwise the link box is shown and the rich text view is rendered again
                        // with ShareCommentContent, replacing the post text set above.
                        llCircleUrl.setVisibility(View.VISIBLE);
                        mFlexibleRichTextView.setText(mBeans.ShareCommentContent,false,mStatus);
                        mFlexibleRichTextView.addRichTextStyle(new MentionUserPovideStyleData());
                        mFlexibleRichTextView.addRichTextStyle(new TownTalkPovideStyleData());
                        mFlexibleRichTextView.addRichTextStyle(new WebUrlPovideStyleData());
                        mFlexibleRichTextView.setOnTagContentClickListenter(new BaseRichTextStyle.OnTagContentClickListenter() {
                            @Override
                            public void onClick(int position, String value) {
                                if (value.substring(0,1).equals("#")){
                                    Intent intent=new Intent(TopicDiscussionShowActivity.this, TopicActivity.class);
                                    Bundle bundle=new Bundle();
                                    Log.e("dynamic.TopicTitle","话题title"+ mBeans.TopicTitle);
                                    bundle.putString("topicid","null");
                                    bundle.putString("topictitle",value);
                                    intent.putExtras(bundle);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }else {
                                    Intent intent = new Intent(TopicDiscussionShowActivity.this, HtmlWebActivity.class);
                                    intent.putExtra("url", value);
                                    intent.putExtra("dynamicid", topicdiscussionid);
                                    intent.putExtra("Obj","5");

                                    Log.e("dynamicid","动态ID"+topicdiscussionid);
                                    startActivity(intent);
                                }
                            }
                        });
                        mFlexibleRichTextView.setOnFlexibleClickListener(new FlexibleRichTextView.OnFlexibleClickListener() {
                            @Override
                            public void onClick(int status) {
                                mStatus = status;
                            }
                        });
                        mFlexibleRichTextView.showText();
                        // When the share comment text renders empty, the text view is hidden so
                        // only the link box shows.
                        if (mFlexibleRichTextView.getText().equals("")){
                            mFlexibleRichTextView.setVisibility(View.GONE);
                        }
                        // The image shown here is the prefixed ShareImage; the raw ShareImage2
                        // value is what ShareWebActivity receives below.
                        shareUrl = mBeans.ShareUrl;
                        Log.e("shareUrl:",shareUrl);
                        Picasso.with(mContext).load(mBeans.ShareImage).resize(200, 200).into(ivPicture);
                        tvTitleShare.setText(mBeans.ShareTitle);
                        // Opens the shared page with its URL, title, raw image path, Obj "5" and
                        // this post's id.
                        tvTitleShare.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(TopicDiscussionShowActivity.this, ShareWebActivity.class);
                                intent.putExtra("url", mBeans.ShareUrl);
                                intent.putExtra("title", mBeans.ShareTitle);
                                intent.putExtra("image", mBeans.ShareImage2);
                                intent.putExtra("Obj","5");
                                intent.putExtra("dynamicid",topicdiscussionid);
                                startActivity(intent);
                            }
                        });

                    }
                }else if (msg.what == 0) {
                    // Sent by parseCommentJSON; 0 shows the no-comments label and 111 hides it.
                    tvCommNothing.setVisibility(View.VISIBLE);
                }else if (msg.what == 111){
                    tvCommNothing.setVisibility(View.GONE);
                }
            }
        };
        //通过话题名查询话题
        topichandler=new Handler(){
            @Override
            public void handleMessage(android.os.Message msg) {
                if (msg.what== 1){
                    Intent intent=new Intent(TopicDiscussionShowActivity.this, TopicActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("topicid",tmBeans.TopicId);
                    bundle.putString("topictitle",tmBeans.TopicTitle);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        };
        //处理关注
        followhandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                // Example: the label showed unfollow, the user tapped it, so followstate became
                // false; a 0 reply restores the unfollow label and sets followstate back to true.
                if (followstate == false) {
                    if (msg.what == 0) {
                        Toast.makeText(getApplicationContext(), "取消关注失败", Toast.LENGTH_SHORT).show();
                        ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
                        params.height = 110;
                        params.width = 250;
                        tvFollow.setText("取消关注");
                        tvFollow.setLayoutParams(params);
                        followstate = true;
                        Log.e(TAG, "关注失败");
                    } else if (msg.what == 1) {
                        Toast.makeText(getApplicationContext(), "取消关注成功", Toast.LENGTH_SHORT).show();
                        ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
                        params.height = 110;
                        params.width = 190;
                        tvFollow.setText("+关注");
                        followstate = false;
                    }
                } else {
                    if (msg.what == 0) {
                        Toast.makeText(getApplicationContext(), "关注失败", Toast.LENGTH_SHORT).show();
                        ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
                        params.height = 110;
                        params.width = 190;
                        tvFollow.setText("+关注");
                        tvFollow.setLayoutParams(params);
                        followstate = false;
                    } else if (msg.what == 1) {
                        Toast.makeText(getApplicationContext(), "关注成功", Toast.LENGTH_SHORT).show();
                        ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
                        params.height = 110;
                        params.width = 250;
                        tvFollow.setText("取消关注");
                        followstate = true;
                    }
                }
            }
        };
        // handlerCom and handlerLike must exist before any comment or like reply can arrive, so
        // they are created before the tasks start.
        initComment();
        initLike();
        initRefresh();
        // execute() runs these tasks one after another on AsyncTask's default serial executor:
        // post detail, then comments, then like names.
        new TopicDiscussionShowAsyncTask().execute();
        new CommentAsyncTask().execute();
        //点赞名单
        new LikeTopicNameAsyncTask().execute();
    }

    /**
     * Sets up pull-to-refresh for the comment list only; the post detail and like names are not
     * reloaded by it.
     */
    private void initRefresh() {
        mRefeshLayout = (SwipeRefreshLayout) this.findViewById(R.id.layout_topicdiscussionshow_refresh);
        mRefeshLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Empties the list the current adapter holds and redraws it, then replaces
                // commentList so the new load fills a separate list that onPostExecute binds to a
                // new adapter.
                commentList.clear();
                commentAdapter.notifyDataSetChanged();
                commentList = new ArrayList<>();
                new TopicDiscussionShowActivity.CommentAsyncTask().execute();
                // Stops the spinner at once; the reload finishes later in the background.
                mRefeshLayout.setRefreshing(false);
            }
        });
    }

    private void initLike() {
        // Shows the like count the server returned in parseLikeJSON when it sends 1.
        handlerLike = new Handler(){
            public  void handleMessage(Message msg){
                if(msg.what == 1){
                    tvLike.setText(likecount);
                }
            }
        };
    }
    private void initComment() {
        // Shows the outcome of posting a comment; on success the input field is cleared, though
        // the click handler has cleared it already.
        handlerCom = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    Toast.makeText(getApplicationContext(), "评论失败", Toast.LENGTH_SHORT).show();
                }else if (msg.what == 1) {
                    Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT).show();
                        etComment.setText("");
                }
            }
        };

    }
    //键盘消失
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点击空白位置 隐藏软键盘
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the soft keyboard when a touch goes down on a spot no child view consumes, then
        // falls through to the default handling.
        if(event.getAction()== MotionEvent.ACTION_DOWN) {

            if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
                mInputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Binds the views by id and installs the click listeners for topic, comment, head, back,
        // like and follow.
        nineLayout = findViewById(R.id.layout_nineTest_topic_discussion_show);
        ivHead = findViewById(R.id.civ_topicdiscussion_show_head);
        tvName = findViewById(R.id.tv_topicdiscussion_show_name);
        tvUptime = findViewById(R.id.tv_topicdiscussion_show_time);
        tvTopic = findViewById(R.id.tv_topicdiscussion_show_topic_name);
        tvFollow = findViewById(R.id.tv_topicdiscussionshow_user_follow);
        // Searches for the topic by its title; topichandler opens it if the search finds one.
        tvTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mBeans is needed for the title, so taps before the detail has loaded are
                // ignored.
                if (mBeans == null) return;
                new TopicAsyncTask().execute();
            }
        });
        tvContent = findViewById(R.id.tv_topicdiscussion_show_content);
        mFlexibleRichTextView = findViewById(R.id.frt_topicdiscussion_show_text_view);
        tvLike = findViewById(R.id.tv_topicdiscussion_show_likenum);
        recyclerComment = findViewById(R.id.recycler_topicdiscussion_comment);
        llComment = findViewById(R.id.ll_topicdiscussion_comment);
        etComment = findViewById(R.id.et_topicdiscussion_comment);
        btComment = findViewById(R.id.bt_topicdiscussion_comment);
        tvCommNothing = findViewById(R.id.tv_com_nothing);
        //分享到圈子
        ivPicture = findViewById(R.id.iv_image_share_to_topicshow);
        tvTitleShare = findViewById(R.id.tv_title_share_to_topicshow);
        llCircleUrl = findViewById(R.id.ll_topicshow_url);

        btInvitationReport = findViewById(R.id.bt_invitation_topicshow_report);
        ivInformationFalse = findViewById(R.id.iv_information_topicshow_false);
        //点赞名单
        ll_LikeUser = (LinearLayout) findViewById(R.id.lltopic_likeUser_new);
        tv_LikeUser = (TextView) findViewById(R.id.like_topic_name_new);

        // Sends a comment when the field has text, or shows a prompt when it is empty.
        btComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is copied into newcomment before the field is cleared, because the task
                // reads newcomment later on its background thread.
                newcomment = etComment.getText().toString();
                if (newcomment.equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入评论...", Toast.LENGTH_SHORT).show();
                } else {
                    new TopicDiscussionCommentAsyncTask().execute();
                    etComment.getText().clear();
                }
            }
        });
        //点击头像跳转
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the poster's profile only when a user id was found in preferences.
                if (userid != null) {
                    Intent intent = new Intent(TopicDiscussionShowActivity.this, UserInformationActivity.class);
                    intent.putExtra("releaseid", releaseid);
                    Log.e(TAG,"releaseid:"+releaseid);
                    startActivity(intent);
                }
            }
        });

        //返回
        ivBack = findViewById(R.id.iv_topicdiscussion_show_back_topic);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //点赞
        btLike = findViewById(R.id.bt_topicdiscussion_like);
        // Toggles the like icon at once, then posts the toggle; the server's reply supplies the
        // count shown in tvLike.
        btLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // like is null until the post detail has been applied, so clicks before then do
                // nothing.
                if (like == null) return;
                if (like == true) {
                    btLike.getBackground().setAlpha(255);
                    btLike.setBackgroundResource(R.drawable.icon_like_new1);
                    like = false;
                } else if (like == false) {
                    btLike.getBackground().setAlpha(255);
                    btLike.setBackgroundResource(R.drawable.icon_like_new1_yes);
                    like = true;
                }
                // The request carries no like or unlike flag; the same call is sent either way.
                new LikeAsyncTask().execute();
            }
        });
        // Decides from the label text, flips the label and width (190 px for follow, 250 px for
        // unfollow) and sets followstate to the new state, which followhandler then confirms or
        // reverts.
        tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvFollow.getText().toString().equals("+关注")) {
                    ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
                    params.height = 110;
                    params.width = 250;
                    tvFollow.setText("取消关注");
                    tvFollow.setLayoutParams(params);
                    followstate = true;
                } else {
                    ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
                    params.height = 110;
                    params.width = 190;
                    tvFollow.setText("+关注");
                    tvFollow.setLayoutParams(params);
                    followstate = false;
                }
                //处理关注
                new FollowAsyncTask().execute();
            }
        });
    }

    /**
     * 显示内容的解析方法
     */
    private void parseMediaJSON(String data) {
        // 解析数据
        try {
            // The service wraps its result in "d" as a string holding a JSON array; "[]" means no
            // post was found, and then no message is sent.
            JSONObject jsonObject1 = new JSONObject(data);
            String dataJson = jsonObject1.getString("d");
            if (!dataJson.equals("[]")) {
                JSONArray jsonArray = new JSONArray(dataJson);
                Message msg = new Message();
                murls = new ArrayList<>();
                mBeans = new TopicDiscussionBean();
                // Every element writes into the one mBeans instance and appends it to
                // topicdiscussionshowList; the request asks for a page size of 1, so one element
                // is expected.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    mBeans.TopicDiscussionId = jsonObject.getString("TopicDiscussionId");
                    mBeans.TopicTitle = jsonObject.getString("TopicTitle");
                    mBeans.TopicUserName = jsonObject.getString("UserName");
                    mBeans.TopicUserID = jsonObject.getString("UserId");
                    //图片地址
                    if (!jsonObject.getString("Images").equals("")){
                        // Images is a "|"-separated list of relative paths: "a.jpg|b.jpg" gives
                        // cyvodurl+"a.jpg" and cyvodurl+"b.jpg". The split pattern escapes "|"
                        // because it is a regex operator. A value without "|" gives one URL, and
                        // an empty one gives none.
                        if (jsonObject.getString("Images").toString().contains("|")) {
                            for (String img : jsonObject.getString("Images").toString().split("\\|")) {
                                String murlDynamiic = cyvodurl + img;
                                Log.e(TAG,"----1111--murlDynamiic"+murlDynamiic);
                                murls.add(murlDynamiic);
                                mBeans.TopicDiscussionImages.add(murlDynamiic);
                            }
                        } else {
                            String murlDynamiic = (cyvodurl + jsonObject.getString("Images")).toString();
                            murls.add(murlDynamiic);
                            Log.e(TAG,"----1111--murlDynamiic"+murlDynamiic);
                            mBeans.TopicDiscussionImages.add(cyvodurl + jsonObject.getString("Images"));
                        }
                    }else if (jsonObject.getString("Images") == null){
                        mBeans.TopicDiscussionImages.add(null);
                    }
                    // An empty imageName uses the default head image; otherwise the head URL is
                    // fetched here, on the background thread, before it is used.
                    if (jsonObject.getString("imageName").equals("")) {
                        mBeans.TopicUserHead = cyvodurl+"NewWeb/img/default.png";
                    } else {
                        //头像地址能访问时使用，否则用默认头像
                        try {
                            // The URL is used only when the connection opens and its final URL,
                            // after any redirect, equals the requested one ignoring case; when
                            // they differ TopicUserHead keeps whatever the bean already held.
                            URL myURLHead = new URL(cyvodurl+jsonObject.getString("imageName"));
                            URLConnection ucHead = myURLHead.openConnection();
                            InputStream isHead = ucHead.getInputStream();
                            String urlHead = ucHead.getURL().toString();
                            if ((cyvodurl+jsonObject.getString("imageName")).equalsIgnoreCase(urlHead)) {
                                mBeans.TopicUserHead = cyvodurl+jsonObject.getString("imageName");
                            }
                            isHead.close();
                        }catch (Exception e){
                            // Any failure to reach the head image falls back to the default head.
                            mBeans.TopicUserHead = cyvodurl+"NewWeb/img/default.png";
                        }
                    }
                    mBeans.TopicDiscussionContent = jsonObject.getString("DiscussionContents");
                    mBeans.TopicDiscussionComment = jsonObject.getString("commentnum");
                    mBeans.TopicDiscussionLike = jsonObject.getString("likenum");
                    mBeans.TopicDiscussionLikeStatus = jsonObject.getString("likestatus");
                    mBeans.TopicUpLoadTime = jsonObject.getString("ReleaseTime");
                    mBeans.FollowUserStatus = jsonObject.getString("followUserstatus");
                    //查询是否为虚假信息
                    mBeans.Tag = jsonObject.getString("Tag");
                    // ShareId, title, image and URL describe an attached shared link; when there
                    // is none, ShareId holds the text "null", which the handler checks for.
                    mBeans.ShareId = jsonObject.getString("ShareId");
                    mBeans.ShareTitle = jsonObject.getString("ShareTitle");
                    // ShareImage is prefixed for display, while ShareImage2 keeps the raw path
                    // passed on to ShareWebActivity.
                    mBeans.ShareImage = cyvodurl+jsonObject.getString("ShareImage");
                    mBeans.ShareImage2 = jsonObject.getString("ShareImage");
                    mBeans.ShareUrl = jsonObject.getString("ShareUrl");
                    mBeans.ShareCommentContent=jsonObject.getString("ShareCommentContent");
                    Log.e(TAG,"话题标题："+mBeans.ShareTitle);
                    topicdiscussionshowList.add(mBeans);
                }
                // Sent once after the loop; the handler was created on the main thread, so the
                // view updates run there.
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }catch (Exception e){
            // Any parse error, including a missing key, is only printed; no message is sent and
            // the views keep their layout defaults.
            e.printStackTrace();
        }
    }
    /**
     * Runs on CommentAsyncTask's background thread and asks for up to 999 comments from page 0;
     * parsed comments are appended to commentList, which is returned even when the call fails.
     */
    private List<CommentBean> getComment() {
        // JSONObject.quote wraps the id in double quotes and escapes it; a null id becomes the
        // text "null" first through String.valueOf.
        String param = "{'info':{'PageNo':'0','PageSize':'999','TopicDiscussionId':"+JSONObject.quote(String.valueOf(topicdiscussionid))+"}}";
        OkHttpClient client = new OkHttpClient();

        RequestBody body = RequestBody.create(JSON, param);
        Request request1 = new Request.Builder()
                .url(APIURL+"SearchTopicDiscussionComment")
                .post(body)
                .build();
        try {
            Response response = client.newCall(request1).execute();
            // A reply with a non-success HTTP status is skipped, so commentList comes back
            // unchanged.
            if (response.isSuccessful()) {
                String resultComment = response.body().string();
                parseCommentJSON(resultComment);
            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return commentList;
    }
    /**
     * 评论的解析方法
     */
    private void parseCommentJSON(String data) {
        // 解析数据
        try {
            // An empty "[]" result sends 0 so the no-comments label shows; otherwise 111 hides it
            // before the comments are added.
            JSONObject jsonObject2 = new JSONObject(data);
            comment = jsonObject2.getString("d");
            Message msg2 = new Message();
            if (comment.equals("[]")) {
                msg2.what = 0;
                handler.sendMessage(msg2);
            }else {
                msg2.what = 111;
                handler.sendMessage(msg2);
                // Each element becomes a new CommentBean appended to commentList; the head URL is
                // the imageName path prefixed with cyvodurl.
                JSONArray jsonArray2 = new JSONArray(comment);
                for (int j = 0; j < jsonArray2.length(); j++) {
                    comBeans = new CommentBean();
                    JSONObject jsonObject3 = jsonArray2.getJSONObject(j);
                    Log.e(TAG,jsonObject3.toString());
                    comBeans.CommentTime = jsonObject3.getString("CommentTime");
                    comBeans.CommentUserId = jsonObject3.getString("UserId");
                    comBeans.CommentContent = jsonObject3.getString("Comment");
                    //头像地址
                    comBeans.CommentUserImage = cyvodurl+jsonObject3.getString("imageName");
                    Log.e(TAG,cyvodurl+jsonObject3.getString("imageName"));
                    comBeans.CommentUserName = jsonObject3.getString("UserName");
                    // Appended from the background thread; the adapter is only built from this
                    // list afterwards, in onPostExecute on the main thread.
                    commentList.add(comBeans);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 分析是否评论成功
     */
    private void parseCommJSON(String data) {
        // 解析数据
        try {
            // The "d" value itself contains quote characters, so success is the seven-character
            // text "True" with its quotes, not plain True.
            JSONObject jsonObject3 = new JSONObject(data);
            commvalue = jsonObject3.getString("d");
            Message msg3 = new Message();
            // Only that exact text sends 1; any other reply sends 0 and the failure toast.
            if(commvalue.equals("\"True\"")){
                msg3.what=1;
                handlerCom.sendMessage(msg3);
            }else{
                msg3.what=0;
                handlerCom.sendMessage(msg3);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 分析点赞
     */
    private void parseLikeJSON(String data) {
        // 解析数据
        try {
            // Reads the new like count from "d", which arrives wrapped in quotes.
            JSONObject jsonObject4 = new JSONObject(data);
            String likevalue = jsonObject4.getString("d");
            Log.e(TAG,"点赞结果:"+likevalue);
            // Drops the first and last character: a "d" of "13" with its quotes gives likecount
            // 13. A value shorter than two characters throws and is caught below, and then nothing
            // is updated.
            likecount = likevalue.substring(1,likevalue.length()-1);
            Log.e(TAG,"点赞结果解析:"+likecount);
            Message msg4 = new Message();
            Log.e("result:","------..."+"----true");
            msg4.what = 1;
            // Reloads the like names so the name row matches the new like state.
            new LikeTopicNameAsyncTask().execute();
            // handlerLike then writes likecount into tvLike on the main thread.
            handlerLike.sendMessage(msg4);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Parses the SearchTopicShow reply; each element overwrites tmBeans, so the last topic in the
     * array is the one opened.
     */
    private void parseCircleJSON(String data) {
        // 解析数据
        try {
            JSONObject jsonObject5 = new JSONObject(data);
            String calueCircle = jsonObject5.getString("d");
            JSONArray jsonArray3 = new JSONArray(calueCircle);
            for (int j = 0; j < jsonArray3.length(); j++) {
                tmBeans = new TopicBean();
                JSONObject jsonObject6 = jsonArray3.getJSONObject(j);
                Log.e("动态信息获取Topic：",jsonObject6.toString());
                tmBeans.TopicId = jsonObject6.getString("TopicId");
                tmBeans.CircleId = jsonObject6.getString("CircleId");
                tmBeans.TopicTitle = jsonObject6.getString("TopicTitle");
                tmBeans.TopicContent = jsonObject6.getString("TopicContent");
                tmBeans.CircleName = jsonObject6.getString("CircleName");
                tmBeans.Contents = jsonObject6.getString("Contents");
                tmBeans.DiscussionCounts = jsonObject6.getString("DiscussionCounts");
                tmBeans.TopicFollowStatus = jsonObject6.getString("followTopicstatus");
                tmBeans.TopicFollowCounts = jsonObject6.getString("TopicFollowcounts");

            }
            Message msg5 = new Message();
            // Example: a reply with two topics sends 1 and opens the second one; an empty array
            // sends 0 and nothing opens.
            msg5.what = jsonArray3.length() > 0 ? 1 : 0;
            topichandler.sendMessage(msg5);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 分析关注
     */
    private void parseFollowJSON(String data) {
        // 解析数据
        try {
            Log.e(TAG,"resu1:");
            // As in parseCommJSON, only the quoted text "True" counts as success and sends 1;
            // anything else sends 0 so followhandler reverts the label.
            JSONObject jsonObject = new JSONObject(data);
            result = jsonObject.getString("d");
            Log.e("result:111",result);
            Log.e("resultdataJson:", data);
            Message msg = new Message();
            Log.e("result:",result);
            // A parse error sends nothing, so the label keeps the state the click gave it.
            if(result.equals("\"True\"")){
                Log.e(TAG,"result:"+"----------"+"true");
                msg.what = 1;
                followhandler.sendMessage(msg);
            } else {
                Log.e(TAG,"result:"+"----------"+"false");
                msg.what = 0;
                followhandler.sendMessage(msg);
            }
            Log.e(TAG,"resu2:");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the post detail; parseMediaJSON hands the result to handler, so onPostExecute has
     * nothing to do.
     */
    class TopicDiscussionShowAsyncTask extends AsyncTask<String, Void, List<TopicDiscussionBean>>{

        @Override
        protected List<TopicDiscussionBean> doInBackground(String... strings) {
            // MyStatus carries the current user's id, so the reply includes this user's like and
            // follow status.
            String param = "{'info':{'PageNo':'0','PageSize':'1','TopicDiscussionId':"+JSONObject.quote(String.valueOf(topicdiscussionid))+",'MyStatus':"+JSONObject.quote(String.valueOf(userid))+"}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, param);
            Request request = new Request.Builder()
                    .url(APIURL+"SearchTopicDiscussion")
                    .post(body)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    parseMediaJSON(result);
                }
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns the shared list; no caller in this class reads the returned value.
            return topicdiscussionshowList;
        }
        @Override
        protected void onPostExecute(List<TopicDiscussionBean> topicDiscussionBeans) {
            super.onPostExecute(topicDiscussionBeans);
        }
    }
    //话题
    class TopicAsyncTask extends AsyncTask<String, Void,  List<TopicBean>> {

        @Override
        protected List<TopicBean> doInBackground(String... strings) {
            // Searches the topic by the loaded post's title, which is why the title click waits
            // for mBeans.
            String param = "{'info':{'UserId':"+JSONObject.quote(String.valueOf(userid))+",'TopicTitle':"+JSONObject.quote(mBeans.TopicTitle)+"}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, param);
            Request request = new Request.Builder()
                    .url(APIURL+"SearchTopicShow")
                    .post(body)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    parseCircleJSON(result);
                }
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The result reaches the UI through topichandler, not through the return value.
            return null;
        }
    }

    /**
     * Loads the comment list in the background and binds it to the RecyclerView on the main
     * thread.
     */
    class CommentAsyncTask extends AsyncTask<String, Void, List<CommentBean>> {

        @Override
        protected List<CommentBean> doInBackground(String... strings) {
            return getComment();
        }
        @Override
        protected void onPostExecute(List<CommentBean> commentBeans) {
            super.onPostExecute(commentBeans);

            // A new layout manager and adapter are built on every load, each bound to the current
            // commentList instance.
            LinearLayoutManager managerComment = new LinearLayoutManager(getApplicationContext());
            commentAdapter = new DynamicCommentAdapter(getBaseContext(), commentList);

            recyclerComment.setLayoutManager(managerComment);
            recyclerComment.setAdapter(commentAdapter);
        }


    }

    /**
     * 点赞
     */
    class LikeAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Sends only the post and user ids; the body is the same for like and unlike.
            String param = "{'info':{'TopicDiscussionId':"+JSONObject.quote(String.valueOf(topicdiscussionid))+",'UserId':"+JSONObject.quote(String.valueOf(userid))+"}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, param);
            Request request3 = new Request.Builder()
                    .url(APIURL+"SetTopicDiscussionLike")
                    .post(body)
                    .build();
            try {
                Response response = client.newCall(request3).execute();
                if (response.isSuccessful()) {
                    String resultLike = response.body().string();
                    // A successful reply updates likecount and the like names through
                    // parseLikeJSON; a failed call changes nothing.
                    parseLikeJSON(resultLike);
                }
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return likeresult;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Posts the text held in newcomment under the key "Context" with the user and post ids.
     */
    class TopicDiscussionCommentAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // After a successful post only the toast and field reset follow; the new comment shows
            // in the list after a pull-to-refresh.
            String param = "{'info':{'UserId':"+JSONObject.quote(String.valueOf(userid))+",'Context':"+JSONObject.quote(newcomment)+",'TopicDiscussionId':"+JSONObject.quote(String.valueOf(topicdiscussionid))+"}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, param);
            Request request1 = new Request.Builder()
                    .url(APIURL+"SetTopicDiscussionComment")
                    .post(body)
                    .build();
            try {
                Response response = client.newCall(request1).execute();
                if (response.isSuccessful()) {
                    String s = response.body().string();
                    parseCommJSON(s);
                }
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return commvalue;
        }
    }

    /**
     * Sends a follow or unfollow for the poster; the body is the same in both cases, and
     * followhandler interprets the reply.
     */
    class FollowAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            Log.e("参数：","FollowUserID:"+releaseid+", UserId:"+userid);
            // FollowUserID is releaseid, the poster's id taken from the intent extras.
            String param = "{'info':{'FollowUserID':"+JSONObject.quote(String.valueOf(releaseid))+",'UserId':"+JSONObject.quote(String.valueOf(userid))+"}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, param);
            Request request1 = new Request.Builder()
                    .url(APIURL+"SetUserFollow")
                    .post(body)
                    .build();
            try {
                Response response = client.newCall(request1).execute();
                // A reply with a non-success HTTP status sends no message, so the label keeps the
                // state the click gave it.
                if (response.isSuccessful()) {
                    String resultFData = response.body().string();
                    parseFollowJSON(resultFData);
                }
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A network failure sends 0 so followhandler reverts the label just as it does for
                // a failed reply.
                followhandler.sendEmptyMessage(0);
            }
            return result;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }
    /**
     * 点赞名单
     */
    class LikeTopicNameAsyncTask extends AsyncTask<String, Void, List<UserBean>>{

        /**
         * The names are drawn by parseLikeNameJSON through runOnUiThread, so onPostExecute has
         * nothing to do.
         */
        @Override
        protected List<UserBean> doInBackground(String... strings) {
            return getLikeName();
        }

        @Override
        protected void onPostExecute(List<UserBean> userBeans) {
            super.onPostExecute(userBeans);
        }
    }

    /**
     * 获取点赞姓名
     */
    private List<UserBean> getLikeName() {
        // Asks for the users who liked this post; runs at start and again after each like reply.
        String param = "{'info':{'TopicDiscussionId':"+JSONObject.quote(String.valueOf(topicdiscussionid))+"}}";
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, param);
        Request request1 = new Request.Builder()
                .url(APIURL+"TopicDiscussionLikeUserinfo")
                .post(body)
                .build();
        try {
            Response response = client.newCall(request1).execute();
            if (response.isSuccessful()) {
                String resultLikeName = response.body().string();
                parseLikeNameJSON(resultLikeName);
            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns the shared likeNameList; the views are updated inside parseLikeNameJSON, not
        // from this value.
        return likeNameList;
    }

    /**
     * Rebuilds likeNameList from the reply, then joins the names for display on the main thread.
     */
    private void parseLikeNameJSON(String result) {
        try {
            JSONObject jsonObjectLikeName = new JSONObject(result);
            String dataJson = jsonObjectLikeName.getString("d");
            JSONArray jsonArray = new JSONArray(dataJson);
            // Cleared before refilling so repeated loads don't repeat names; a parse error before
            // this line leaves the old list in place.
            likeNameList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                UserBean userBean = new UserBean();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Log.e(TAG,"jsonObject:"+jsonObject);

                userBean.userName = jsonObject.getString("UserName");
                likeNameList.add(userBean);
            }
            // View changes must run on the main thread, and this method runs in doInBackground.
            TopicDiscussionShowActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String s="";
                    // Joins names with "、" and no separator after the last: A, B, C give "A、B、C";
                    // one name gives just that name.
                    for (int i = 0; i < likeNameList.size(); i++) {
                        if (likeNameList.size() - 1 == i)
                            s += likeNameList.get(i).userName;
                        else
                            s +=likeNameList.get(i).userName + "、";
                    }
                    tv_LikeUser.setText(s);
                    // An empty list hides the like-name row, and any names show it.
                    if (likeNameList.isEmpty()) {
                        ll_LikeUser.setVisibility(View.GONE);
                        Log.e(TAG,"0826wanshang03");
                    }else {
                        ll_LikeUser.setVisibility(View.VISIBLE);
                        Log.e(TAG,"0826wanshang04");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
