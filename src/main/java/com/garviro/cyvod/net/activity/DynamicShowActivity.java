/*
 * Shows one post ("dynamic") in full and lets the signed-in user comment on it, like it, report
 * it, follow its author and share it. Each network call is an AsyncTask or thread that posts a
 * JSON body and parses the reply's "d" string on a background thread. The parser then hands the
 * result back either by sending a Message to a Handler built on the main thread or through
 * runOnUiThread. The parsed post, the comment list and several flags (like, informtatus,
 * followstate, Obj/eventid/purposeid) are shared fields that the parsers and the click listeners
 * read and write. Most user actions also send a behavior record through initBehavior or
 * initBehavior2, using the latest AMap location fix.
 */
package com.garviro.cyvod.net.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.linkedin.LinkedIn;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.DynamicCommentAdapter;
import com.garviro.cyvod.net.bean.CircleBean;
import com.garviro.cyvod.net.bean.CommentBean;
import com.garviro.cyvod.net.bean.DuijieBean;
import com.garviro.cyvod.net.bean.DynamicBean;
import com.garviro.cyvod.net.bean.UserBean;
import com.garviro.cyvod.net.utils.HtmlUtil;
import com.garviro.cyvod.net.utils.NetRequest;
import com.garviro.cyvod.net.view.NewNineGridTestLayout;
import com.koudai.styletextview.BaseRichTextStyle;
import com.koudai.styletextview.FlexibleRichTextView;
import com.koudai.styletextview.styledata.imp.MentionUserPovideStyleData;
import com.koudai.styletextview.styledata.imp.TownTalkPovideStyleData;
import com.koudai.styletextview.styledata.imp.WebUrlPovideStyleData;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Implements AMapLocationListener so that onLocationChanged can fill latitude and longitude, which
 * every behavior record sends as text.
 */
public class DynamicShowActivity extends AppCompatActivity implements AMapLocationListener {
    Context mContext;
    RecyclerView recyclerComment;
    FlexibleRichTextView mFlexibleRichTextView;
    LinearLayout llComment;
    LinearLayout llCircleUrl;
    ImageView ivHead;
    ImageView ivLinkedin;
    TextView tvName, tvUptime, tvCircle, tvContent, tvLike, tvCommNothing, tvTitleShare, tvnum, tvInvitationReport,tvdiamiss;
    ImageView ivWeChat, ivWeChatCicle, ivQQ, ivQZone, ivSina, ivMyCicle, ivShare, ivBack, ivPicture,ivInformationFalse;
    Button btDuiJie, btComment, btLike, btInvitationReport;
    EditText etComment;
    /**
     * Holds the one post filled in by parseMediaJSON. It stays null until the detail request
     * succeeds, so code that reads it must run after handler receives message 1.
     */
    DynamicBean mBeans;
    CommentBean comBeans;
    CircleBean circleBeans;
    DuijieBean duijieBeans;
    private Handler handler;
    /**
     * Raw or derived "d" values written by the parse methods on background threads; several
     * AsyncTasks return them, but only the handlers act on the outcome.
     */
    String result, commvalue, dynamicid, likecount, likeresult, releaseid;
    private String comment, duijievalue;
    private String title;
    TextView tvFollow,tvFujian;
    Handler followhandler;
    String inform, followstatus, reportcount;
    String url;
    String userid;
    /**
     * Three states. It is null until the detail reply sets it in handler, which makes the like
     * button ignore taps until then; after that it tracks whether the current user likes the post.
     */
    private Boolean like;
    /**
     * True when the current user has reported this post. It is set to false in initView, replaced
     * by the server's answer in handlerInformCount, and flipped by handlerInform after each report
     * request.
     */
    private Boolean informtatus;
    /**
     * Mirrors what the follow button currently shows. The click listener sets it before the
     * request is sent, and followhandler reads it to know whether the request was a follow or an
     * unfollow.
     */
    boolean followstate;
    URL picurl11;
    String picture11;
    DynamicCommentAdapter commentAdapter;
    private Handler handlerCom;
    Handler handlerLike;
    Handler handlerDuijie;
    Handler handlerInform;
    Handler handlerInformCount;
    int count;
    String newcomment;
    NewNineGridTestLayout nineLayout;
    SwipeRefreshLayout mRefeshLayout;
    /**
     * Prefix joined to every relative image name the API returns. For example an "Images" value of
     * "a.jpg" becomes cyvodurl + "a.jpg" before Picasso or the grid loads it.
     */
    String cyvodurl = "http://www.portal.example/";
    /**
     * Full image URLs for the grid, rebuilt from scratch each time parseMediaJSON handles a
     * non-empty reply.
     */
    List<String> murls;
    /**
     * Expand or collapse state of the rich text view. The view's click listener updates it, and
     * every setText call passes it back so the state survives a re-render.
     */
    private int mStatus = 1;
    ArrayList<DynamicBean> dynamicList = new ArrayList<DynamicBean>();
    /**
     * Replaced by the list returned from each CommentAsyncTask; refresh and a successful comment
     * clear it first so the old rows vanish.
     */
    private List<CommentBean> commentList = new ArrayList<CommentBean>();
    /**
     * Replaced in onCreate by a handler that opens the circle page once parseCircleJSON has filled
     * circleBeans.
     */
    private Handler circlehandler = new Handler();
    String TradeStatus, TargetId;
    /**
     * Obj, eventid and purposeid are shared by all behavior records. Each action overwrites them
     * just before calling initBehavior or initBehavior2, so whichever action ran last decides what
     * the next record sends.
     */
    private String interfaceCircleName, Obj, ObjId, eventid, purposeid;
    private String clienttype;
    private List<DuijieBean> duijiedetailList = new ArrayList<DuijieBean>();
    String SecondId = "66"; //默认66
    public static final String TAG = "DynamicShowActivity";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One map reused by initBehavior and initBehavior2. Keys are overwritten but never removed, so
     * a TargetId put by a share stays in every later record.
     */
    HashMap<String, String> params = new HashMap<String, String>();
    /**
     * Each request appends a method name to this base. Each reply is a JSON object whose "d"
     * member holds a string that the parse methods read again as a JSON array or a quoted scalar.
     */
    private static final String APIURL = "http://api.portal.example/WebService.asmx/";
    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Stay null until onLocationChanged receives a fix with error code 0. Until then they are sent
     * as the text "null".
     */
    Double latitude, longitude;
    TextView tv_LikeUser;
    LinearLayout ll_LikeUser;
    /**
     * Shared between LikeNameAsyncTask's background parse and the UI runnable that joins the
     * names, and returned by getLikeName.
     */
    private List<UserBean> likeNameList = new ArrayList<>();

    /**
     * Reads the intent extras and the login id, fires the fetch tasks, and builds the Handlers
     * that turn background parse results into UI changes. The handlers are created here on the
     * main thread, so their handleMessage runs on the UI thread even though the parse methods send
     * from worker threads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_show);
        mContext = this;

        //登录userid
        SharedPreferences sp = getApplicationContext().getSharedPreferences("info", MODE_PRIVATE);
        // userid is null when nobody is signed in. Several listeners check it, and infoJson sends
        // it as the text "null" in request bodies.
        userid = sp.getString("id", null);
        // The launching intent must carry extras that include "Obj"; the Obj.equals call a few
        // lines below throws if "Obj" is absent.
        Bundle dynamic = getIntent().getExtras();
        dynamicid = dynamic.getString("dynamicid");

        releaseid = dynamic.getString("releaseid");

        shareUrl = dynamic.getString("shareUrl");

        // A missing share URL, or the literal text "null", falls back to a portal page built from
        // dynamicid, so shareUrl is never null when getTitleData reads it.
        if (TextUtils.isEmpty(shareUrl) || shareUrl.equals("null")) {
            shareUrl = "http://www.portal.example/mobileweb/DynamicShow.aspx?id=" + dynamicid;
        }

        Obj = dynamic.getString("Obj");

        // Starts a background thread that reads shareUrl and writes title. It must run after
        // shareUrl is settled above, and title may still be null when the share popup opens.
        getTitleData();

        // Requests a single location fix. The fix arrives later through onLocationChanged, so the
        // initBehavior call below sends whatever latitude and longitude hold at that moment.
        initLocation();

        // Normalizes Obj to two cases: "3" stays "3" and any other value becomes "4". For example
        // "1" turns into "4", so the branch for "4" below is the one taken.
        if (!Obj.equals("3")) {
            Obj = "4";
        }
        // Chooses the event and purpose ids for the view record. Each later action picks its own
        // pair from the same two-way split on Obj.
        if (Obj.equals("3") == true) {
            Obj = "3";
            eventid = "103";
            purposeid = "95";
        } else if (Obj.equals("4")) {
            Obj = "4";
            eventid = "71";
            purposeid = "71";
        }
        // ObjId is kept in step with dynamicid, although the behavior methods put dynamicid itself
        // under the "ObjId" key.
        ObjId = dynamicid;

        // Sends the view record with the ids chosen above.
        initBehavior();

        initView();

        // Loads the names of users who liked the post. This task uses runOnUiThread instead of a
        // Handler, so it can start before the handlers below exist.
        new LikeNameAsyncTask().execute();

        // Message 1 from parseMediaJSON paints the whole post from mBeans. Messages 0 and 111 from
        // parseCommentJSON show or hide the "no comments" text.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    followstatus = mBeans.FollowStatus;
                    // FollowStatus "0" shows the narrow follow label and "1" the wider unfollow
                    // label; any other value leaves the button and followstate unchanged.
                    if (followstatus.equals("0")) {
                        ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
                        params.height = 110;
                        params.width = 190;
                        tvFollow.setText("+关注");
                        tvFollow.setLayoutParams(params);
                        followstate = false;

                    } else if (followstatus.equals("1")) {
                        ViewGroup.LayoutParams params = tvFollow.getLayoutParams();//获得TextView的参数信息
                        params.height = 110;
                        params.width = 250;
                        tvFollow.setText("取消关注");
                        tvFollow.setLayoutParams(params);  //设置修改好的参数信息
                        followstate = true;
                    }
                    // parseMediaJSON creates murls together with mBeans before sending message 1,
                    // so murls is not null here; an empty list leaves the grid without URLs.
                    if (!murls.isEmpty()) {
                        nineLayout.setUrlList(murls);
                    }
                    ivHead.setTag(mBeans.DynamicUserHead);
                    Picasso.with(mContext).load(mBeans.DynamicUserHead).resize(200, 200).into(ivHead);
                    tvName.setText(mBeans.DynamicUserName);
                    tvUptime.setText(mBeans.DynamicUpLoadTime);

                    //接口返回时间中日期与时间以T分隔
                    tvUptime.setText(mBeans.DynamicUpLoadTime.replaceAll("T", " "));
                    tvCircle.setText(mBeans.DynamicCircleName);
                    // Only posts in the circle with this exact display name show the docking
                    // button; every other circle keeps it hidden.
                    if (mBeans.DynamicCircleName.equals("供给需求") == true) {
                        btDuiJie.setVisibility(View.VISIBLE);
                    }
                    // Passes mStatus so the text keeps its expanded or collapsed state. The three
                    // styles then mark mentions, topics and web URLs as clickable tags.
                    mFlexibleRichTextView.setText(mBeans.DynamicContent,false,mStatus);
                    mFlexibleRichTextView.addRichTextStyle(new MentionUserPovideStyleData());
                    mFlexibleRichTextView.addRichTextStyle(new TownTalkPovideStyleData());
                    mFlexibleRichTextView.addRichTextStyle(new WebUrlPovideStyleData());
                    // Dispatches on the tag's first character: "#" opens the topic page by title
                    // with the topic id "null", "@" only shows a toast, and anything else is
                    // opened as a URL. ShareObj is read when the tag is tapped, so by then it
                    // holds the Tag value assigned further down.
                    mFlexibleRichTextView.setOnTagContentClickListenter(new BaseRichTextStyle.OnTagContentClickListenter() {
                        @Override
                        public void onClick(int pos, String tagContent) {
                            if (tagContent.substring(0, 1).equals("#")) {
                                Intent intent = new Intent(DynamicShowActivity.this, TopicActivity.class);
                                Bundle bundle = new Bundle();
                                Log.e("dynamic.TopicTitle", "话题title" +  mBeans.TopicTitle);
                                bundle.putString("topicid", "null");
                                bundle.putString("topictitle", tagContent);
                                intent.putExtras(bundle);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                DynamicShowActivity.this.startActivity(intent);
                            } else if (tagContent.substring(0, 1).equals("@")) {
                                Toast.makeText(getApplicationContext(), "该功能正在开发，敬请期待！！！", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(DynamicShowActivity.this, HtmlWebActivity.class);
                                intent.putExtra("url", tagContent);
                                intent.putExtra("dynamicid",dynamicid);
                                intent.putExtra("Obj",ShareObj);
                                Log.e("dynamicid","动态ID"+dynamicid);
                                Log.e("Obj","ShareObjID"+ShareObj);
                                DynamicShowActivity.this.startActivity(intent);
                            }
                        }
                    });
                    // Stores the view's new expand state so the next setText call above passes it
                    // back.
                    mFlexibleRichTextView.setOnFlexibleClickListener(new FlexibleRichTextView.OnFlexibleClickListener() {
                        @Override
                        public void onClick(int id) {
                            mStatus = id;
                        }
                    });
                    mFlexibleRichTextView.showText();
                    // The like count comes straight from "likenum". Tapping like later replaces it
                    // with the count in the server's reply.
                    tvLike.setText(mBeans.DynamicLike);
                    count = Integer.parseInt(mBeans.DynamicLike);
                    // A likestatus of "0" means not liked; any other value counts as liked.
                    // Assigning like here is what enables the like button.
                    if (mBeans.DynamicLikeStatus.equals("0")) {
                        like = false;
                        btLike.getBackground().setAlpha(255);
                        btLike.setBackgroundResource(R.drawable.icon_like_new1);
                    } else {
                        like = true;
                        btLike.getBackground().setAlpha(255);
                        btLike.setBackgroundResource(R.drawable.icon_like_new1_yes);
                    }
                    tvInvitationReport.setText(mBeans.DynamicReport);
                    // ShareObj goes into the "Obj" extra of every web page opened from this post.
                    ShareObj=mBeans.Tag;

                    // A Tag of "3" shows the false-information mark and hides the report button;
                    // any other Tag shows the report button instead.
                    if (mBeans.Tag.equals("3")){
                        ivInformationFalse.setVisibility(View.VISIBLE);
                        btInvitationReport.setVisibility(View.GONE);

                    }else {
                        ivInformationFalse.setVisibility(View.GONE);
                        btInvitationReport.setVisibility(View.VISIBLE);
                    }

                    // An attachment value that is empty or the text "null" or "NULL" hides the
                    // attachment row. Any other value opens FujianShowActivity with that value as
                    // its URL.
                    if (mBeans.DynamicFujian.equals("null") || mBeans.DynamicFujian.length() == 0 || mBeans.DynamicFujian.equals("NULL")) {
                        llFujian.setVisibility(View.GONE);
                    } else {
                        llFujian.setVisibility(View.VISIBLE);

                        llFujian.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.e(TAG,":fujian");
                                Intent intent = new Intent(DynamicShowActivity.this, FujianShowActivity.class);
                                intent.putExtra("url",mBeans.DynamicFujian);
                                DynamicShowActivity.this.startActivity(intent);
                            }
                        });
                    }
                    // A ShareId other than the text "null" marks a post that shares a link. The
                    // same rich text view is reused, so its text is replaced by
                    // ShareCommentContent and the view is hidden when that text is empty.
                    if (!mBeans.ShareId.equals("null")) {
                        llCircleUrl.setVisibility(View.VISIBLE);
                        mFlexibleRichTextView.setText(mBeans.ShareCommentContent,false,mStatus);
                        mFlexibleRichTextView.addRichTextStyle(new MentionUserPovideStyleData());
                        mFlexibleRichTextView.addRichTextStyle(new TownTalkPovideStyleData());
                        mFlexibleRichTextView.addRichTextStyle(new WebUrlPovideStyleData());
                        mFlexibleRichTextView.setOnTagContentClickListenter(new BaseRichTextStyle.OnTagContentClickListenter() {
                            @Override
                            public void onClick(int pos, String tagContent) {
                                if (tagContent.substring(0, 1).equals("#")) {
                                    Intent intent = new Intent(DynamicShowActivity.this, TopicActivity.class);
                                    Bundle bundle = new Bundle();
                                    Log.e("dynamic.TopicTitle", "话题title" +  mBeans.TopicTitle);
                                    bundle.putString("topicid", "null");
                                    bundle.putString("topictitle", tagContent);
                                    intent.putExtras(bundle);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    DynamicShowActivity.this.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(DynamicShowActivity.this, HtmlWebActivity.class);
                                    intent.putExtra("url", tagContent);
                                    intent.putExtra("dynamicid",dynamicid);
                                    intent.putExtra("Obj",ShareObj);
                                    Log.e("dynamicid","动态ID"+dynamicid);
                                    Log.e("Obj","ShareObjID"+ShareObj);
                                    DynamicShowActivity.this.startActivity(intent);
                                }
                            }
                        });
                        mFlexibleRichTextView.setOnFlexibleClickListener(new FlexibleRichTextView.OnFlexibleClickListener() {
                            @Override
                            public void onClick(int id) {
                                mStatus = id;
                            }
                        });
                        mFlexibleRichTextView.showText();
                        if (mFlexibleRichTextView.getText().equals("")) {
                            mFlexibleRichTextView.setVisibility(View.GONE);
                        }
                        String shareImage = mBeans.ShareImage;
                        // Replaces shareUrl with the linked page, so the share popup shares that
                        // page. title was fetched by getTitleData from the earlier URL.
                        shareUrl = mBeans.ShareUrl;
                        Log.e("shareUrl:",""+shareUrl);
                        Picasso.with(mContext).load(shareImage).resize(200, 200).into(ivPicture);
                        tvTitleShare.setText(mBeans.ShareTitle);

                        // Opens the linked page. The plain ShareImage value (without cyvodurl) is
                        // passed as the image, along with ShareObj and dynamicid.
                        tvTitleShare.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(DynamicShowActivity.this, ShareWebActivity.class);
                                intent.putExtra("url", mBeans.ShareUrl);
                                intent.putExtra("title", mBeans.ShareTitle);
                                intent.putExtra("image", mBeans.ShareImage2);

                                intent.putExtra("Obj", ShareObj);
                                intent.putExtra("dynamicid", dynamicid);

                                DynamicShowActivity.this.startActivity(intent);
                            }
                        });
                    }
                } else if (msg.what == 0) {
                    tvCommNothing.setVisibility(View.VISIBLE);
                } else if (msg.what == 111) {
                    tvCommNothing.setVisibility(View.GONE);
                }
            }
        };

        // Receives message 1 only when the circle search returned at least one row. It opens
        // CircleShowActivity with every field of the last parsed CircleBean.
        circlehandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    Intent intent = new Intent(DynamicShowActivity.this, CircleShowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("circleid", circleBeans.CircleId);
                    bundle.putString("circlename", circleBeans.Circlename);
                    bundle.putString("circledes", circleBeans.CircleDescription);
                    bundle.putString("circlestatus", circleBeans.CircleStatus);
                    bundle.putString("count", circleBeans.CircleFollowCount);
                    bundle.putString("topicCount", circleBeans.CircleTopicCount);
                    bundle.putString("dynamicCount", circleBeans.CircleDynamicCount);
                    bundle.putString("demandCount", circleBeans.DemandCount);
                    bundle.putString("circleCreater", circleBeans.CircleCreater);
                    bundle.putString("passwordTag", circleBeans.PasswordTag);
                    bundle.putString("createrId", circleBeans.CreaterId);
                    bundle.putString("createPassword", circleBeans.CreatePassword);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                }
            }
        };

        // Each docking row parsed sends one message, so TradeStatus ends up holding the trade
        // status of the last row.
        handlerDuijie = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    TradeStatus = duijieBeans.DuijieTradeStatus;
                }
            }
        };

        // Runs after each report or un-report request, with reportcount already taken from the
        // reply. It flips informtatus and colors the button: green once the report is withdrawn,
        // yellow once it is placed.
        handlerInform = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 0) {
                    if (msg.what == 1) {
                        if (informtatus == true) {
                            tvInvitationReport.setText(reportcount);
                            btInvitationReport.getBackground().setAlpha(255);
                            btInvitationReport.setBackgroundResource(R.drawable.report_green);
                            informtatus = false;

                        } else if (informtatus == false) {
                            tvInvitationReport.setText(reportcount);
                            btInvitationReport.getBackground().setAlpha(255);
                            btInvitationReport.setBackgroundResource(R.drawable.report_yellow);
                            informtatus = true;
                        }
                    }
                }
            }
        };

        handlerInformCount = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    informtatus = true;
                    btInvitationReport.getBackground().setAlpha(255);
                    btInvitationReport.setBackgroundResource(R.drawable.report_yellow);

                } else if (msg.what == 0) {
                    informtatus = false;
                    btInvitationReport.getBackground().setAlpha(255);
                    btInvitationReport.setBackgroundResource(R.drawable.report_green);
                }
            }
        };

        // followstate already holds the state the click moved to, so false means an unfollow was
        // sent and true means a follow. Message 0 puts the label back to the opposite state, and
        // message 1 confirms the new state with a toast.
        followhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (followstate == false) {
                    if (msg.what == 0) {
                        Toast.makeText(getApplicationContext(), "取消关注失败", Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "关注失败");
                        ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
                        params.width = 250;
                        tvFollow.setText("取消关注");
                        tvFollow.setLayoutParams(params);
                        followstate = true;
                    } else if (msg.what == 1) {
                        Toast.makeText(getApplicationContext(), "取消关注成功", Toast.LENGTH_SHORT).show();
                        ViewGroup.LayoutParams params = tvFollow.getLayoutParams();//获得TextView的参数信息
                        params.height = 110;
                        params.width = 190;
                        tvFollow.setText("+关注");
                        followstate = false;
                        Log.e(TAG, "关注成功");
                    }
                } else {
                    if (msg.what == 0) {
                        Toast.makeText(getApplicationContext(), "关注失败", Toast.LENGTH_SHORT).show();
                        ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
                        params.width = 190;
                        tvFollow.setText("+关注");
                        tvFollow.setLayoutParams(params);
                        followstate = false;
                    } else if (msg.what == 1) {
                        Toast.makeText(getApplicationContext(), "关注成功", Toast.LENGTH_SHORT).show();
                        ViewGroup.LayoutParams params = tvFollow.getLayoutParams();//获得TextView的参数信息
                        params.height = 110;
                        params.width = 250;
                        tvFollow.setText("取消关注");
                        followstate = true;
                    }
                }
            }
        };

        // These handlers must exist before the fetch tasks below start, because the parse methods
        // send to them from worker threads.
        initComment();
        initLike();
        initRefresh();
        // The docking query fills duijievalue, which the docking button needs before it will react
        // to a tap.
        new DuijieAsyncTask().execute();
        //查询动态详情
        new DynamicShowAsyncTask().execute();
        //查询动态是否被举报
        new InformAsyncTask().execute();
        //查询评论
        new CommentAsyncTask().execute();

        // The share icon opens the bottom popup built by initPopWindow.
        findViewById(R.id.iv_htmlview_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initPopWindow(view);
            }
        });

    }

    /**
     * Pull to refresh reloads only the comments. The spinner is stopped at once, before the reload
     * finishes, and CommentAsyncTask then replaces the list and the adapter.
     */
    private void initRefresh() {
        mRefeshLayout = findViewById(R.id.layout_dynamicshow_refresh);
        mRefeshLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the list and notifying the adapter removes the old rows straight away,
                // so they do not stay on screen while the new page loads.
                commentList.clear();
                commentAdapter.notifyDataSetChanged();
                new CommentAsyncTask().execute();
                mRefeshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * handlerLike shows likecount after parseLikeJSON has stripped it from the reply. Any message
     * other than 1 leaves the count unchanged.
     */
    private void initLike() {
        handlerLike = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 0) {
                    if (msg.what == 1) {
                        tvLike.setText(likecount);
                    }
                }
            }
        };
    }

    /**
     * handlerCom gets the result of posting a comment. Message 0 (a failed request or a reply
     * other than True) puts the typed text back, since the click listener cleared the box; message
     * 1 reloads all comments.
     */
    private void initComment() {
        //发布评论结果的handler
        handlerCom = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    Toast.makeText(getApplicationContext(), "评论失败", Toast.LENGTH_SHORT).show();
                    etComment.setText(newcomment);
                } else if (msg.what == 1) {
                    Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT).show();
                    commentList.clear();
                    commentAdapter.notifyDataSetChanged();
                    new CommentAsyncTask().execute();
                    etComment.setText("");
                }
            }
        };
    }


    /**
     * An activity's onTouchEvent only receives touches that no view consumed, so touching empty
     * space hides the soft keyboard on ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(DynamicShowActivity.this.INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Looks up the views and wires their click listeners. Most listeners depend on fields that
     * later replies fill, and ignore taps or fall back until those fields are set.
     */
    private void initView() {
        // Starts as false rather than null, so the report button's check can unbox it even before
        // the report query returns.
        informtatus = false;
        ivInformationFalse = findViewById(R.id.iv_information_false);
        nineLayout = findViewById(R.id.layout_nineTest_dynamic_show);
        ivHead = findViewById(R.id.civ_dynamic_show_head);
        tvName = findViewById(R.id.tv_dynamic_show_name);
        tvUptime = findViewById(R.id.tv_dynamic_show_time);
        tvCircle = findViewById(R.id.tv_dynamic_show_circle_name);
        btDuiJie = findViewById(R.id.bt_dynamic_show_duijie);
        tvFollow = findViewById(R.id.tv_dymamicshow_follow);
        ll_LikeUser = findViewById(R.id.ll_likeUser_new);
        tv_LikeUser = findViewById(R.id.like_name_new);
        // A reply of "[]" from the docking query means the user has no trade on this post yet,
        // which opens the docking form with the post and releaser ids. Any other reply opens the
        // trade stage page with the current TradeStatus.
        btDuiJie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // duijievalue stays null until parseDuijieJSON runs, and remains null if that
                // request or its parsing fails, so taps before then do nothing.
                if (duijievalue == null) {
                    return;
                }
                if (duijievalue.equals("[]")) {
                    Intent intent = new Intent(DynamicShowActivity.this, ChengguoduijieActivity.class);
                    intent.putExtra("demandId", dynamicid);
                    Log.e(TAG, "demandId:" + dynamicid);
                    // mBeans must already be loaded here; a tap before the detail reply arrives
                    // would read ReleaserId from a null bean.
                    intent.putExtra("releaserid", mBeans.ReleaserId);
                    Log.e(TAG, "releaserid:" + mBeans.ReleaserId);
                    intent.putExtra("SecondId", SecondId);
                    DynamicShowActivity.this.startActivity(intent);
                } else {
                    Intent intent = new Intent(DynamicShowActivity.this, ChengguoJieduanActivity.class);
                    intent.putExtra("TradeStatus", TradeStatus);
                    Log.e(TAG, "TradeStatus" + TradeStatus);
                    intent.putExtra("SecondId", SecondId);
                    DynamicShowActivity.this.startActivity(intent);
                }
            }
        });
        // Searches for the circle by the name currently displayed, so it only finds something
        // after handler has painted the post.
        tvCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interfaceCircleName = tvCircle.getText().toString();
                new CircleAsyncTask().execute();
                Log.e(TAG, "Circle:" + tvCircle.getText());
            }
        });
        tvContent = findViewById(R.id.tv_dynamic_show_content);
        mFlexibleRichTextView=findViewById(R.id.frt_dynamic_show_text_view);

        tvLike = findViewById(R.id.tv_dynamic_show_likenum);
        recyclerComment = findViewById(R.id.recycler_dynamic_comment);
        llComment = findViewById(R.id.ll_dynamic_comment);
        etComment = findViewById(R.id.et_dynamic_comment);
        btComment = findViewById(R.id.bt_dynamic_comment);
        tvCommNothing = findViewById(R.id.tv_com_nothing);
        ivPicture = findViewById(R.id.iv_image_share_to_dynamicshow);
        tvTitleShare = findViewById(R.id.tv_title_share_to_dynamicshow);
        llCircleUrl = findViewById(R.id.ll_dynamiccircleshow_url);

        llFujian = findViewById(R.id.ll_fujian_show);
        tvFujian = findViewById(R.id.tv_fujian_show);

        //评论
        btComment.setOnClickListener(new View.OnClickListener() {
            // Empty input only shows a prompt. Otherwise the text is posted, the box is cleared,
            // and a comment behavior record is sent.
            @Override
            public void onClick(View view) {
                newcomment = etComment.getText().toString();
                if (newcomment.equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入评论...", Toast.LENGTH_SHORT).show();
                } else {
                    // The task reads the newcomment field, not the EditText, so clearing the box
                    // right after starting it does not change what is sent.
                    new DynamicCommentAsyncTask().execute();

                    etComment.getText().clear();
                    // Picks the comment event ids from the same "3" or "4" split on Obj that
                    // onCreate used.
                    if (Obj.equals("3") == true) {
                        Obj = "3";
                        eventid = "104";
                        purposeid = "96";
                    } else if (Obj.equals("4")) {
                        Obj = "4";
                        eventid = "69";
                        purposeid = "69";
                    }

                    ObjId = dynamicid;
                    initBehavior();
                }
            }
        });
        //进入用户信息页面
        ivHead.setOnClickListener(new View.OnClickListener() {
            // Opens the author's profile using the releaseid extra; guests get no response.
            @Override
            public void onClick(View view) {
                if(userid!=null) {
                    Intent intent = new Intent(DynamicShowActivity.this, UserInformationActivity.class);
                    intent.putExtra("releaseid", releaseid);
                    Log.e(TAG,"releaseid:"+releaseid);
                    startActivity(intent);
                }
            }
        });
        ivBack = findViewById(R.id.iv_dyanmic_show_back_circle);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //点赞

        btLike = findViewById(R.id.bt_dynamic_like);

        // Changes the icon at once and then sends SetDynamicLike in both directions. Only the
        // change to liked sends a behavior record. The count shown afterwards comes from the
        // server's reply via handlerLike.
        btLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // like is null until the detail reply arrives, so early taps are ignored.
                if (like == null) {
                    return;
                }
                if(like==true){
                    btLike.getBackground().setAlpha(255);
                    btLike.setBackgroundResource(R.drawable.icon_like_new1);

                    like=false;
                }else if(like==false){
                    btLike.getBackground().setAlpha(255);
                    btLike.setBackgroundResource(R.drawable.icon_like_new1_yes);
                    like=true;
                    if(Obj.equals("3")==true){
                        Obj="3";
                        eventid="105";
                        purposeid="97";
                    }else if(Obj.equals("4")){
                        Obj="4";
                        eventid="70";
                        purposeid = "70";
                    }
                    ObjId=dynamicid;
                    initBehavior();
                }
                // The same request goes out for like and unlike; parseLikeJSON then shows the
                // returned count and reloads the liker names.
                new LikeAsyncTask().execute();

            }

        });

        //动态举报
        tvInvitationReport = findViewById(R.id.tv_invitation_report);
        // Guests get a login prompt. Signed-in users get a confirm dialog that either withdraws or
        // places a report, depending on informtatus.
        btInvitationReport = findViewById(R.id.bt_invitation_report);
        btInvitationReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userid != null) {
                    Log.v(TAG, "进来了：：：" + userid);
                    if (informtatus == true) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DynamicShowActivity.this);
                        builder.setTitle("举报提示：");
                        builder.setMessage("您确定要取消举报该动态吗？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                // Withdrawing uses the same SetDynamicInform request as placing a
                                // report. Until handlerInform recolors it, the button shows a
                                // neutral icon.
                                new InvitationReportAsyncTask().execute();
                                btInvitationReport.getBackground().setAlpha(255);
                                btInvitationReport.setBackgroundResource(R.drawable.play_inform_null);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.cancel();
                            }
                        });
                        builder.show();

                    } else {
                        Log.v(TAG, "进来了dynamicid：：：" + dynamicid);

                        AlertDialog.Builder builder = new AlertDialog.Builder(DynamicShowActivity.this);
                        builder.setTitle("举报提示：该动态存在虚假信息");
                        builder.setMessage("您确定要举报该动态吗？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                new InvitationReportAsyncTask().execute();
                                btInvitationReport.getBackground().setAlpha(255);
                                btInvitationReport.setBackgroundResource(R.drawable.play_inform_null);

                                if (userid != null) {

                                    // Reporting always sets Obj to "4", so from here on every
                                    // action in this screen takes its "4" branch, even for a post
                                    // that arrived with Obj "3".
                                    Obj = "4";
                                    ObjId = dynamicid;
                                    eventid = "27";
                                    purposeid = "27";
                                    // Restarts the one-shot location request. This record still
                                    // sends the coordinates held now, not the fix that may come
                                    // from this restart.
                                    initLocation();
                                    initBehavior();
                                }
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.cancel();
                            }
                        });
                        builder.show();

                    }
                } else {
                    Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
                }

            }
        });
        //关注
        tvFollow.setOnClickListener(new View.OnClickListener() {
            // Chooses follow or unfollow from the label text, flips the label and followstate at
            // once, then sends SetUserFollow; followhandler reverts the label if the request
            // fails.
            @Override
            public void onClick(View view) {
                if (tvFollow.getText().toString().equals("+关注")) {
                    ViewGroup.LayoutParams params = tvFollow.getLayoutParams();//获得TextView的参数信息
                    params.height = 110;
                    params.width = 250;
                    tvFollow.setText("取消关注");
                    tvFollow.setLayoutParams(params);  //设置修改好的参数信息
                    followstate = true;
                } else {
                    ViewGroup.LayoutParams params = tvFollow.getLayoutParams();//获得TextView的参数信息
                    params.height = 110;
                    params.width = 190;
                    tvFollow.setText("+关注");
                    tvFollow.setLayoutParams(params);  //设置修改好的参数信息
                    followstate = false;
                }
                new FollowAsyncTask().execute();
                // Sends a behavior record with whatever eventid and purposeid the last action
                // left, since this listener sets none of its own.
                initBehavior();

            }
        });


    }

    /**
     * Fetches the comment list as one page of up to 999 rows, synchronously; it must run off the
     * main thread, which CommentAsyncTask ensures. It returns a new list each call, empty when the
     * request or its parsing fails.
     */
    private List<CommentBean> getComment(){
            String jsonStr_search = infoJson("PageNo", "0", "PageSize", "999", "DynamicId", dynamicid);
            List<CommentBean> list = new ArrayList<CommentBean>();
            OkHttpClient mOkHttpClient = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, jsonStr_search);
            Request request = new Request.Builder()
                    .url(APIURL + "SearchDynamicComment")
                    .post(body)
                    .build();
            // try-with-resources closes the response. A failed or non-2xx response sends no
            // message, so the "no comments" text keeps its previous state.
            try (Response response = mOkHttpClient.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    String resopnseData = response.body().string();
                    parseCommentJSON(resopnseData, list);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return list;

    }

    //解析动态评论JSON
    private void parseCommentJSON(String jsonData, List<CommentBean> list) {
        // Turns the "d" array into CommentBeans appended to the list. It first tells handler
        // whether the array is empty ("[]" sends 0, anything else 111); 111 is sent before the
        // rows are parsed.
        try {

            JSONObject jsonObject = new JSONObject(jsonData);
            comment = jsonObject.getString("d");
            Message msg = new Message();
            if (comment.equals("[]")){
                msg.what = 0;

                handler.sendMessage(msg);
            }else {
                msg.what = 111;
                handler.sendMessage(msg);

                JSONArray jsonArray = new JSONArray(comment);
                for (int i = 0; i < jsonArray.length(); i++) {
                    comBeans = new CommentBean();
                    JSONObject comObject = jsonArray.getJSONObject(i);

                    Log.e(TAG,comObject.toString());

                    comBeans.CommentTime = comObject.getString("CreatTime");
                    comBeans.CommentUserId = comObject.getString("UserId");
                    comBeans.CommentContent = comObject.getString("Comment");
                    // Avatar URLs are built by prefixing cyvodurl to "imageName", so an empty name
                    // becomes the bare prefix.
                    comBeans.CommentUserImage = cyvodurl + comObject.getString("imageName");
                    Log.e(TAG,cyvodurl + comObject.getString("imageName"));
                    comBeans.CommentUserName = comObject.getString("UserName");

                    list.add(comBeans);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //解析动态评论是否成功的接口
    private void parseCommJSON(String jsonData) {
        // A comment succeeded only when "d" is exactly the quoted text "True", including the
        // quotes. Any other value, such as "\"False\"", sends 0 to handlerCom.
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            commvalue = jsonObject.getString("d");

            Message msg = new Message();
            if (commvalue.equals("\"True\"")) {
                msg.what = 1;
                handlerCom.sendMessage(msg);
            } else {
                msg.what = 0;
                handlerCom.sendMessage(msg);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    //解析动态点赞JSON
    private void parseLikeJSON(String jsonData) {
        // The reply's "d" is a quoted number. Cutting one character from each end turns "\"12\""
        // into "12" for handlerLike. A "d" shorter than two characters throws, which the catch
        // swallows, and nothing is sent.
        try {
            JSONObject jsonObject = new JSONObject(jsonData);

            String likeStatus = jsonObject.getString("d");
            Log.e(TAG, "点赞结果:" + likeStatus);
            likecount = likeStatus.substring(1, likeStatus.length() - 1);

            Log.e(TAG, "点赞结果解析:" + likecount);

            Message msg = new Message();
            Log.e("result:", "------...----true");
            msg.what = 1;
            // Each like or unlike also reloads the liker names, so the name row follows the new
            // count.
            new LikeNameAsyncTask().execute();
            handlerLike.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //按键值对组装 {"info":{...}} 请求体
    private String infoJson(String... pairs) {
        // Builds a request body from key/value pairs, e.g. ("DynamicId","7","UserId",null) gives
        // {"info":{"DynamicId":"7","UserId":"null"}}. A null value becomes the text "null" through
        // String.valueOf(Object), and a trailing key without a value is dropped by the i + 1
        // bound.
        JSONObject info = new JSONObject();
        try {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                info.put(pairs[i], String.valueOf(pairs[i + 1]));
            }
            return new JSONObject().put("info", info).toString();
        } catch (JSONException e) {
            // JSONObject.put only throws for a null key here, which these callers never pass; if
            // it does throw, the JSONException becomes an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    //查询谁给动态点赞
    private List<UserBean> getLikeName() {
        // Synchronous request for the users who liked this post. It returns the shared
        // likeNameList after parseLikeNameJSON has refilled it and queued the UI update.
        String jsonStr_search = infoJson("DynamicId", dynamicid);

        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, jsonStr_search);
        Request request = new Request.Builder()
                .url(APIURL + "DynamicLikeUserinfo")
                .post(body)
                .build();
        try (Response response = mOkHttpClient.newCall(request).execute()) {
            if (response.isSuccessful()) {
                String resopnseData = response.body().string();
                parseLikeNameJSON(resopnseData);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return likeNameList;

    }

    //解析谁给动态点赞JSON
    private void parseLikeNameJSON(String jsonData) {
        // Refills likeNameList from the reply on the worker thread, then joins the names on the UI
        // thread. When parsing fails the list and the row keep their previous contents.
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String likeUsers = jsonObject.getString("d");
            JSONArray jsonArray = new JSONArray(likeUsers);
            // Clearing before refilling keeps repeated loads, such as one after every like, from
            // piling up duplicate names.
            likeNameList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                UserBean bean=new UserBean();
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                Log.e(TAG,"jsonObject:"+jsonObject1);
                bean.userName = jsonObject1.getString("UserName");
                likeNameList.add(bean);
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG,"zll002"+likeNameList);
                    String liker = "";
                    // Puts "、" between names but not after the last one, so ["A","B","C"] becomes
                    // "A、B、C". An empty list yields "" and hides the row.
                    for (int i = 0; i < likeNameList.size(); i++) {
                        if ((likeNameList.size() - 1) == i) {
                            liker = liker + likeNameList.get(i).userName;
                        } else {
                            liker = liker + likeNameList.get(i).userName + "、";
                        }
                    }
                    tv_LikeUser.setText(liker);
                    if(likeNameList.isEmpty()){
                        Log.e(TAG,"0826wanshang03");
                        ll_LikeUser.setVisibility(View.GONE);
                    }else{
                        Log.e(TAG,"0826wanshang04");
                        ll_LikeUser.setVisibility(View.VISIBLE);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Parses the circle search reply. circleBeans is overwritten on each pass, so only the last
     * row reaches circlehandler; an empty array sends 0, which circlehandler ignores.
     */
    private void parseCircleJSON(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String value = jsonObject.getString("d");
            JSONArray jsonArray = new JSONArray(value);
            for (int i = 0; i < jsonArray.length(); i++) {
                circleBeans = new CircleBean();
                JSONObject cObject = jsonArray.getJSONObject(i);
                Log.e("动态信息获取：", cObject.optString("CircleId"));
                circleBeans.CircleId = cObject.getString("CircleId");
                circleBeans.Circlename = cObject.getString("CircleName");
                circleBeans.CircleDescription = cObject.getString("Description");
                circleBeans.CircleStatus = cObject.getString("followstatus");
                circleBeans.CircleFollowCount = cObject.getString("counts");
                circleBeans.DemandCount = cObject.getString("demandcounts");
                circleBeans.CircleTopicCount = cObject.getString("topiccounts");
                circleBeans.CircleDynamicCount = cObject.getString("dynamiccounts");
                circleBeans.CircleCreater = cObject.getString("CircleCreater");
                circleBeans.PasswordTag = cObject.getString("PasswordTag");
                circleBeans.CreaterId = cObject.getString("CreaterId");
                circleBeans.CreatePassword = cObject.getString("CreatePassword");

            }
            Message msg = new Message();
            msg.what = jsonArray.length() > 0 ? 1 : 0;
            circlehandler.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fire-and-forget behavior record through NetRequest; both callbacks are empty, so a failed
     * record is not retried or reported. "ObjId" is filled from dynamicid, and a TargetId left in
     * params by an earlier share is sent as well.
     */
    private void initBehavior() {
        clienttype = "android";
        url = "http://api.portal.example/WebService.asmx/RecordBehavior";
        //参数
        params.put("EventId", eventid);   //用户行为事件id
        params.put("PurposeId", purposeid);
        params.put("UserId", userid);
        params.put("ClientType", clienttype);
        params.put("Obj", Obj);
        params.put("ObjId", dynamicid);
        // Appending "" turns a Double into its text; before any fix this sends "null".
        params.put("Longitude", longitude + "");
        params.put("Latitude", latitude + "");
        Log.e(TAG, "经纬度,dynamicshow来了" + latitude + "," + longitude);

        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {

            @Override
            public void requestSuccess(String result) throws Exception {

            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }

    //解析对接情况JSON
    private void parseDuijieJSON(String jsonData) {
        // Stores the raw "d" value in duijievalue even for guests, so the docking button can tell
        // "[]" apart from a non-empty reply. Only signed-in users get DuijieBeans built and added
        // to the list.
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            duijievalue = jsonObject.getString("d");
            Log.e(TAG, "duijievalue::::" + duijievalue);
            JSONArray jsonArray = new JSONArray(duijievalue);

            if (userid != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    duijieBeans = new DuijieBean();
                    JSONObject djObject = jsonArray.getJSONObject(i);

                    Log.e(TAG, "parseDuijieJSONjsonObject:" + djObject);

                    duijieBeans.DuijieDemandId = djObject.getString("musicId");
                    duijieBeans.DuijieReleaserId = djObject.getString("releaserId");
                    duijieBeans.DuijieDemanderId = djObject.getString("demanderId");
                    duijieBeans.DuijieTradeStyle = djObject.getString("tradeStyle");
                    duijieBeans.DuijieDemanderWorkPlace = djObject.getString("demanderWorkPlace");
                    duijieBeans.DuijieDemanderTelPhone = djObject.getString("demanderTelPhone");
                    duijieBeans.DuijieDemanderEmail = djObject.getString("demanderEmail");
                    duijieBeans.DuijieTradeStatus = djObject.getString("tradeStatus");
                    duijieBeans.DuijieDemanderName = djObject.getString("demanderName");
                    duijieBeans.DuijieSecondId = djObject.getString("SecondId");
                    duijiedetailList.add(duijieBeans);
                    Log.e(TAG, "duijieBeans.DuijieTradeStatus" + duijieBeans.DuijieTradeStatus);
                    // One message per row, so handlerDuijie copies TradeStatus once per row and
                    // keeps the last row's status.
                    Message msg = new Message();
                    msg.what = 1;
                    handlerDuijie.sendMessage(msg);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //发布评论
    class DynamicCommentAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Posts the new comment text with the user and post ids. Both a non-2xx reply and an
         * IOException send failure message 0; a successful reply is judged by parseCommJSON.
         */
        @Override
        protected String doInBackground(String... strings) {
            String jsonStr_search;
            try {
                JSONObject info = new JSONObject();
                // String.valueOf on the String fields sends the text "null" when nobody is signed
                // in.
                info.put("UserId", String.valueOf(userid));
                info.put("Context", newcomment);
                info.put("DynamicId", String.valueOf(dynamicid));
                jsonStr_search = new JSONObject().put("info", info).toString();
            } catch (JSONException e) {
                e.printStackTrace();
                // Gives up without contacting the server; handlerCom gets no message in this case,
                // so the cleared box is not refilled.
                return commvalue;
            }

            OkHttpClient mOkHttpClient = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, jsonStr_search);
            Request request = new Request.Builder()
                    .url(APIURL + "SetDynamicComment")
                    .post(body)
                    .build();
            try (Response response = mOkHttpClient.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    String resopnseData = response.body().string();
                    parseCommJSON(resopnseData);
                } else {
                    handlerCom.sendEmptyMessage(0);
                }
            } catch (IOException e) {
                e.printStackTrace();
                handlerCom.sendEmptyMessage(0);
            }
            return commvalue;
        }

    }

    //点赞
    class LikeAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Sends the like toggle request; parseLikeJSON does the UI work through handlerLike, so
         * onPostExecute has nothing to do.
         */
        @Override
        protected String doInBackground(String... strings) {
            String jsonStr_Like = infoJson("DynamicId", dynamicid, "UserId", userid);
            OkHttpClient mOkHttpClient = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, jsonStr_Like);
            Request request = new Request.Builder()
                    .url(APIURL + "SetDynamicLike")
                    .post(body)
                    .build();
            try (Response response = mOkHttpClient.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    String resopnseData = response.body().string();

                    parseLikeJSON(resopnseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return likeresult;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
        }
    }

    //查询谁给动态点赞
    class LikeNameAsyncTask extends AsyncTask<String, Void, List<UserBean>> {

        /**
         * Runs getLikeName off the main thread; the names reach the screen through the
         * runOnUiThread block in parseLikeNameJSON, not through onPostExecute.
         */
        @Override
        protected List<UserBean> doInBackground(String... strings) {
            return getLikeName();
        }

        @Override
        protected void onPostExecute(List<UserBean> bookRecords) {
            super.onPostExecute(bookRecords);


        }

    }

    //查询评论
    class CommentAsyncTask extends AsyncTask<String, Void, List<CommentBean>> {

        /**
         * Loads the comment list in the background and, on the main thread, swaps in the new list
         * with a fresh adapter and layout manager each time.
         */
        @Override
        protected List<CommentBean> doInBackground(String... strings) {

            return getComment();

        }

        @Override
        protected void onPostExecute(List<CommentBean> list) {
            super.onPostExecute(list);
            // Replacing the field keeps commentAdapter and commentList pointing at the same list,
            // which refresh and handlerCom clear before reloading.
            commentList = list;
            LinearLayoutManager linerLayoutManager = new LinearLayoutManager(getApplicationContext());
            commentAdapter = new DynamicCommentAdapter(getBaseContext(), commentList);
            recyclerComment.setLayoutManager(linerLayoutManager);
            recyclerComment.setAdapter(commentAdapter);
        }


    }

    //查询动态详情
    class DynamicShowAsyncTask extends AsyncTask<String, Void, List<DynamicBean>> {

        /**
         * Asks for one row (PageSize 1) for this post id. MyStatus carries userid so the reply
         * includes this user's like and follow status.
         */
        @Override
        protected List<DynamicBean> doInBackground(String... strings) {
            //参数
            String jsonStr_search = infoJson("PageNo", "0", "PageSize", "1", "DynamicId", dynamicid, "MyStatus", userid);

            OkHttpClient mOkHttpClient = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, jsonStr_search);
            Request request = new Request.Builder()
                    .url(APIURL + "SearchDynamic")
                    .post(body)
                    .build();
            try (Response response = mOkHttpClient.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    String resopnseData = response.body().string();
                    parseMediaJSON(resopnseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The result is handed over through handler inside parseMediaJSON, not through
            // onPostExecute.
            return dynamicList;
        }

        @Override
        protected void onPostExecute(List<DynamicBean> list) {
            super.onPostExecute(list);

        }

    }

    /**
     * Fills mBeans and murls from the detail reply, then sends message 1 to handler. Every row
     * writes into the same bean, so with several rows the last row's fields win and dynamicList
     * holds the same bean more than once. A "[]" reply sends nothing, which leaves the screen
     * unpainted and the like button inert.
     */
    private void parseMediaJSON(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String value = jsonObject.getString("d");
            if (value.equals("[]") == true) {

            } else {
                JSONArray jsonArray = new JSONArray(value);
                Message msg = new Message();
                murls = new ArrayList<>();
                mBeans = new DynamicBean();
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject dObject = jsonArray.getJSONObject(i);
                    mBeans.DynamicId = dObject.getString("DynamicId");
                    mBeans.DynamicUserName = dObject.getString("UserName");
                    mBeans.ReleaserId=dObject.getString("UserId");
                    // Several images arrive joined by "|". For example "a.jpg|b.jpg" yields two
                    // URLs, cyvodurl + "a.jpg" and cyvodurl + "b.jpg", each added to both murls
                    // and the bean.
                    if ((dObject.getString("Images")) != null && !dObject.getString("Images").isEmpty()) {
                        if(dObject.getString("Images").toString().contains("|")){
                            String str[] = dObject.getString("Images").toString().split("\\|");
                            for(int j = 0;j<str.length;j++){
                                String murlDynamiic = cyvodurl+str[j];
                                Log.e(TAG,"----1111--murlDynamiic"+murlDynamiic);
                                murls.add(murlDynamiic);
                                mBeans.DynamicImages.add(murlDynamiic);
                            }
                        }else {
                            String murlDynamiic = cyvodurl + dObject.getString("Images");
                            murls.add(murlDynamiic);
                            Log.e(TAG,"----1111--murlDynamiic"+murlDynamiic);
                            mBeans.DynamicImages.add(murlDynamiic);
                        }
                    } else if ((dObject.getString("Images") == null)) {
                        mBeans.DynamicImages.add(null);
                    }
                    // An empty "imageName" uses the default avatar without any network check.
                    if ((dObject.getString("imageName")).equals("")){
                        mBeans.DynamicUserHead = cyvodurl + "NewWeb/img/default.png";
                    }else{
                        try {
                            // Opens the avatar URL on this worker thread. The avatar is kept only
                            // when the connection's final URL equals the requested one, ignoring
                            // case; a redirect or any exception falls back to the default image.
                            URL url1 = new URL(cyvodurl + dObject.getString("imageName")); //url赋值
                            URLConnection conn = url1.openConnection();//获取链接
                            InputStream ins = conn.getInputStream();//获取输入流
                            //连接后地址未发生跳转时才使用该头像
                            if ((cyvodurl + dObject.getString("imageName")).equalsIgnoreCase(conn.getURL().toString())) {
                                mBeans.DynamicUserHead = cyvodurl + dObject.getString("imageName");
                            } else {
                                mBeans.DynamicUserHead = cyvodurl + "NewWeb/img/default.png";
                            }
                            ins.close();
                        } catch (Exception e) {
                            mBeans.DynamicUserHead = cyvodurl + "NewWeb/img/default.png";
                        }
                    }

                    mBeans.DynamicCircleName = dObject.getString("CircleName");
                    mBeans.DynamicContent = dObject.getString("Contents");

                    mBeans.DynamicFujian=dObject.getString("Fujian");

                    mBeans.DynamicComment = dObject.getString("commentnum");
                    mBeans.DynamicLike = dObject.getString("likenum");
                    mBeans.DynamicUpLoadTime = dObject.getString("ReleaseTime");
                    mBeans.DynamicLikeStatus = dObject.getString("likestatus");
                    mBeans.Tag = dObject.getString("Tag");

                    mBeans.ShareId = dObject.getString("ShareId");
                    mBeans.ShareTitle = dObject.getString("ShareTitle");
                    // ShareImage keeps two forms: the prefixed one for the thumbnail here and the
                    // raw one passed to ShareWebActivity.
                    mBeans.ShareImage = cyvodurl + dObject.getString("ShareImage");
                    mBeans.ShareImage2 = dObject.getString("ShareImage");
                    mBeans.ShareUrl = dObject.getString("ShareUrl");
                    mBeans.ShareCommentContent = dObject.getString("ShareCommentContent");
                    mBeans.DynamicReport = dObject.getString("reportnum");

                    mBeans.FollowStatus = dObject.getString("followstatus");

                    mBeans.TopicId = dObject.getString("TopicId");
                    mBeans.TopicTitle = dObject.getString("TopicTitle");

                    Log.e(TAG, "举报数：" + mBeans.DynamicReport);
                    dynamicList.add(mBeans);
                }

                // Sent only after all rows are parsed, so handler sees a complete bean. An
                // exception in the loop skips this send entirely.
                msg.what = 1;
                handler.sendMessage(msg);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows the full-screen share popup anchored to the bottom of v, and prepares one
     * UMWeb that the platform buttons share. Each call inflates a new popup and rebinds the icon
     * fields.
     */
    private void initPopWindow(View v) {
        /*设置 view 的内容*/
        View view = LayoutInflater.from(DynamicShowActivity.this).inflate(R.layout.item_share_popupwindows2, null, false);
        ivWeChat = view.findViewById(R.id.iv_share_wechat);
        ivWeChatCicle = view.findViewById(R.id.iv_share_wxcircle);
        ivQQ = view.findViewById(R.id.iv_share_qq);
        ivQZone = view.findViewById(R.id.iv_share_qzone);
        ivSina = view.findViewById(R.id.iv_share_sina);
        ivLinkedin = view.findViewById(R.id.iv_share_linkedin);
        tvdiamiss = view.findViewById(R.id.tv_share_dismiass);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.setTouchable(true);
        // Closes the popup when something outside touches it (ACTION_OUTSIDE) and through the
        // dismiss label; the dismiss listener itself calls dismiss again.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });

        //设置非 popupWindow 区域可触摸
        popupWindow.setOutsideTouchable(true);
        // Focusable so the popup gets key and back events; together with setOutsideTouchable it
        // lets an outside tap close it.
        popupWindow.setFocusable(true);
        //给 PopupWindow 设置一个背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFF));
        //设置出现的位置：父控件下方，偏移距离 x，y 为 0
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        tvdiamiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();

            }
        });

        // Uses shareUrl and title as they stand when the popup opens; if getTitleData has not
        // finished, title is still null.
        web = new UMWeb(shareUrl);//链接
        web.setTitle(title);//标题
        try {
            // The thumbnail is a fixed portal image; MalformedURLException only leaves picurl11
            // unset, while picture11 is still passed to UMImage.
            picture11 = cyvodurl + "NewWeb/img/Ckclient_new1.jpg";
            Log.e("ShareWebpicture1", "分享图片内容1：" + picture11);
            picurl11 = new URL(picture11);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        UMImage thumb = new UMImage(this, picture11);
        web.setThumb(thumb);  //缩略图
        HtmlUtil htmlUtil=new HtmlUtil();
        // A description is set only when HtmlUtil returns an empty string. It then falls back to
        // tvContent's text, then the rich text view's text, then a single space, so it is never
        // empty.
        String dayin_parseDescible= htmlUtil.getTextFromHtml(shareUrl);
        Log.e(TAG, "dayin_parseDescible:" + dayin_parseDescible);
        if (dayin_parseDescible.equals("")){
            if (!TextUtils.isEmpty(tvContent.getText().toString())){
                web.setDescription(tvContent.getText().toString());//描述
            }else if (!TextUtils.isEmpty(mFlexibleRichTextView.getText().toString())){
                web.setDescription(mFlexibleRichTextView.getText().toString());
            }else {
                web.setDescription(" ");
            }
        }

        // Shares to the first platform and, for a signed-in user, records the share with TargetId
        // "2", asks the score endpoint, and closes the popup. Guests share but the popup stays
        // open.
        ivWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(DynamicShowActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .share();

                if (userid != null) {
                    if (Obj.equals("3") == true) {
                        Obj = "3";
                        eventid = "85";
                        purposeid = "75";
                    } else if (Obj.equals("4")) {
                        Obj = "4";
                        eventid = "107";
                        purposeid = "98";
                    }
                    ObjId = dynamicid;
                    TargetId = "2";
                    initLocation();
                    initBehavior2();
                    new ShareAsyncTask().execute();
                    popupWindow.dismiss();
                }
            }
        });

        // Same flow as the first button with its own event ids and TargetId "3".
        ivWeChatCicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(DynamicShowActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .share();

                if (userid != null) {
                    if (Obj.equals("3") == true) {
                        Obj = "3";
                        eventid = "87";
                        purposeid = "75";
                    } else if (Obj.equals("4")) {
                        Obj = "4";
                        eventid = "110";
                        purposeid = "98";
                    }
                    ObjId = dynamicid;
                    TargetId = "3";
                    initLocation();
                    initBehavior2();
                    new ShareAsyncTask().execute();
                    popupWindow.dismiss();
                }
            }
        });

        // Same flow with TargetId "2" and the QQ event ids.
        ivQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(DynamicShowActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)
                        .share();

                if (userid != null) {
                    if (Obj.equals("3") == true) {
                        Obj = "3";
                        eventid = "84";
                        purposeid = "75";
                    } else if (Obj.equals("4")) {
                        Obj = "4";
                        eventid = "108";
                        purposeid = "98";
                    }
                    ObjId = dynamicid;
                    TargetId = "2";
                    initLocation();
                    initBehavior2();
                    new ShareAsyncTask().execute();
                    popupWindow.dismiss();
                }
            }
        });

        // Same flow with TargetId "3" and the QZone event ids.
        ivQZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(DynamicShowActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener)
                        .share();

                if (userid != null) {
                    if (Obj.equals("3") == true) {
                        Obj = "3";
                        eventid = "86";
                        purposeid = "75";
                    } else if (Obj.equals("4")) {
                        Obj = "4";
                        eventid = "109";
                        purposeid = "98";
                    }
                    ObjId = dynamicid;
                    TargetId = "3";
                    initLocation();
                    initBehavior2();
                    new ShareAsyncTask().execute();
                    popupWindow.dismiss();
                }
            }
        });

        // Sina sharing asks the score endpoint and closes the popup for everyone, but sends no
        // behavior record.
        ivSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(DynamicShowActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).share();

                new ShareAsyncTask().execute();

                popupWindow.dismiss();

            }
        });

        // The LinkedIn icon goes through ShareSDK instead of UMeng, via doShare.
        ivLinkedin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                doShare();
                popupWindow.dismiss();
            }
        });


    }
    /**
     * Fetches the page at shareUrl on a new thread and stores a title for the share card. The page
     * is downloaded twice, once by Jsoup.connect and once from a raw stream decoded as UTF-8, and
     * both must succeed or title is left as it was.
     */
    public void getTitleData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Document doc = null;
                try {

                    // The 50 000 ms timeout only covers this first download; the raw stream below
                    // uses URLConnection's defaults.
                    doc = Jsoup.connect(shareUrl)
                            .timeout(50000)
                            .get();
                } catch (IOException e) {
                    e.printStackTrace();

                }

                Document doc1 = null;
                try {
                    doc1 = Jsoup.parse(new URL(shareUrl).openStream(), "UTF-8", shareUrl);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (doc == null || doc1 == null) {
                    return;
                }

                // The default title is the head's <title> text. The hosts checked below replace it
                // with the h2 text or with the second parse's <title>.
                title = doc.head().getElementsByTag("title").text();

                String newhtmltitle22 = doc.body().getElementsByTag("h2").text();

                Log.e(TAG, "Newhtmltitle2标题：" + newhtmltitle22);

                String title2 = doc1.head().getElementsByTag("title").text();

                URL theurl = null;
                try {
                    theurl = new URL(shareUrl);
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                }

                String host = theurl.getHost();

                Log.e(TAG, "host链接域名：" + host);

                if (host.equals("piyao.kepuchina.cn") == true) {
                    // For this host the first three characters of the h2 text are dropped, so
                    // "abcTitle" becomes "Title"; text shorter than three characters is kept
                    // whole.
                    title = newhtmltitle22.length() >= 3 ? newhtmltitle22.substring(3) : newhtmltitle22;

                } else if (host.equals("mp.weixin.qq.com") == true) {
                    title = newhtmltitle22;
                } else if (host.equals("weibo.com") == true) {

                    title = title2;

                } else if (host.equals("card.weibo.com") == true) {

                    title = title2;
                }

            }
        }).start();
    }

    //向服务器记录分享行为
    private void initBehavior2() {
        // Same as initBehavior but also sends TargetId. initLocation restarts the one-shot fix
        // first, yet the coordinates sent are the ones already stored.
        initLocation();

        clienttype = "android";
        url = "http://api.portal.example/WebService.asmx/RecordBehavior";
        //参数
        params.put("EventId", eventid);   //用户行为事件id
        Log.e(TAG, "EventId进来了222222:" + eventid);
        params.put("PurposeId", purposeid);
        Log.e(TAG, "PurposeId进来了222222:" + purposeid);
        params.put("UserId", userid);
        Log.e(TAG, "userid进来了222222:" + userid);
        params.put("ClientType", clienttype);
        Log.e(TAG, "clienttype进来了222222:" + clienttype);
        params.put("Obj", Obj);
        Log.e(TAG, "Obj进来了222222:" + Obj);
        params.put("ObjId", dynamicid);
        Log.e(TAG, "dynamicid进来了222222:" + dynamicid);
        // TargetId stays in the shared params map after this, so later initBehavior records carry
        // it too.
        params.put("TargetId", TargetId);
        Log.e(TAG, "TargetId进来了222222:" + TargetId);

        params.put("Longitude", longitude + "");
        Log.e(TAG, "longitude进来了222222:" + longitude);
        params.put("Latitude", latitude + "");
        Log.e(TAG, "latitude进来了222222:" + latitude);

        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {

            @Override
            public void requestSuccess(String result) throws Exception {
                Log.e(TAG, "成功-----------" + eventid);
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                Log.e(TAG, "失败-----------" + eventid);

            }
        });
    }
    /**
     * Built by initPopWindow and used by all UMeng share buttons of the most recent popup.
     */
    private UMWeb web;

    /**
     * UMeng callback for each share: success and start only log, while error and cancel also show
     * a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            Log.e(TAG, "进到了分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                Log.e("throw", "throw:" + t.getMessage());
            }
            Log.e(TAG, "进到了分享失败");
            Toast.makeText(DynamicShowActivity.this, "分享失败" + (t != null ? t.getMessage() : ""), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.e(TAG, "进到了分享取消");
            Toast.makeText(DynamicShowActivity.this, "取消了", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Shares a text link to this post's portal page through ShareSDK. Only onComplete calls the
     * score endpoint; errors and cancels are only logged.
     */
    private void doShare() {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setText("http://www.portal.example/mobileweb/DynamicShow.aspx?id=" + dynamicid);
        shareParams.setShareType(Platform.SHARE_TEXT);
        Platform linkedIn = ShareSDK.getPlatform(LinkedIn.NAME);
        linkedIn.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                new ShareAsyncTask().execute();
                Log.d("ShareSDK", "onComplete ---->  分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d("ShareSDK", "onError ---->  分享失败" + throwable.getStackTrace().toString());
                Log.d("ShareSDK", "onError ---->  分享失败" + throwable.getMessage());
                throwable.getMessage();
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("ShareSDK", "onCancel ---->  分享取消");

            }
        });
        linkedIn.share(shareParams);
    }

    /**
     * Releases the AMap client so it no longer delivers fixes to this finished activity.
     */
    @Override
    protected void onDestroy() {
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Destroys any earlier client before creating a new one, so at most one client is held. The
     * options ask for a single high-accuracy fix (setOnceLocation), so the 2000 ms interval does
     * not repeat.
     */
    private void initLocation() {
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        mlocationClient = new AMapLocationClient(getApplicationContext());
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        //高精度定位，只定位一次
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    /**
     * Only error code 0 updates latitude and longitude; failed or null results keep the last good
     * fix.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                latitude = amapLocation.getLatitude();
                longitude = amapLocation.getLongitude();
                Log.e(TAG, "经纬度,来了" + latitude + "," + longitude);
            } else {
                Log.e(TAG, "错误代码:" + amapLocation.getErrorCode());
            }
        } else {
            Log.e(TAG, "经纬度------------------null");
        }
    }

    /**
     * Sends SetDynamicInform for this user and post; the same request is used to place or withdraw
     * a report, and parseInformJSON drives handlerInform.
     */
    class InvitationReportAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            Log.e("参数：", "DynamicId:" + dynamicid + ", UserId:" + userid);
            String jsonStr_search = infoJson("DynamicId", dynamicid, "UserId", userid);
            OkHttpClient mOkHttpClient = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, jsonStr_search);
            Request request = new Request.Builder()
                    .url(APIURL + "SetDynamicInform")
                    .post(body)
                    .build();
            try (Response response = mOkHttpClient.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    String resopnseData = response.body().string();
                    parseInformJSON(resopnseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
        }
    }
    /**
     * Checks whether "d" is exactly the quoted text "True", the same check used for comments and
     * follows, and sends 1 or 0 to shareHandler.
     */
    public void parseThirdShareJSON(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            sharevalue = jsonObject.getString("d");
            Message msg = new Message();
            if (sharevalue.equals("\"True\"")) {
                msg.what = 1;
                shareHandler.sendMessage(msg);
            } else {
                msg.what = 0;
                shareHandler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * ShareObj is the post's Tag, copied in handler; it stays null until the detail reply arrives.
     */
    String ShareObj,sharevalue;
    Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
            } else if (msg.what == 1) {
            }
        }
    };
    String sharepicture = "null";

    /**
     * Asks ThirdshareingScore for the signed-in user; a guest's userid goes out as the text "null"
     * through infoJson.
     */
    class ShareAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            //参数
            String jsonStr_search = infoJson("UserId", userid);

            OkHttpClient mOkHttpClient = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, jsonStr_search);
            Request request = new Request.Builder()
                    .url(APIURL + "ThirdshareingScore")
                    .post(body)
                    .build();
            try (Response response = mOkHttpClient.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    String resopnseData = response.body().string();
                    parseThirdShareJSON(resopnseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return sharevalue;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Set from the intent in onCreate and replaced by the linked page's URL for posts that share a
     * link.
     */
    private String shareUrl;
    LinearLayout llFujian;
    //关注
    class FollowAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Sends SetUserFollow for the author. An IOException sends failure 0 so followhandler
         * reverts the label, but a non-2xx reply sends nothing and the label keeps its new state.
         */
        @Override
        protected String doInBackground(String... strings) {

            Log.e("参数：", "FollowUserID:" + releaseid + ", UserId:" + userid);
            String jsonStr_search = infoJson("FollowUserID", releaseid, "UserId", userid);

            OkHttpClient mOkHttpClient = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, jsonStr_search);
            Request request = new Request.Builder()
                    .url(APIURL + "SetUserFollow")
                    .post(body)
                    .build();
            try (Response response = mOkHttpClient.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    String resultdataJson = response.body().string();
                    parseFollowJSON(resultdataJson);
                }
            } catch (IOException e) {
                e.printStackTrace();
                followhandler.sendEmptyMessage(0);
            }

            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
        }

    }
    //解析关注JSON
    private void parseFollowJSON(String jsonData) {
        // Message 1 only when "d" equals the quoted text "True"; any other value sends 0, which
        // makes followhandler undo the label change.
        Log.e(TAG, "resu1:");
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            result = jsonObject.getString("d");
            Log.e("result:111", "" + result);
            Log.e("resultdataJson:", "" + jsonData);
            Message msg = new Message();
            Log.e("result:", "" + result);
            if (result.equals("\"True\"")) {
                Log.e(TAG, "result:----------true");
                msg.what = 1;
                followhandler.sendMessage(msg);
            } else {
                Log.e(TAG, "result:----------false");
                msg.what = 0;
                followhandler.sendMessage(msg);
            }
            Log.e(TAG, "resu2:");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //查询动态是否被举报
    class InformAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Asks whether this user has reported the post; parseInformCountJSON then drives
         * handlerInformCount.
         */
        @Override
        protected String doInBackground(String... strings) {
            Log.e("动态举报查询参数：", "DynamicId:" + dynamicid + ", UserId:" + userid);
            String jsonStr_search = infoJson("DynamicId", dynamicid, "UserId", userid);

            OkHttpClient mOkHttpClient = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, jsonStr_search);
            Request request = new Request.Builder()
                    .url(APIURL + "GetDynamicInform")
                    .post(body)
                    .build();
            try (Response response = mOkHttpClient.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    String resopnseData = response.body().string();
                    parseInformCountJSON(resopnseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
        }

    }

    //解析动态是否被举报JSON
    private void parseInformCountJSON(String jsonData) {
        // An empty array "[]" means no report by this user (message 0); any other value counts as
        // reported (message 1).
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            inform = jsonObject.getString("d");
            Log.e(TAG, "动态举报查询：d：" + inform);
            Message msg = new Message();
            if (inform.equals("[]")) {
                msg.what = 0;
                handlerInformCount.sendMessage(msg);

            } else {
                Log.e(TAG, "动态举报查询111111:" + inform);
                msg.what = 1;
                handlerInformCount.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //解析举报动态JSON
    private void parseInformJSON(String jsonData) {
        // The reply's "d" is a quoted count. Trimming one character from each end turns "\"4\""
        // into "4" for handlerInform; a shorter value throws inside the try, and no message is
        // sent.
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            Message msg = new Message();
            inform = jsonObject.getString("d");
            reportcount = inform.substring(1, inform.length() - 1);

            msg.what = 1;
            handlerInform.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //加载供给需求详情接口
    class DuijieAsyncTask extends AsyncTask<String, Void, List<DuijieBean>> {

        /**
         * Looks up docking records with the post id sent as "MusicId" and the current user as
         * "DemanderId"; parseDuijieJSON stores the raw reply and any rows.
         */
        @Override
        protected List<DuijieBean> doInBackground(String... strings) {
            String jsonStr_search = infoJson("MusicId", dynamicid, "DemanderId", userid);

            OkHttpClient mOkHttpClient = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, jsonStr_search);
            Request request = new Request.Builder()
                    .url(APIURL + "SearchTechnologyTrade")
                    .post(body)
                    .build();
            try (Response response = mOkHttpClient.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    String resopnseData = response.body().string();
                    Log.e(TAG, "对接详情responseData:" + resopnseData);
                    parseDuijieJSON(resopnseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return duijiedetailList;
        }

        @Override
        protected void onPostExecute(List<DuijieBean> list) {
            super.onPostExecute(list);

        }

    }

    //加载圈子详情
    class CircleAsyncTask extends AsyncTask<String, Void, List<CircleBean>> {

        /**
         * Searches circles by the name shown on screen. The result reaches the UI only through
         * circlehandler, so this task always returns null.
         */
        @Override
        protected List<CircleBean> doInBackground(String... strings) {
            String jsonStr_search = infoJson("MyStatus", userid, "CircleName", interfaceCircleName);
            OkHttpClient mOkHttpClient = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, jsonStr_search);
            Request request = new Request.Builder()
                    .url(APIURL + "SearchCirclePost")
                    .post(body)
                    .build();
            try (Response response = mOkHttpClient.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseCircleJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

    }
}
