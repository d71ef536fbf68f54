/*
 * Shows one media item from a web service and lets the user act on it: it streams the video into a
 * SurfaceView with MediaPlayer, fills in the details, and drives the like, report, collect, share
 * and trade buttons, a recommendation list and a comment thread with replies. Each server call is
 * a blocking OkHttp POST with a hand-built JSON body, run inside an AsyncTask or a plain thread.
 * The parse methods read the response's "d" field into activity fields and post Message codes to a
 * Handler for that feature, and the Handler updates views on the main thread. The fields Obj,
 * ObjId, eventid, purposeid and TargetId are shared state: each user action sets them and then
 * calls initBehavior, which posts them along with the last known location. onCreate has an order
 * that matters: a Handler must exist before any task that posts to it, and initBundle must fill
 * type, id and path before initLike and playback read them.
 */
package com.garviro.cyvod.net.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.linkedin.LinkedIn;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.CommentAdapter;
import com.garviro.cyvod.net.adapter.GuessLikeAdapter;
import com.garviro.cyvod.net.adapter.MusicLikeAdapter;
import com.garviro.cyvod.net.bean.CommentBean;
import com.garviro.cyvod.net.bean.DuijieBean;
import com.garviro.cyvod.net.bean.MLikeUserinfoBean;
import com.garviro.cyvod.net.bean.MediaBean;
import com.garviro.cyvod.net.bean.UserBean;
import com.garviro.cyvod.net.utils.NetRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the player controls (surface, play button, orientation
 * buttons) and as the AMap location listener whose fixes supply latitude and longitude to
 * initBehavior. GuessLikeAdapter.SubClickListener is implemented through OntopicClickListener
 * below.
 */
public class PlayActivity extends AppCompatActivity implements View.OnClickListener,GuessLikeAdapter.SubClickListener, AMapLocationListener {
    /**
     * Tag carried in Message.arg1, not in what. mediaThread sends it and the field handler's
     * switch matches it to start loading the stream on the main thread.
     */
    private static final int MEDIATHREAD = 17;
    private static final String TAG = "PlayActivity";

    /**
     * Every request body in this class is sent with this content type. Each body is a string that
     * the code concatenates by hand.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Holds the comment bean that parseCommentJSON is currently filling. A new object is created
     * for each row before it is added to commentList.
     */
    CommentBean comBeans;
    /**
     * Holds the detail bean for the last row parsed by parseMediaJSON. handlerDetail reads it when
     * the message arrives, and the trade button's listener reads its uploader id.
     */
    MediaBean detailBeans;
    MediaBean mBeans ;
    /**
     * Holds the trade record last parsed by parseDuijieJSON. handlerDuijie reads its trade status
     * when each message is handled, not when the message is sent.
     */
    DuijieBean duijieBeans;
    MLikeUserinfoBean mlBean;
    /**
     * Keeps the raw "d" strings of the latest comment, collect and share responses. The parse
     * methods compare them and the AsyncTasks return them.
     */
    String commvalue ;
    String subsvalue ;
    String sharevalue;
    String myButtonComment;
    /**
     * Holds the media description after Html.fromHtml has turned its markup into styled text.
     * initPopWindow uses it as the plain-text description of the shared video.
     */
    CharSequence H5content;
    /**
     * Prefix joined to relative paths from the service to form the stream path, thumbnail,
     * recommendation images and comment avatars.
     */
    private String cyvodurl = "http://www.videosite.example/";
    private RelativeLayout relativeLayout;
    private TextView tvTitle, tvAuthor, tvScore, tvUploadtime, tvUploader, tvLike,tvContent,tvLikeName;
    private Button quanping, xiaoping, btKeShoucang, btComment,btduijie;
    private CommentAdapter commentAdapter;
    private Button issrt;
    /**
     * Public so that change2Reply and the reply button can reach the reply box. It is assigned in
     * initCommentReplyInput.
     */
    public EditText etReplay;
    private SeekBar seekbar;
    private SurfaceView surfaceView;
    private MediaPlayer mediaPlayer;
    EditText etComment;
    private LinearLayout llContentMore,llLikeUser;

    /**
     * True while playback is stopped by the user or by completion. The play button resumes only
     * when this is true and the player is not already playing.
     */
    private Boolean pause = true;
    /**
     * True until the first press of the play button starts loading the stream. After that the same
     * button toggles pause and resume.
     */
    private Boolean iStart = true;
    /**
     * mediaLength is the expected full file size and readSize is the bytes already in the cache
     * file. writeMedia starts readSize at the existing file length so a partial download is
     * continued, not restarted.
     */
    private long mediaLength = 0;
    private long readSize = 0;
    /**
     * The runnable that refreshes the seek bar. It reposts itself through mHandler every second
     * while flag stays true.
     */
    private upDateSeekBar update;
    private List<MediaBean> mediadetailList = new ArrayList<MediaBean>();
    private List<UserBean> likeNameList = new ArrayList<UserBean>();
    /**
     * 猜你喜欢数据
     */
    private List<MediaBean> mediaList = new ArrayList<MediaBean>();
    RecyclerView recyclerGuess;
    GuessLikeAdapter guessAdapter;
    String newcomment;
    String TradeStatus;
    /**
     * Most of these values come from the intent extras in initBundle or from the parse methods.
     * path is the encoded stream URL, localUrl is the cache file, and value and comment keep raw
     * "d" strings from the last parse.
     */
    private String title, author, uploadtime, score, collect, like, inform, type, imageUrl,imageUrl2,id, source, localUrl, path, content,eventid,Obj,ObjId,purposeid,TargetId,value,comment,commentnum,likeresult,browseresult,duijievalue;
    /**
     * The share title: the media name plus a fixed suffix. It is set only in the logged-in branch
     * of parseMediaJSON.
     */
    private String MusTitle;
    /**
     * Local copies of whether the user has liked, reported and collected the item. handlerDetail
     * sets them from the detail response's status fields, and the toggle handlers flip them after
     * each successful request.
     */
    private Boolean likestatus,informtatus,substatus;

    private String clienttype,url,userid;
    /**
     * position is the playback offset in milliseconds saved when the surface is destroyed. count
     * is the like total shown in tvLike; handlerLike changes it by one locally instead of
     * refetching it.
     */
    private int position,count;
    private ImageView ivgif,ivWeChat,ivWeChatCicle,ivQQ,ivQZone,ivSina,ivLinkedin,ivMyCicle;
    private TextView tvnum,tvdiamiss;
    /**
     * Created lazily by initLocation and reused across calls. onDestroy destroys it and clears it.
     */
    private AMapLocationClient mlocationClient=null;
    private AMapLocationClientOption mLocationOption = null;
    private List<DuijieBean> duijiedetailList = new ArrayList<DuijieBean>();
    /**
     * Cleared each time the liker panel opens, so repeated opens do not pile up duplicate entries.
     */
    ArrayList<MLikeUserinfoBean> LikeUserinfoList = new ArrayList<MLikeUserinfoBean>();
    /**
     * Tracks whether the liker panel is open. Each tap on the like count flips it and shows or
     * hides the panel.
     */
    Boolean click = false;
    /**
     * One main-thread Handler per feature. Each receives the result code that a background parse
     * method posts and applies it to the views.
     */
    Handler handlerbrowse,handlerDetail,handlerRefresh,handlerInform,handlerCom,handlerComDz,handlerLike,handlerComment,shareHandler,handlerDuijie,subsHandler;
    private Toast toast;
    Button btInform,btLike,btShare;
    /**
     * Filled only by a successful location fix. Until then initBehavior sends the text "null" for
     * both values, because a null Double is concatenated with "".
     */
    Double latitude,longitude;
    public LinearLayout commentLayout;
    RecyclerView recyclerComment;
    MusicLikeAdapter MLadapter;
    RecyclerView MLikeRecycler;
    /**
     * Receives MEDIATHREAD and sets up the player on the main thread. The steps are: reset, point
     * at path, attach the surface, install a PreparedListener that carries the current resume
     * offset, then prepare without blocking. Any exception from this setup is swallowed, so a bad
     * path leaves the player idle with no message to the user.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.arg1) {
                case MEDIATHREAD:

                    try {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(path);
                        mediaPlayer.setDisplay(surfaceView.getHolder());
                        mediaPlayer.setOnPreparedListener(new PreparedListener(position));
                        // The offset has already been copied into the listener, so it is cleared
                        // here. A later surfaceCreated then replays only if surfaceDestroyed
                        // records a new offset.
                        position = 0;
                        mediaPlayer.prepareAsync();
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes results back to the UMeng share API so that shares which return through another
        // activity can finish and call shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    //正在播放
    private boolean flag = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_play);
        // A null userid means nobody is logged in. Every action below checks it before calling the
        // server.
        SharedPreferences sp = getApplicationContext().getSharedPreferences("info", Activity.MODE_PRIVATE);
        userid = sp.getString("id", null);
        mediaPlayer = new MediaPlayer();
        update = new upDateSeekBar();
        // Reads the media id before the detail, browse and behaviour calls below use it.
        // initBundle reads the same extra again.
        id = getIntent().getExtras().getString("mediaid");
        Log.e(TAG,"id-----------------------+++------------------------"+id);
        /*播放对接详情的Handler*/
        handlerDuijie = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what ==1){
                    TradeStatus = duijieBeans.DuijieTradeStatus;
                }
            }
        };

        // Receives the result of the share-score request (1 when "d" is "True", otherwise 0).
        // Neither branch does anything with it.
        shareHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 0) {
                    if (msg.what == 1) {
                    }} else {
                }
            }
        };

        // Must run before MediaAsyncTask starts, because parseMediaJSON posts to handlerDetail,
        // which initView creates.
        initView();
        MediaAsyncTask mediaAsyncTask = new MediaAsyncTask();
        mediaAsyncTask.execute();
        // Sets the shared behaviour fields for this event and records it once when the screen
        // opens.
        Obj = "20";
        ObjId = id;
        eventid = "37";
        purposeid = "37";
        initLocation();
        initBehavior();
        // Receives the result of the click-count request (0 when "d" is the quoted false,
        // otherwise 1). It takes no action on either code.
        handlerbrowse = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 0) {
                    if (msg.what == 1) {
                    }
                } else {
                }
            }
        };
        // Reports one click for this media id in the background. The request does not depend on
        // login.
        browseAsyncTask browseAsyncTask = new browseAsyncTask();
        browseAsyncTask.execute();

        // Fills title, type, path and the other fields from the extras. initLike reads type and
        // initMediaView shows the text fields, so this call has to come before them.
        initBundle();
        initPlayerView();
        initMediaView();
        initLike();
        initRecommend();
        initComment();
        // Creates handlerRefresh. Nothing in onCreate sends to it.
        initRefresh();
        initCommentPub();
        // Runs last because it calls change2Comment, which uses etComment from initCommentPub.
        initCommentReplyInput();

    }
    // 初始化“点赞的人”控件和数据
    private void initLike(){
        // Finds the buttons and liker views and wires their listeners. It also creates
        // handlerLike, handlerInform and subsHandler, which read and flip the status fields set by
        // handlerDetail.
        tvLikeName = (TextView) findViewById(R.id.like_name);
        llLikeUser = (LinearLayout) findViewById(R.id.ll_likeUser);
        btLike = findViewById(R.id.bt_like);
        tvLike = findViewById(R.id.tv_number);
        btInform = findViewById(R.id.bt_inform);
        btduijie = (Button) findViewById(R.id.bt_media_duijie);

        // Only these two type values show the trade button and start the trade lookup. For any
        // other type the button keeps its layout visibility and has no listener. type must not be
        // null here, so initBundle has to run first.
        if(type.equals("50")||type.equals("65")){
            btduijie.setVisibility(View.VISIBLE);
            DuijieAsyncTask duijieAsyncTask = new DuijieAsyncTask();
            duijieAsyncTask.execute();
            btduijie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(userid!=null) {
                        // The three cases are: null means the lookup has not been parsed yet; "[]"
                        // means the server returned no records, which opens the first trade screen
                        // with the media id, the uploader id and the type; anything else opens the
                        // stage screen with the last parsed trade status.
                        if (duijievalue == null) {
                            Toast.makeText(getApplicationContext(), "数据加载中，请稍后再试！",
                                    Toast.LENGTH_SHORT).show();
                        } else if (duijievalue.equals("[]")) {
                            Intent intent = new Intent(PlayActivity.this, ChengguoduijieActivity.class);
                            intent.putExtra("musicid", id);
                            intent.putExtra("demandId", id);
                            Log.e(TAG, "musicid"+ id);
                            // Reads detailBeans, so it needs the detail response to have been
                            // parsed by the time the user taps.
                            intent.putExtra("releaserid", detailBeans.MediaUpLoaderId);
                            Log.e(TAG, "releaserid"+ detailBeans.MediaUpLoaderId);
                            intent.putExtra("SecondId", type);
                            Log.e(TAG, "SecondId"+ type);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(PlayActivity.this, ChengguoJieduanActivity.class);
                            intent.putExtra("TradeStatus", TradeStatus);
                            intent.putExtra("SecondId", type);
                            startActivity(intent);
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), "请先登录！",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // 点开看的人详情页
        tvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap shows the panel and fetches the names. The second tap only hides
                // it, and the next open fetches the names again.
                if (!click){
                    llLikeUser.setVisibility(View.VISIBLE);
                    // 把之前的清了，否则会集合重复
                    LikeUserinfoList.clear();
                    LikeNameAsyncTask likeNameAsyncTask = new LikeNameAsyncTask();
                    likeNameAsyncTask.execute();
                    click = true;
                }
                else{
                    llLikeUser.setVisibility(View.GONE);

                    click = false;
                }

            }
        });

        // Sharing needs a logged-in user. The popup is built anew on every tap, so the share
        // payload reflects the current detail fields.
        btShare = (Button) findViewById(R.id.bt_share);
        btShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userid!=null) {
                    initPopWindow(v);
                }else{
                    Log.e(TAG,"111111111");
                    Toast.makeText(getApplicationContext(), "请先登录！",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        btLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userid!=null) {
                    // Sends one like request per tap. The reply decides whether handlerLike flips
                    // the button and the count, so rapid taps can send several requests before any
                    // reply arrives.
                    LikeAsyncTask likeAsyncTask = new LikeAsyncTask();
                    likeAsyncTask.execute();

                }else{
                    Toast.makeText(getApplicationContext(), "请先登录！",
                            Toast.LENGTH_SHORT).show();

                }
            }
        });
        btInform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userid!=null) {
                    // Records the report-button event before the user confirms, so the event is
                    // sent even if the dialog is cancelled.
                    Obj = "20";
                    ObjId = id;
                    eventid = "48";
                    purposeid = "48";
                    initLocation();
                    initBehavior();
                    // Only the dialog wording depends on the current report state. Both confirm
                    // paths run the same request, and handlerInform sets the final icon from the
                    // reply.
                    if (informtatus) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PlayActivity.this);
                        builder.setTitle("举报提示：");
                        builder.setMessage("您确定要取消举报该视频侵权吗？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                InformAsyncTask informAsyncTask = new InformAsyncTask();
                                informAsyncTask.execute();
                                // setAlpha changes the current background drawable, and
                                // setBackgroundResource then replaces that drawable with the
                                // neutral icon until handlerInform sets the real one.
                                btInform.getBackground().setAlpha(255);  //0~255透明度值
                                btInform.setBackgroundResource(R.drawable.play_inform_null);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PlayActivity.this);
                        builder.setTitle("举报提示：");
                        builder.setMessage("您确定要举报该视频侵权吗？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                InformAsyncTask informAsyncTask = new InformAsyncTask();
                                informAsyncTask.execute();
                                btInform.getBackground().setAlpha(255);  //0~255透明度值
                                btInform.setBackgroundResource(R.drawable.play_inform_null);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        builder.show();
                    }
                }else{
                    Toast.makeText(getApplicationContext(), "请先登录！",
                            Toast.LENGTH_SHORT).show();

                }

            }
        });
        btKeShoucang = (Button) findViewById(R.id.bt_Keji_Shoucang);
        btKeShoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userid!=null) {
                    // Each tap sends one collect request. subsHandler shows the outcome.
                    SubAsyncTask subAsyncTask = new SubAsyncTask();
                    subAsyncTask.execute();

                }else{
                    Log.e(TAG,"111111111");
                    Toast.makeText(getApplicationContext(), "请先登录！",
                            Toast.LENGTH_SHORT).show();

                }
            }
        });

        // Applies a successful like toggle locally. From liked, count drops by one; from not
        // liked, count rises by one and the event is recorded. For example, 5 likes becomes 6
        // after liking and goes back to 5 after unliking. A 0 code does nothing.
        handlerLike = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 0) {
                    if (msg.what == 1) {
                        if (likestatus) {
                            btLike.getBackground().setAlpha(255);  //0~255透明度值
                            btLike.setBackgroundResource(R.drawable.icon_like2);
                            count--;
                            likestatus = false;
                        } else if (!likestatus) {
                            btLike.getBackground().setAlpha(255);  //0~255透明度值
                            btLike.setBackgroundResource(R.drawable.icon_like_yes2);
                            count++;
                            likestatus = true;

                            // Only the change to liked records a behaviour event. Unliking does
                            // not.
                            if (userid != null) {
                                Obj = "20";
                                ObjId = id;
                                eventid = "39";
                                purposeid = "39";
                                initLocation();
                                initBehavior();
                            }
                        }
                        tvLike.setText(count+"");

                    }
                } else {
                }
            }
        };
        // On code 1 it flips informtatus and swaps the icon to match. On code 0 it leaves the
        // state and the neutral icon from the dialog unchanged.
        handlerInform = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 0) {
                    if (msg.what == 1) {
                        if (informtatus) {
                            btInform.getBackground().setAlpha(255);  //0~255透明度值
                            btInform.setBackgroundResource(R.drawable.icon_inform2);
                            informtatus = false;
                        } else if (!informtatus) {
                            btInform.getBackground().setAlpha(255);  //0~255透明度值
                            btInform.setBackgroundResource(R.drawable.icon_inform_yes2);
                            informtatus = true;



                        }
                    }
                } else {
                }
            }
        };
        // Code 0 means "d" was "[]" and shows a failure toast. Code 1 means "True" and flips the
        // collect state and icon. Code 2 means any other reply; it resets the icon to not
        // collected and shows a toast, but leaves substatus unchanged.
        subsHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0 ) {
                    Toast.makeText(getApplicationContext(), "操作失败，请稍后再试！",
                            Toast.LENGTH_SHORT).show();
                } else if (msg.what == 1){
                    if (substatus) {
                        btKeShoucang.getBackground().setAlpha(255);  //0~255透明度值
                        btKeShoucang.setBackgroundResource(R.drawable.bt_collect_new);
                        substatus = false;
                    } else if (!substatus) {
                        btKeShoucang.getBackground().setAlpha(255);  //0~255透明度值
                        btKeShoucang.setBackgroundResource(R.drawable.bt_collect_new_yes);
                        substatus = true;
                    }
                }
                else if (msg.what == 2){
                    btKeShoucang.getBackground().setAlpha(255);  //0~255透明度值
                    btKeShoucang.setBackgroundResource(R.drawable.bt_collect_new);
                    Toast.makeText(getApplicationContext(), "收藏失败，请稍后再试！",
                            Toast.LENGTH_SHORT).show();
                }
            }
        };

    }
    // 初始化分享弹窗控件
    private void initPopWindow(View v){
        // Builds the share popup and the UMeng video payload, then wires each platform icon. Every
        // platform except LinkedIn and the in-app circle goes through ShareAction with
        // shareListener. LinkedIn goes through doShare, and the in-app circle opens
        // MyShareActivity.
        View popView2 = LayoutInflater.from(this).inflate(R.layout.item_share_popupwindows, null, false);
        ivWeChat = popView2.findViewById(R.id.iv_share_wechat);
        ivWeChatCicle = popView2.findViewById(R.id.iv_share_wxcircle);
        ivQQ = popView2.findViewById(R.id.iv_share_qq);
        ivQZone = popView2.findViewById(R.id.iv_share_qzone);
        ivSina = popView2.findViewById(R.id.iv_share_sina);
        ivLinkedin = popView2.findViewById(R.id.iv_share_linkedin);
        ivMyCicle = popView2.findViewById(R.id.iv_share_mycicle);
        tvdiamiss = popView2.findViewById(R.id.tv_share_dismiass);

        // The popup fills the whole window and is anchored to the bottom of the tapped view.
        PopupWindow popupWindow = new PopupWindow(popView2, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });

        // Closes the popup when a touch lands outside it and consumes that touch. Other touches
        // pass through.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        popupWindow.setOutsideTouchable(true);

        popupWindow.setFocusable(true);
        // 0xffffff has a zero alpha byte, so this background is fully transparent. Setting a
        // background drawable lets outside touches and the back key dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffff));
        popupWindow.showAtLocation(v, Gravity.BOTTOM,0,0);
        tvdiamiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The page link for this media id. initBehavior overwrites the same url field with its own
        // endpoint, so the link is rebuilt each time the popup opens. The circle button reads it
        // before calling initBehavior.
        url = "http://www.videosite.example/newweb/web/view.aspx?id=" + id;
        Log.e(TAG,"imaheUrl2:"+imageUrl);
        // imageUrl is the absolute thumbnail URL set by parseMediaJSON. It is only filled when the
        // user was logged in during the detail request.
        UMImage image = new UMImage(PlayActivity.this, imageUrl);//网络图片
        final UMVideo video = new UMVideo(url);
        Log.e(TAG,"----content-------"+content);

        // content is the description's markup. fromHtml turns it into styled text, and toString
        // below drops the styling for the share description.
        H5content = Html.fromHtml(content);
        Log.e(TAG,"----H5content-------"+H5content);
        video.setTitle(MusTitle);//视频的标题
        video.setThumb(image);//视频的缩略图
        video.setDescription(H5content.toString());//视频的描述

        ivWeChat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the share and then, without waiting for its result, records the event and
                // requests the share score. So both happen even if the user cancels the share
                // afterwards.
                new ShareAction(PlayActivity.this).withMedia(video)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)//回调监听器
                        .share();
                eventid = "74";
                purposeid = "73";
                Obj = "20";
                ObjId = id;
                // TargetId stays set after this share and is sent with later behaviour records
                // until another share sets a new value.
                TargetId = "2";
                // Only this handler requests a fresh location fix before recording. The other
                // share handlers send whatever coordinates were stored earlier.
                initLocation();
                initBehavior();
                ShareAsyncTask shareAsyncTask = new ShareAsyncTask();
                shareAsyncTask.execute();
                popupWindow.dismiss();

            }
        });
        ivWeChatCicle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new ShareAction(PlayActivity.this).withMedia(video)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)//回调监听器
                        .share();
                eventid = "77";
                purposeid = "73";
                Obj = "20";
                ObjId = id;
                TargetId = "3";
                initBehavior();
                ShareAsyncTask shareAsyncTask = new ShareAsyncTask();
                shareAsyncTask.execute();
                popupWindow.dismiss();
            }
        });
        ivQQ.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new ShareAction(PlayActivity.this).withMedia(video)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)//回调监听器
                        .share();
                eventid = "75";
                purposeid = "73";
                Obj = "20";
                ObjId = id;
                TargetId = "2";
                initBehavior();

                ShareAsyncTask shareAsyncTask = new ShareAsyncTask();
                shareAsyncTask.execute();
                popupWindow.dismiss();
            }
        });
        ivQZone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new ShareAction(PlayActivity.this).withMedia(video)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener)//回调监听器
                        .share();
                eventid = "76";
                purposeid = "73";
                Obj = "20";
                ObjId = id;
                TargetId = "3";
                initBehavior();

                ShareAsyncTask shareAsyncTask = new ShareAsyncTask();
                shareAsyncTask.execute();
                popupWindow.dismiss();
            }
        });
        ivSina.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This share requests the score but records no behaviour event. Any behaviour
                // fields left over are only used by the next initBehavior call.
                new ShareAction(PlayActivity.this).withMedia(video)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(shareListener)//回调监听器
                        .share();

                ShareAsyncTask shareAsyncTask = new ShareAsyncTask();
                shareAsyncTask.execute();
                popupWindow.dismiss();
            }
        });
        ivLinkedin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // LinkedIn goes through ShareSDK instead of UMeng, so its result goes to the
                // listener set in doShare and not to shareListener.
                doShare();

                ShareAsyncTask shareAsyncTask = new ShareAsyncTask();
                shareAsyncTask.execute();
                popupWindow.dismiss();

            }
        });
        // Passes the title, page link and relative image path to the in-app sharing screen and
        // records the event with its own TargetId. It does not request the share score.
        ivMyCicle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //分享到我的圈子
                PlayActivity.this.startActivity(new Intent(PlayActivity.this, MyShareActivity.class)
                        .putExtra("userid", userid)
                        .putExtra("title", MusTitle)
                        .putExtra("url", url)
                        .putExtra("picture", imageUrl2)
                        .putExtra("Tag", "0")
                );
                Log.e(TAG,"userid:"+userid+",mediaid:"+id+",title:"+MusTitle+",url:"+url+",picture:"+imageUrl2);
                eventid = "73";
                purposeid = "73";
                Obj = "20";
                ObjId = id;
                TargetId = "1";
                initBehavior();

                popupWindow.dismiss();
            }
        });

    }
    //linkedin分享
    private void doShare() {
        // Shares plain text made of MusTitle directly followed by url, with no separator. The url
        // field is reset each time the popup opens, but an initBehavior call from another button
        // after that would replace it with the behaviour endpoint.
        Platform.ShareParams shareParams = new Platform.ShareParams();
        Log.e(TAG,"mustitle:"+MusTitle);

        shareParams.setText(MusTitle + url);//分享文本
        shareParams.setShareType(Platform.SHARE_TEXT);//设置分享类型
        // Looks up the LinkedIn platform object from ShareSDK. The listener set next only logs the
        // share outcome.
        Platform linkedIn = ShareSDK.getPlatform(LinkedIn.NAME);//获取分享平台

        //设置回调监听
        linkedIn.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Log.d("ShareSDK", "onError ---->  分享失败" + throwable.getStackTrace().toString());
                Log.d("ShareSDK", "onError ---->  分享失败" + throwable.getMessage());
                throwable.printStackTrace();
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                Log.d("ShareSDK", "onComplete ---->  分享成功");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Log.d("ShareSDK", "onCancel ---->  分享取消");
            }
        });

        linkedIn.share(shareParams);

    }
    // 初始化详情数据
    private void initView(){
        // Finds the uploader fields and creates handlerDetail. The handler also uses tvLike,
        // btLike, btInform and btKeShoucang, which initLike and initMediaView assign. Both run in
        // onCreate before any message can be handled on the main thread.
        tvUploader = (TextView) findViewById(R.id.tv_media_uploader);
        tvUploadtime = (TextView) findViewById(R.id.tv_media_uploadtime);
        handlerDetail = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Code 1 comes from a logged-in detail parse and also sets the three status flags
                // and icons. Code 3 comes from the anonymous parse and fills only the uploader,
                // time and like count.
                if (msg.what == 1) {
                    tvUploader.setText(detailBeans.MediaUpLoader);
                    // count is parsed as a number so handlerLike can change it by one. The label
                    // shows the server's string as it is.
                    count = Integer.valueOf(detailBeans.MediaLike);
                    tvLike.setText(detailBeans.getMediaLike());
                    // A timestamp that joins date and time with "T" is shown with a space in its
                    // place. Values without "T" are shown unchanged.
                    if (detailBeans.MediaUpLoadTime.contains("T")) {
                        tvUploadtime.setText(detailBeans.MediaUpLoadTime.replace("T", " "));
                    } else {
                        tvUploadtime.setText(detailBeans.MediaUpLoadTime);
                    }
                    // The service marks each status with "0" for not set. Any other value counts
                    // as set.
                    if (detailBeans.MediaLikeStatus.equals("0")) {
                        likestatus = false;
                        btLike.getBackground().setAlpha(255);  //0~255透明度值
                        btLike.setBackgroundResource(R.drawable.icon_like2);
                    } else {
                        likestatus = true;
                        btLike.getBackground().setAlpha(255);  //0~255透明度值
                        btLike.setBackgroundResource(R.drawable.icon_like_yes2);

                    }
                    if (detailBeans.MediaInformStatus.equals("0")) {
                        informtatus = false;
                        btInform.getBackground().setAlpha(255);  //0~255透明度值
                        btInform.setBackgroundResource(R.drawable.icon_inform2);
                    } else {
                        informtatus = true;
                        btInform.getBackground().setAlpha(255);  //0~255透明度值
                        btInform.setBackgroundResource(R.drawable.icon_inform_yes2);

                    }
                    if (detailBeans.Mediadingyuestatus.equals("0")) {
                        substatus = false;
                        btKeShoucang.getBackground().setAlpha(255);  //0~255透明度值
                        btKeShoucang.setBackgroundResource(R.drawable.bt_collect_new);
                    } else {
                        substatus = true;
                        btKeShoucang.getBackground().setAlpha(255);  //0~255透明度值
                        btKeShoucang.setBackgroundResource(R.drawable.bt_collect_new_yes);

                    }

                } else if (msg.what == 3) {
                    tvUploader.setText(detailBeans.MediaUpLoader);
                    if (detailBeans.MediaUpLoadTime.contains("T")) {
                        tvUploadtime.setText(detailBeans.MediaUpLoadTime.replace("T", " "));
                    } else {
                        tvUploadtime.setText(detailBeans.MediaUpLoadTime);
                    }
                    count = Integer.valueOf(detailBeans.MediaLike);
                    tvLike.setText(detailBeans.getMediaLike());

                }
            }
        };
    }
    private void initCommentPub(){
        // Finds the comment box and button and creates handlerCom and handlerComDz. PostReplyTask
        // also posts its result to handlerCom.
        etComment = findViewById(R.id.et_media_comment);
        btComment = findViewById(R.id.bt_media_comment);
        btComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userid!=null) {
                    newcomment = etComment.getText().toString();
                    // An empty box shows a prompt and sends nothing. A box with only spaces is not
                    // empty and is still sent.
                    if (newcomment.equals("")) {
                        Toast.makeText(getApplicationContext(), "请输入评论...",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The task reads the newcomment field, not the text box, so clearing the
                        // box right after starting the task does not change what is sent.
                        DynamicCommentAsyncTask dynamicCommentAsyncTask = new DynamicCommentAsyncTask();
                        dynamicCommentAsyncTask.execute();
                        etComment.getText().clear();
                        Obj = "20";
                        ObjId = id;
                        eventid = "58";
                        purposeid = "58";
                        initBehavior();


                    }
                }else{
                    Toast.makeText(getApplicationContext(), "请先登录！！！",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });


        // Code 0 shows a failure toast. Code 1 shows success, replaces commentList, reloads the
        // thread and reloads the count. This handler serves both new comments and replies.
        handlerCom = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what==0){
                    Toast.makeText(getApplicationContext(), "评论失败",
                            Toast.LENGTH_SHORT).show();
                }
                else if(msg.what==1){
                    Toast.makeText(getApplicationContext(), "评论成功",
                            Toast.LENGTH_SHORT).show();
                    // A new list is needed here because parseCommentJSON only appends. Reusing the
                    // old list would show every comment twice after the reload.
                    commentList = new ArrayList<CommentBean>();
                    CommentAsyncTask commentAsyncTask = new CommentAsyncTask();
                    commentAsyncTask.execute();
                    etComment.setText("");
                    new NumAsyncTask().execute();


                }
            }
        };

        // Reloads the thread after a comment like succeeds, so the new like count is shown.
        // Failures are ignored without any message.
        handlerComDz = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what==0){

                }
                else if(msg.what==1){
                    commentList = new ArrayList<CommentBean>();
                    CommentAsyncTask commentAsyncTask = new CommentAsyncTask();
                    commentAsyncTask.execute();



                }
            }
        };
    }

    /**
     * Copies the extras into fields and builds the stream path. Without extras every field keeps
     * its old value, and path and localUrl stay null.
     */
    private void initBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            source = bundle.getString("mediasource");
            id = bundle.getString("mediaid");
            title = bundle.getString("mediatitle");
            author = bundle.getString("mediaauthor");
            uploadtime = bundle.getString("mediauploadtime");
            score = bundle.getString("mediascore");
            collect = bundle.getString("mediacollect");
            like = bundle.getString("medialike");
            inform = bundle.getString("mediainform");
            type = bundle.getString("mediatype");
            try {
                // URLEncoder uses form encoding, so a space becomes "+" and a slash becomes "%2F".
                // The next line turns "+" into "%20". For example, "a b.mp4" becomes "a+b.mp4" and
                // then "a%20b.mp4". A null source throws NullPointerException, which this catch
                // does not handle.
                String path1 = cyvodurl + URLEncoder.encode(source, "UTF-8");
                Log.e("链接path1：", path1 + "-----------------");
                path = path1.replaceAll("\\+", "%20");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The download cache file for this id. writeMedia appends to it, so a second play of
            // the same id continues from the bytes already saved.
            localUrl = new File(getCacheDir(), "media" + id).getPath();
        }
    }

    // 初始化视频信息控件
    private void initMediaView() {
        // Shows the extras' title, score, author and like count at once. handlerDetail later
        // replaces the like count with the server's value.
        tvTitle = (TextView) findViewById(R.id.tv_name);
        tvTitle.setText(title);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvScore.setText(score);
        tvAuthor = (TextView) findViewById(R.id.tv_author);
        tvAuthor.setText(author);
        // Assigns the same view as initLike does. The click listener set there stays on the view.
        tvLike = (TextView) findViewById(R.id.tv_number);
        tvLike.setText(like);
        ivgif = (ImageView) findViewById(R.id.iv_iv);
        Glide.with(this).load(R.drawable.arrow_gif).into(ivgif);
        llContentMore = (LinearLayout) findViewById(R.id.ll_content_more);
        tvContent = (TextView) findViewById(R.id.tv_content_more);
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToMediaContentPage();
            }
        });
        llContentMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToMediaContentPage();
            }
        });
    }

    // 跳转到视频简介页
    private void jumpToMediaContentPage() {
        // Opens the description screen with the id and title. The event is recorded only for a
        // logged-in user.
        Intent intent = new Intent(this, MediaContentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("mediaid", id);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        startActivity(intent);
        if (userid != null) {
            Obj = "20";
            ObjId = id;
            eventid = "59";
            purposeid = "59";
            initLocation();
            initBehavior();
        }
    }
    /**
     * 解析对接的数据信息
     */
    private void parseDuijieJSON(String jsonStr) {
        try {
            JSONObject dataJson = new JSONObject(jsonStr);
            duijievalue = dataJson.getString("d");
            Log.e(TAG,"duijievalue::::"+duijievalue);
            JSONArray jsonArray = new JSONArray(duijievalue);


            if(userid!=null){
                for (int i = 0; i < jsonArray.length(); i++) {
                    duijieBeans = new DuijieBean();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Log.e(TAG,"parseDuijieJSONjsonObject:"+jsonObject);
                    duijieBeans.DuijieMusicId = jsonObject.getString("musicId");
                    duijieBeans.DuijieReleaserId = jsonObject.getString("releaserId");
                    duijieBeans.DuijieDemanderId = jsonObject.getString("demanderId");
                    duijieBeans.DuijieTradeStyle = jsonObject.getString("tradeStyle");
                    duijieBeans.DuijieDemanderWorkPlace = jsonObject.getString("demanderWorkPlace");
                    duijieBeans.DuijieDemanderTelPhone = jsonObject.getString("demanderTelPhone");
                    duijieBeans.DuijieDemanderEmail = jsonObject.getString("demanderEmail");
                    duijieBeans.DuijieTradeStatus = jsonObject.getString("tradeStatus");
                    duijieBeans.DuijieDemanderName = jsonObject.getString("demanderName");
                    duijieBeans.DuijieSecondId = jsonObject.getString("SecondId");


                    duijiedetailList.add(duijieBeans);
                    Log.e(TAG,"duijieBeans.DuijieTradeStatus"+duijieBeans.DuijieTradeStatus);
                    Message message = new Message();
                    message.what = 1;
                    handlerDuijie.sendMessage(message);

                }


            }else{

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * 信息接口
     */
    private List<UserBean> getLikeName() {
        // The body uses single quotes, which org.json and many lenient parsers accept. The id is
        // inserted without escaping.
        String json = "{'info':{'MusicId':'" + id + "'}}";
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(JSON, json);
        final Request request = new Request.Builder()
                .url("http://api.videosite.example/WebService.asmx/MusicLikeUserinfo")
                .post(requestBody)
                .build();
        try {
            // Runs on the calling thread, so it must only be called from a background task; an
            // Android main-thread call would throw.
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                response.close();
            }
            // Only a successful reply is parsed. Otherwise likeNameList is returned as it was
            // before.
            if (response.isSuccessful()) {
                String responseData = response.body().string();
                parseLikeNameJSON(responseData);


            }
            response.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return likeNameList;
    }

    /**
     * 解析信息信息数据
     */
    private void parseLikeNameJSON(String jsonStr) {
        try {
            JSONObject dataJson = new JSONObject(jsonStr);
            value = dataJson.getString("d");
            JSONArray jsonArray = new JSONArray(value);
            // The list is shared between calls, so it is cleared before the new names are added.
            likeNameList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                UserBean bean = new UserBean();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Log.e(TAG, "jsonObject:" + jsonObject);
                bean.userName = jsonObject.getString("UserName");
                likeNameList.add(bean);
            }

            // This runs inside doInBackground, so the view changes are handed to the main thread.
            // For the names A, B and C the label becomes "A、B、C", and an empty list hides the
            // panel.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG,"likes002"+String.valueOf(likeNameList));
                    String names = "";
                    for (int i =0;i < likeNameList.size();i++){

                        if(likeNameList.size() - 1 == i){
                            names += likeNameList.get(i).userName;
                        }else {
                            names += likeNameList.get(i).userName +"、";

                        }
                    }
                    tvLikeName.setText(names);
                    if(likeNameList.isEmpty()){
                        Log.e(TAG,"0826wanshang03");
                        llLikeUser.setVisibility(View.GONE);
                    }
                }

            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private List<MediaBean> getMedia() {
        String json;
        // Adding MyStatus makes the reply include this user's like, report and collect flags,
        // which the logged-in parse branch reads. Page 0 with size 1 asks for this single item.
        if(userid!=null ) {
            json = "{'info':{'PageNo':'0','PageSize':'1','MusicId':'" + id + "','MyStatus':'" + userid + "'}}";
        }else{
            json = "{'info':{'PageNo':'0','PageSize':'1','MusicId':'" + id + "'}}";
        }
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(JSON, json);
        final Request request = new Request.Builder()
                .url("http://api.videosite.example/WebService.asmx/SearchMusicList")
                .post(requestBody)
                .build();
        try {
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                response.close();
            }
            if (response.isSuccessful()) {
                String responseData = response.body().string();
                parseMediaJSON(responseData);


            }
            response.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return mediadetailList;
    }

    /**
     * 解析详情信息数据
     */
    private void parseMediaJSON(String jsonStr) {
        try {
            JSONObject dataJson = new JSONObject(jsonStr);
            value = dataJson.getString("d");
            JSONArray jsonArray = new JSONArray(value);
            // Both branches append to mediadetailList and post once per row. Only the logged-in
            // branch reads the status fields and fills MusTitle, content and the image fields that
            // sharing needs.
            if(userid!=null){
                for (int i = 0; i < jsonArray.length(); i++) {
                    detailBeans = new MediaBean();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Log.e(TAG, "jsonObject:" + jsonObject);
                    detailBeans.MediaId = jsonObject.getString("MusId");
                    detailBeans.MediaUpLoaderId = jsonObject.getString("uoloadUserid");
                    detailBeans.MediaTitle = jsonObject.getString("MusName");
                    // The share title is the media name plus a fixed suffix.
                    MusTitle = jsonObject.getString("MusName")+" | 示例视频站";
                    content = jsonObject.getString("tag");
                    detailBeans.MediaAuthor = jsonObject.getString("MusSinger");
                    detailBeans.MediaUpLoadTime = jsonObject.getString("Time");
                    detailBeans.MediaSource = cyvodurl + jsonObject.getString("Source");
                    detailBeans.MediaCollect = jsonObject.getString("collect");
                    detailBeans.MediaLike = jsonObject.getString("likeme");
                    // The absolute URL is used for the UMeng thumbnail. The raw relative path is
                    // passed to MyShareActivity as "picture".
                    imageUrl = cyvodurl + jsonObject.getString("Image");
                    imageUrl2 = jsonObject.getString("Image");
                    detailBeans.MediaType = jsonObject.getString("SecondId");
                    detailBeans.MediaTimeslice = jsonObject.getString("Timeslice");
                    detailBeans.MediaUpLoader = jsonObject.getString("uploadername");
                    detailBeans.MediaLikeStatus = jsonObject.getString("likestatus");
                    detailBeans.MediaInformStatus = jsonObject.getString("informstatus");
                    detailBeans.Mediadingyuestatus = jsonObject.getString("dingyuestatus");
                    mediadetailList.add(detailBeans);
                    Log.e(TAG,"----imageUrl-------"+imageUrl);
                    Log.e(TAG,"-----MediaSource:"+detailBeans.MediaSource);

                    Message message = new Message();
                    message.what = 1;
                    handlerDetail.sendMessage(message);
                }


            }else{
                for (int i = 0; i < jsonArray.length(); i++) {
                    detailBeans = new MediaBean();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    detailBeans.MediaId = jsonObject.getString("MusId");
                    detailBeans.MediaUpLoaderId = jsonObject.getString("uoloadUserid");
                    detailBeans.MediaTitle = jsonObject.getString("MusName");
                    detailBeans.MediaAuthor = jsonObject.getString("MusSinger");
                    detailBeans.MediaUpLoadTime = jsonObject.getString("Time");
                    detailBeans.MediaSource = cyvodurl + jsonObject.getString("Source");
                    detailBeans.MediaCollect = jsonObject.getString("collect");
                    detailBeans.MediaLike = jsonObject.getString("likeme");
                    detailBeans.MediaType = jsonObject.getString("SecondId");
                    detailBeans.MediaTimeslice = jsonObject.getString("Timeslice");
                    detailBeans.MediaUpLoader = jsonObject.getString("uploadername");
                    mediadetailList.add(detailBeans);


                    Message message = new Message();
                    message.what = 3;
                    handlerDetail.sendMessage(message);

                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void parsebrowseJSON(String jsonStr) {
        try {
            JSONObject dataJson = new JSONObject(jsonStr);
            dataJson.getString("d");
            Message message = new Message();
            // "d" is itself a JSON-encoded string, so the false reply arrives with its quotes
            // included, and the comparison includes them too.
            if (dataJson.getString("d").equals("\"false\"")) {
                message.what = 0;
                handlerbrowse.sendMessage(message);
            } else {
                message.what = 1;
                handlerbrowse.sendMessage(message);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    private void parseLikeJSON(String jsonStr) {
        try {
            JSONObject dataJson = new JSONObject(jsonStr);
            dataJson.getString("d");
            Message message = new Message();
            // On "True" the like state is flipped and the liker names are refetched, so the panel
            // shows the change. Any other reply posts 0.
            if (dataJson.getString("d").equals("\"True\"")) {
                message.what = 1;
                handlerLike.sendMessage(message);
                LikeNameAsyncTask likeNameAsyncTask = new LikeNameAsyncTask();
                likeNameAsyncTask.execute();

            } else {
                message.what = 0;
                handlerLike.sendMessage(message);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    private void parseInformJSON(String jsonStr) {
        try {
            JSONObject dataJson = new JSONObject(jsonStr);
            Message message = new Message();
            // inform is overwritten with the raw reply, replacing the value from the extras.
            inform = dataJson.getString("d");
            if (inform.equals("\"True\"")) {
                message.what = 1;
                handlerInform.sendMessage(message);
            } else {
                message.what = 0;
                handlerInform.sendMessage(message);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initRecommend() {
        // Starts the fetch before the RecyclerView is found. This works because the adapter is
        // only attached in onPostExecute on the main thread, after this method returns.
        GuessAsyncTask guessAsyncTask = new GuessAsyncTask();
        guessAsyncTask.execute();
        recyclerGuess = (RecyclerView) findViewById(R.id.recycler_guesslike);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerGuess.setNestedScrollingEnabled(false);//禁止已滑动
        recyclerGuess.setLayoutManager(layoutManager);
    }

    @Override
    public void OntopicClickListener(View view, int Id) {
        // When the adapter calls back, this installs an empty listener on guessAdapter, so taps on
        // recommended items perform no action in this class.
        guessAdapter.setsubClickListener(new GuessLikeAdapter.SubClickListener() {
            @Override
            public void OntopicClickListener(View view, int Id) {

            }
        });
    }

    /**
     * 推荐接口
     */
    private List<MediaBean> getRecommend() {
        // Asks for six recommendations of the same type. A null type is inserted as the text null.
        String json = "{'info':{'SecondId':'" + type + "','Num':'6'}}";
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(JSON, json);
        final Request request = new Request.Builder()
                .url("http://api.videosite.example/WebService.asmx/SearchRecommend")
                .post(requestBody)
                .build();
        try {
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                response.close();
            }
            if (response.isSuccessful()) {
                String responseData = response.body().string();
                parseJSON(responseData);

            }
            response.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return mediaList;
    }

    /**
     * 解析推荐数据
     */
    private void parseJSON(String jsonStr) {
        try {
            JSONObject dataJson = new JSONObject(jsonStr);
            value = dataJson.getString("d");
            JSONArray jsonArray = new JSONArray(value);
            for (int i = 0; i < jsonArray.length(); i++) {
                mBeans = new MediaBean();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                mBeans.MediaTitle = jsonObject.getString("MusName");
                mBeans.MediaTag = jsonObject.getString("tagsname");
                mBeans.MediaTimeslice = jsonObject.getString("Timeslice");
                mBeans.MediaScore = jsonObject.getString("ComentScore");
                mBeans.MediaPicture = cyvodurl + jsonObject.getString("Image");
                mBeans.MediaAuthor = jsonObject.getString("MusSinger");
                mBeans.MediaSource = jsonObject.getString("Source");
                mBeans.MediaUpLoadTime = jsonObject.getString("Time");
                mBeans.MediaCollect = jsonObject.getString("collect");
                mBeans.MediaLike = jsonObject.getString("likeme");
                mBeans.MediaInform = jsonObject.getString("inform");
                mBeans.MediaId = jsonObject.getString("MusId");
                mBeans.MediaType = jsonObject.getString("SecondId");
                mediaList.add(mBeans);

                Log.e(TAG,"-----MediaPicture:"+mBeans.MediaPicture);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 评论对话框
     */
    private void initComment() {
        // Finds the comment views and creates handlerComment before starting the count and list
        // tasks, because the count parse posts to it.
        tvnum = (TextView) findViewById(R.id.tv_comment_sum);
        recyclerComment = (RecyclerView) findViewById(R.id.recycler_comment);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerComment.setNestedScrollingEnabled(false);//禁止已滑动
        recyclerComment.setLayoutManager(layoutManager);
        handlerComment = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    tvnum.setText(commentnum);
                }
            }
        };
        NumAsyncTask numAsyncTask = new NumAsyncTask();
        numAsyncTask.execute();
        CommentAsyncTask commentAsyncTask = new CommentAsyncTask();
        commentAsyncTask.execute();
    }

    /**
     * Returns the raw "d" string of the count reply. The same value is shown through
     * handlerComment.
     */
    private String getCommentCount() {
        String json = "{'info':{'MusicId':'" + id + "'}}";
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(JSON, json);
        final Request request = new Request.Builder()
                .url("http://api.videosite.example/WebService.asmx/GetCommentCount")
                .post(requestBody)
                .build();
        try {
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                response.close();
            }
            if (response.isSuccessful()) {
                String responseData = response.body().string();
                parseCommentNumJSON(responseData);


            }
            response.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return commentnum;
    }

    /**
     * 解析评论数量
     */
    private void parseCommentNumJSON(String jsonStr) {
        try {
            JSONObject dataJson = new JSONObject(jsonStr);
            // The count is shown as the service sends it, so an encoded string reply appears with
            // whatever quotes it contains.
            commentnum = dataJson.getString("d");
            Message message = new Message();
            message.what = 1;
            handlerComment.sendMessage(message);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 评论接口
     */

    private List<CommentBean> commentList = new ArrayList<CommentBean>();

    private List<CommentBean> getComment() {
        String json = "{'info':{'MusicId':'" + id + "'}}";
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(JSON, json);
        final Request request = new Request.Builder()
                .url("http://api.videosite.example/WebService.asmx/SearchComment")
                .post(requestBody)
                .build();

        try {
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                response.close();
            }
            if (response.isSuccessful()) {
                String responseData = response.body().string();
                parseCommentJSON(responseData);
            }
            response.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return commentList;
    }

    /**
     * 解析评论
     */
    private void parseCommentJSON(String jsonStr) {
        try {
            JSONObject dataJson = new JSONObject(jsonStr);
            comment = dataJson.getString("d");
            JSONArray jsonArray = new JSONArray(comment);
            for (int i = 0; i < jsonArray.length(); i++) {
                comBeans = new CommentBean();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                comBeans.CommentId = jsonObject.getString("Id");
                comBeans.CommentTime = jsonObject.getString("createtime");
                comBeans.CommentUserId = jsonObject.getString("pinglunid");
                comBeans.CommentLike = jsonObject.getString("dianzan");
                comBeans.CommentContent = jsonObject.getString("comments");
                comBeans.CommentRepliesNum = jsonObject.getString("repliesNum");
               // An empty avatar name falls back to the site's default image path. Otherwise the
               // stored name is joined to the base prefix.
               if (jsonObject.getString("imageName").isEmpty()){
                comBeans.CommentUserImage = cyvodurl +"NewWeb/img/default.png";
                Log.e(TAG,"-----CommentUserImage:"+comBeans.CommentUserImage);
                }else {
                 comBeans.CommentUserImage = cyvodurl + jsonObject.getString("imageName");
                 Log.e(TAG,"-----22CommentUserImage:"+comBeans.CommentUserImage);
               }
                comBeans.CommentUserName = jsonObject.getString("UserName");

                commentList.add(comBeans);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initPlayerView() {
        // Wires the play, surface and orientation buttons to this activity's onClick. The surface
        // starts at full width and one third of the screen height; for example, a height of 1920
        // px gives 640 px.
        seekbar = (SeekBar) findViewById(R.id.seekbar);
        issrt = (Button) findViewById(R.id.issrt);
        issrt.setOnClickListener(PlayActivity.this);

        surfaceView = (SurfaceView) findViewById(R.id.surface);
        relativeLayout = (RelativeLayout) findViewById(R.id.btm);
        quanping = (Button) findViewById(R.id.quanping);
        xiaoping = (Button) findViewById(R.id.xiaoping);

        quanping.setOnClickListener(PlayActivity.this);
        xiaoping.setOnClickListener(PlayActivity.this);

        // 全屏或小屏的 设置
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;


        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        lp.width = w;
        lp.height = h * 1 / 3;
        surfaceView.setLayoutParams(lp);
        surfaceView.getHolder().setFixedSize(lp.width, lp.height);
        surfaceView.getHolder().setKeepScreenOn(true);
        // The callback saves the offset when the surface goes away and replays from it when the
        // surface returns.
        surfaceView.getHolder().addCallback(new surfaceCallBack());
        surfaceView.setOnClickListener(PlayActivity.this);

        seekbar.setOnSeekBarChangeListener(new surfaceSeekBar());
        // At the end of playback the button shows the play icon, the event is recorded, and the
        // player goes back to zero and pauses. A later play-button press then resumes through the
        // pause branch.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                issrt.setBackgroundResource(R.drawable.play_start);
                Obj = "20";
                ObjId = id;
                eventid = "38";
                purposeid = "38";
                initLocation();
                initBehavior();

                pause = true;
                mediaPlayer.seekTo(0);
                seekbar.setProgress(0);
                mediaPlayer.pause();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Nulling the player makes mHandler set flag to false on its next tick, which stops the
        // seek-bar loop.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            iStart = true;
        }

        if (mlocationClient != null) {
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        super.onDestroy();
    }


    /**
     * The argument is not used. The offset comes from the position field, which the MEDIATHREAD
     * handler passes to PreparedListener.
     */
    private void play(final int position) {
        mediaThread playThread = new mediaThread();
        Thread mThead = new Thread(playThread);
        mThead.start();
    }

    /**
     * Keeps the resume offset in milliseconds given when the stream setup started, and seeks to it
     * after playback begins.
     */
    private final class PreparedListener implements MediaPlayer.OnPreparedListener {
        private int position;

        public PreparedListener(int position) {
            this.position = position;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            mediaPlayer.setDisplay(surfaceView.getHolder());
            try {
                // Any IllegalStateException or IOException here is only logged. start still runs
                // afterwards.
                mediaPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            mediaPlayer.start();
            // The cache download starts only after playback starts and runs alongside the stream
            // in its own thread.
            writeMedia();
            // A zero offset means a fresh start, so no seek is done.
            if (position > 0) {
                mediaPlayer.seekTo(position);
            }

        }

    }

    //边下边播
    private void writeMedia() {
        // Downloads the stream into the cache file with an HTTP Range request from the bytes
        // already saved. With 1048576 bytes cached, the header is "bytes=1048576-" and mediaLength
        // becomes the remaining length plus 1048576. If the server reports no length (-1), the
        // method returns without writing anything.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn;
                InputStream inStream = null;
                FileOutputStream outStream = null;
                try {
                    conn = (HttpURLConnection) new URL(path).openConnection();
                    // Falls back to the stream path as a file name when initBundle never set a
                    // cache path.
                    if (localUrl == null)
                        localUrl = path;
                    File file = new File(localUrl);
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    readSize = file.length();
                    outStream = new FileOutputStream(file, true);

                    conn.setRequestProperty("User-Agent", "NetFox");
                    conn.setRequestProperty("RANGE", "bytes=" + readSize + "-");
                    inStream = conn.getInputStream();
                    // Copies the data in 4 KiB chunks. A failed write is logged, and the loop
                    // keeps reading.
                    byte[] b = new byte[1024 * 4];
                    int length = -1;
                    mediaLength = conn.getContentLength();
                    if (mediaLength == -1) {
                        return;
                    }
                    mediaLength += readSize;
                    while ((length = inStream.read(b)) != -1) {
                        try {
                            outStream.write(b, 0, length);
                            readSize += length;

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // Both streams are closed in finally, so they are released even when the
                    // connection or a read fails. Errors during close are ignored.
                    if (outStream != null) {
                        try {
                            outStream.close();
                        } catch (IOException ex) {
                        }
                    }
                    if (inStream != null) {
                        try {
                            inStream.close();
                        } catch (IOException ex) {
                        }
                    }
                }
            }
        }).start();
    }

    private class mediaThread implements Runnable {
        /**
         * Runs on a new thread only to post MEDIATHREAD. All MediaPlayer setup happens in handler
         * on the main thread.
         */
        public void run() {
            Message message = new Message();
            message.arg1 = MEDIATHREAD;
            handler.sendMessage(message);
        }
    }

    private final class surfaceSeekBar implements SeekBar.OnSeekBarChangeListener {

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        /**
         * Seeks only when the user lets go of the thumb. Progress is scaled to milliseconds; for
         * example, 50 of a maximum of 100 on a 200000 ms video seeks to 100000 ms.
         */
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekbar.getProgress();
            int time = progress * mediaPlayer.getDuration() / seekbar.getMax();

            mediaPlayer.seekTo(time);
        }
    }

    private final class surfaceCallBack implements SurfaceHolder.Callback {
        public void surfaceCreated(SurfaceHolder holder) {
            // After the surface is recreated, playback is reloaded only when a positive offset was
            // saved. On the first creation position is 0, so nothing plays until the play button
            // is pressed.
            if (position > 0) {
                play(position);
            }
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            // Saves the offset and pauses only if the video was playing. A paused video keeps the
            // offset it had before.
            if (mediaPlayer.isPlaying()) {
                position = mediaPlayer.getCurrentPosition();
                mediaPlayer.pause();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.surface:
                // Tapping the video toggles the bottom control bar.
                if (relativeLayout.getVisibility() == View.VISIBLE) {
                    relativeLayout.setVisibility(View.GONE);
                } else {
                    relativeLayout.setVisibility(View.VISIBLE);
                }

                break;


            case R.id.issrt:
                relativeLayout.setVisibility(View.GONE);
                // The first press loads the stream and starts the seek-bar loop. Later presses
                // pause while playing, or resume only when pause is set.
                if (iStart) {
                    play(0);

                    issrt.setBackgroundResource(R.drawable.play_stop);
                    iStart = false;
                    new Thread(update).start();
                } else {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        issrt.getBackground().setAlpha(255);  //0~255透明度值
                        issrt.setBackgroundResource(R.drawable.play_start);
                        pause = true;
                    } else if (pause) {
                        issrt.getBackground().setAlpha(255);  //0~255透明度值
                        issrt.setBackgroundResource(R.drawable.play_stop);
                        mediaPlayer.start();
                        pause = false;
                    }
                }
                break;
            case R.id.quanping:
                // Requests landscape or portrait only when it is not already requested.
                // onConfigurationChanged then resizes the surface.
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    // 切换成横屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.xiaoping:
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    // 切换成竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                }

                break;
        }
    }

    @Override
    //屏幕转换
    public void onConfigurationChanged(Configuration newConfig) {
        // Sets full screen in both orientations. Landscape gives the surface the whole screen and
        // shows the small-screen button; portrait goes back to one third of the height and shows
        // the full-screen button. The control bar is hidden in both cases.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            relativeLayout.setVisibility(View.GONE);
            quanping.setVisibility(View.GONE);
            xiaoping.setVisibility(View.VISIBLE);

            // 当前为横屏， 在此处添加额外的处理代码
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int w = dm.widthPixels;
            int h = dm.heightPixels;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT);

            lp.width = w;
            lp.height = h;
            surfaceView.setLayoutParams(lp);
            surfaceView.getHolder().setFixedSize(w, h);

        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            relativeLayout.setVisibility(View.GONE);
            xiaoping.setVisibility(View.GONE);
            quanping.setVisibility(View.VISIBLE);

            // 当前为竖屏， 在此处添加额外的处理代码
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int w = dm.widthPixels;
            int h = dm.heightPixels;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT);

            lp.width = w;
            lp.height = h * 1 / 3;
            surfaceView.setLayoutParams(lp);
            surfaceView.getHolder().setFixedSize(lp.width, lp.height);

        }

        super.onConfigurationChanged(newConfig);
    }

    //播放条线程更新
    class upDateSeekBar implements Runnable {
        @Override
        public void run() {
            mHandler.sendMessage(Message.obtain());

            if (flag) {
                mHandler.postDelayed(update, 1000);
            }
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once the player is released the loop stops here. A paused player skips the update,
            // but the loop keeps ticking.
            if (mediaPlayer == null) {
                flag = false;
                return;
            }
            if (mediaPlayer.isPlaying()) {
                flag = true;
                int position = mediaPlayer.getCurrentPosition();
                int mMax = mediaPlayer.getDuration();
                int sMax = seekbar.getMax();
                // The playback position is scaled to the bar's range; for example, 30000 ms of
                // 120000 ms on a bar with a maximum of 100 gives 25. A duration of 0 would divide
                // by zero.
                seekbar.setProgress(position * sMax / mMax);
            }
        }
    };

    //按返回健退出相关UI元素
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press closes the screen. Repeats of a held key and all other keys return
        // false, so this activity does not handle them.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return false;
    }

    //软件盘
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // A touch that no view consumes hides the keyboard of whichever view has focus, then goes
        // on to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    private void parseCommJSON(String jsonStr) {
        try {
            JSONObject dataJson = new JSONObject(jsonStr);
            commvalue = dataJson.getString("d");
            Message message = new Message();
            // "True" arrives with its quotes included, because "d" carries a JSON-encoded string.
            // Any other reply is reported as failure through handlerCom.
            if (commvalue.equals("\"True\"")) {
                message.what = 1;
                handlerCom.sendMessage(message);

            } else {
                message.what = 0;
                handlerCom.sendMessage(message);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    private void parseCommDZJSON(String jsonStr) {
        try {
            JSONObject dataJson = new JSONObject(jsonStr);
            commvalue = dataJson.getString("d");
            Message message = new Message();
            // Shares commvalue with parseCommJSON, so CommentDianZanAsyncTask returns whichever
            // reply was parsed last.
            if (commvalue.equals("\"True\"")) {
                message.what = 1;
                handlerComDz.sendMessage(message);

            } else {
                message.what = 0;
                handlerComDz.sendMessage(message);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void parseSubsJSON(String jsonStr) {
        try {
            JSONObject dataJson = new JSONObject(jsonStr);
            subsvalue = dataJson.getString("d").toString();
            Message message = new Message();
            Log.e(TAG,"values:" + subsvalue.toString());
            Log.e(TAG,"values:------------------");
            // Three outcomes: "[]" is code 0, the quoted "True" is code 1, and any other reply is
            // code 2.
            if (subsvalue.equals("[]")) {
                message.what = 0;
                subsHandler.sendMessage(message);

            } else if(subsvalue.equals("\"True\"")){
                Log.e(TAG,"values:-------------true-----");
                message.what = 1;
                subsHandler.sendMessage(message);
            }
            else {
                message.what = 2;
                subsHandler.sendMessage(message);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void parseThirdShareJSON(String jsonStr) {
        try {
            JSONObject dataJson = new JSONObject(jsonStr);
            sharevalue = dataJson.getString("d");
            Message message = new Message();
            // Reports 1 for a quoted "True" and 0 otherwise. shareHandler ignores both codes.
            if (sharevalue.equals("\"True\"")) {
                message.what = 1;
                shareHandler.sendMessage(message);
            } else {
                message.what = 0;
                shareHandler.sendMessage(message);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * UMeng callbacks for the share itself, separate from the score request. Success and start are
     * only logged; failure and cancel also show a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.e(TAG,"进到了分享成功");

        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                Log.e("throw", "throw:" + t.getMessage());
            }
            Log.e(TAG,"进到了分享失败");
            // The toast appends the error message only when there is a throwable.
            Toast.makeText(PlayActivity.this, "分享失败" + (t != null ? t.getMessage() : ""), Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.e(TAG,"进到了分享取消");

            Toast.makeText(PlayActivity.this, "取消了", Toast.LENGTH_SHORT).show();

        }
    };
    /**
     * 获取位置信息
     */
    private void initLocation(){
        // The client is created once and reused. The options are rebuilt on each call to ask for a
        // single high-accuracy fix, and the result arrives later in onLocationChanged.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getApplicationContext());
        }
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        mLocationOption.setInterval(2000);
        //设置单次定位
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);

        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // Only an error code of 0 updates the coordinates. Failed or null fixes keep the previous
        // values.
        if (aMapLocation!=null){
            if (aMapLocation.getErrorCode()==0){
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
                Log.e(TAG, "经纬度,来了" + latitude + "," + longitude);
            }else {
                Log.e(TAG,"错误代码:"+aMapLocation.getErrorCode());
            }
        }
        else {
            Log.e(TAG,"经纬度------------------null");
        }

    }
    /**
     * A single map reused by every behaviour record. Each call overwrites the same nine keys, so
     * nothing from an earlier call remains.
     */
    private HashMap<String, String> params = new HashMap<String, String>();
    private void initBehavior() {
        // Reads the login id again on each call and starts another location fix. The record is
        // sent at once with the coordinates stored from an earlier fix, not the one just
        // requested.
        SharedPreferences sp = getApplicationContext().getSharedPreferences("info", Activity.MODE_PRIVATE);
        userid = sp.getString("id", null);
        initLocation();
        clienttype = "android";
        // Overwrites the url field that the share popup also uses for the page link.
        url = "http://api.videosite.example/WebService.asmx/RecordBehavior";
        params.put("EventId", eventid);
        params.put("PurposeId", purposeid);
        params.put("UserId", userid);
        params.put("ClientType", clienttype);
        params.put("Obj", Obj);
        // Sends the media id field, not ObjId, so the ObjId values set by the callers are never
        // sent.
        params.put("ObjId", id);
        params.put("TargetId", TargetId);
        params.put("Longitude", longitude+"");
        params.put("Latitude", latitude+"");
        Log.e(TAG, "经纬度,playact来了" + latitude + "," + longitude);
        // Posts the record without waiting for it. Both callbacks are empty, so failures are not
        // reported anywhere.
        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {

            }
            @Override
            public void requestSuccess(String result) throws Exception {

            }
        });
    }

    /**
     * 切换至评论模式
     * */
    public void change2Comment(){
        // Shows the comment bar, empties the comment box and hides the reply bar. change2Reply
        // does the opposite for the reply box.
        commentLayout.setVisibility(View.VISIBLE);
        etComment.getText().clear();
        replyLayout.setVisibility(View.GONE);
    }
    /**
     * 切换至回复评论模式
     * */
    public void change2Reply(){
        commentLayout.setVisibility(View.GONE);
        etReplay.getText().clear();
        replyLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Public fields read by the reply button: the target user, the parent comment and the comment
     * view to refresh. This class never assigns repliedUserId, parentCommentId or commentView.
     */
    public LinearLayout replyLayout;
    public Button btReply;
    public String repliedUserId;
    public String parentCommentId;
    public String replyUserId ;

    public View commentView;
    private void initCommentReplyInput(){
        // 控件
        etReplay = findViewById(R.id.et_media_reply);
        commentLayout = findViewById(R.id.setnessary);
        replyLayout =findViewById(R.id.reply_pub_layout);
        btReply = findViewById(R.id.bt_media_reply);

        // Copies the login id as it was at setup. A later login on this screen does not update
        // this copy.
        replyUserId = userid;
        change2Comment();


        btReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing login or empty text stops the reply with a toast. Otherwise the user,
                // text, parent id and, if non-empty, the replied user go into the map for the
                // task.
                Dictionary<String,String> fullTag = new Hashtable<String,String>();
                if(userid == null){
                    Toast.makeText(getBaseContext(),"请先登录",Toast.LENGTH_SHORT).show();
                    return;
                }
                fullTag.put("userId",userid);
                String contents =etReplay.getText().toString();
                if (contents.isEmpty()){
                    Toast.makeText(getBaseContext(),"请输入内容",Toast.LENGTH_SHORT).show();
                    return;
                }
                fullTag.put("contents",contents);
                // Calling isEmpty needs repliedUserId to have been set before the tap.
                if (!repliedUserId.isEmpty()){
                    fullTag.put("repliedUserId",repliedUserId);
                }
                fullTag.put("parentCommentId",parentCommentId);
                new PostReplyTask().execute(fullTag);
                // Switches back to comment mode, hides the keyboard and asks the adapter to
                // refresh the given comment view, without waiting for the reply to be posted.
                change2Comment();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etReplay.getWindowToken(),0);
                ((CommentAdapter) recyclerComment.getAdapter()).updateCommentView(commentView);

            }
        });


    }

    public class PostReplyTask extends AsyncTask<Dictionary<String,String>,Void,Void>  {

        @Override
        protected Void doInBackground(Dictionary<String, String>... params) {
            // Builds the body from the map. The user and parent ids are inserted unquoted, so they
            // must be numeric literals. The text is escaped with JSONObject.quote; for example, He
            // said "hi" becomes "He said \"hi\"". The replied-user key is added only when the
            // button put it in the map.
            Dictionary<String,String> fullTag = params[0];
            String userId = fullTag.get("userId");
            String parentCommentId  = fullTag.get("parentCommentId");
            String contents  = fullTag.get("contents");
            String json = "";
            // 回复内容转义后写入，避免引号破坏请求体
            if(fullTag.get("repliedUserId") != null){
                json = "{'info':{'userId':" + userId + ", 'parentCommentId':" + parentCommentId+ ", 'contents':" + JSONObject.quote(contents)+", 'repliedUserId':" + fullTag.get("repliedUserId")+"}}";
            }
            else{
                json = "{'info':{'userId':" + userId + ", 'parentCommentId':" + parentCommentId+ ", 'contents':" + JSONObject.quote(contents)+"}}";
            }


            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON,json);
            final Request request = new Request.Builder()
                    .url("http://api.videosite.example/WebService.asmx/AddCommentReply")
                    .post(requestBody)
                    .build();
            try{
                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.close();
                    // A failed status reports code 0 to handlerCom. The code below still checks
                    // success and closes the response.
                    handlerCom.sendEmptyMessage(0);
                }
                if(response.isSuccessful()){
                    String responseData = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseData);
                    Log.e("PostReplyTask",responseData);

                    if(jsonObject.get("d") != null){
                        String result = jsonObject.get("d").toString();
                        // Any "d" containing "True" counts as success, and handlerCom then reloads
                        // the comments and the count.
                        handlerCom.sendEmptyMessage(result.contains("True") ? 1 : 0);
                        if (result.contains("True")){

                        }
                        else{

                        }
                    }
                }
                response.close();

            } catch (Exception e) {
                e.printStackTrace();
                // An exception, such as a network or JSON failure, also reports code 0.
                handlerCom.sendEmptyMessage(0);
            }
            return null;
        }
    }


    class CommentAsyncTask extends AsyncTask<String, Void, List<CommentBean>> {
        @Override
        protected List<CommentBean> doInBackground(String... params) {
            return getComment();
        }

        @Override
        protected void onPostExecute(List<CommentBean> commentBeans) {
            super.onPostExecute(commentBeans);
            // Builds a new adapter over the current commentList on each load. It installs the like
            // callback, which saves the comment id in myButtonComment for CommentDianZanAsyncTask
            // to read when it runs.
            commentAdapter = new CommentAdapter(getBaseContext(), commentList);
            recyclerComment.setAdapter(commentAdapter);
            commentAdapter.setOnClickDianZanView(new CommentAdapter.onClickDianZanView() {
                @Override
                public void myButtonComment(String id, int viewCommentID) {

                    Log.e("PlayActivity", "CommentId:" + id + "id:" + viewCommentID);
                    myButtonComment = id;
                    CommentDianZanAsyncTask commentDianZanAsyncTask = new CommentDianZanAsyncTask();
                    commentDianZanAsyncTask.execute();



                }
            });

        }


    }
    /**
     * 刷新内容
     * */
    private void initRefresh(){
        // On code 2 it copies the first recommended item into the current fields, rebuilds the
        // stream path as initBundle does, clears both lists and refreshes their adapters, then
        // reloads the comment count. It does not restart playback or reload the details.
        handlerRefresh = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    source = mediaList.get(0).getMediaSource();
                    Log.e("source链接：", source + "-----------------");
                    title = mediaList.get(0).getMediaTitle();
                    author = mediaList.get(0).getMediaAuthor();
                    uploadtime = mediaList.get(0).getMediaUpLoadTime();
                    score = mediaList.get(0).getMediaScore();
                    collect = mediaList.get(0).getMediaCollect();
                    like = mediaList.get(0).getMediaLike();
                    inform = mediaList.get(0).getMediaInform();
                    type = mediaList.get(0).getMediaType();
                    try {
                        String path1 = cyvodurl + java.net.URLEncoder.encode(source, "UTF-8");
                        path = path1.replaceAll("\\+", "%20");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Clearing has to come after the reads from index 0, because those reads need
                    // the list's first item.
                    mediaList.clear();
                    commentList.clear();

                    guessAdapter.notifyDataSetChanged();
                    // Needs both adapters to exist already, which means GuessAsyncTask and
                    // CommentAsyncTask must have finished once.
                    commentAdapter.notifyDataSetChanged();

                    NumAsyncTask numAsyncTask = new NumAsyncTask();
                    numAsyncTask.execute();
                }


            }
        };

    }


    /**
     * asyncTask
     */

    class GuessAsyncTask extends AsyncTask<String, Void, List<MediaBean>> {
        @Override
        protected List<MediaBean> doInBackground(String... params) {
            return getRecommend();
        }

        @Override
        protected void onPostExecute(List<MediaBean> mediaBeans) {
            super.onPostExecute(mediaBeans);
            WindowManager windowManager = getWindowManager();
            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            // The adapter gets the screen width minus 10 px; for example, 1080 px becomes 1070.
            int screenWidth = outMetrics.widthPixels;
            screenWidth = screenWidth - 10;
            guessAdapter = new GuessLikeAdapter(getBaseContext(), mediaList, screenWidth);
            recyclerGuess.setAdapter(guessAdapter);
        }
    }
    class LikeNameAsyncTask extends AsyncTask<String, Void, List<UserBean>> {
        @Override
        protected List<UserBean> doInBackground(String... params) {
            // The name label is updated inside the parse through runOnUiThread, so onPostExecute
            // has nothing left to do.
            return getLikeName();
        }

        @Override
        protected void onPostExecute(List<UserBean> medialikeBeans) {
            super.onPostExecute(medialikeBeans);
        }
    }
    class MediaAsyncTask extends AsyncTask<String, Void, List<MediaBean>> {
        @Override
        protected List<MediaBean> doInBackground(String... params) {
            // The detail result reaches the views through handlerDetail messages posted during
            // parsing, not through onPostExecute.
            return getMedia();
        }

        @Override
        protected void onPostExecute(List<MediaBean> mediadetailList) {
            super.onPostExecute(mediadetailList);
        }
    }
    class browseAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            // Sends the click count for this id. The reply only reaches handlerbrowse, which takes
            // no action.
            String json = "{'info':{'MusicId':'" + id + "'}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, json);
            final Request request = new Request.Builder()
                    .url("http://api.videosite.example/WebService.asmx/SetMusicClicks")
                    .post(requestBody)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.close();
                }
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parsebrowseJSON(responseData);

                }
                response.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return browseresult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }
    class LikeAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            // The id and user are inserted as quoted strings. parseLikeJSON decides whether the
            // local like state flips.
            String json = "{'info':{'MusicId':'" + id + "','UserId':'" + userid + "'}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, json);
            final Request request = new Request.Builder()
                    .url("http://api.videosite.example/WebService.asmx/SetLikeMusic")
                    .post(requestBody)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.close();
                }
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseLikeJSON(responseData);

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
    class InformAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            // The same request serves both reporting and cancelling a report. handlerInform flips
            // the local state only on a quoted "True".
            String json = "{'info':{'MusicId':'" + id + "','UserId':'" + userid + "'}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, json);
            final Request request = new Request.Builder()
                    .url("http://api.videosite.example/WebService.asmx/SetInform")
                    .post(requestBody)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.close();
                }
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseInformJSON(responseData);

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

    class DuijieAsyncTask extends AsyncTask<String, Void, List<DuijieBean>> {
        @Override
        protected List<DuijieBean> doInBackground(String... params) {

            // Looks up trade records for this media id and this user as demander. The parse leaves
            // duijievalue null until a successful reply arrives, which the trade button treats as
            // still loading.
            String json = "{'info':{'MusicId':'" + id+ "','DemanderId':'" + userid+ "'}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, json);
            final Request request = new Request.Builder()
                    .url("http://api.videosite.example/WebService.asmx/SearchTechnologyTrade")
                    .post(requestBody)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.close();
                }
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    Log.e(TAG,"对接详情responseData:"+responseData);
                    parseDuijieJSON(responseData);

                }
                response.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return duijiedetailList;
        }

        @Override
        protected void onPostExecute(List<DuijieBean> duijiedetailList) {
            super.onPostExecute(duijiedetailList);
        }
    }

    class NumAsyncTask extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... strings) {
            // Fetches the count in the background. handlerComment shows it; the returned string is
            // not used.
            return getCommentCount();
        }
    }
    class CommentDianZanAsyncTask extends AsyncTask<String,Void,String>{
        @Override
        protected String doInBackground(String... strings) {

            // Reads myButtonComment when the task runs, so a second like tap before then would
            // send the newer id.
            String json = "{'info':{'CommentId':'" + myButtonComment+ "'}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, json);
            final Request request = new Request.Builder()
                    .url("http://api.videosite.example/WebService.asmx/SetCommentLike")
                    .post(requestBody)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.close();
                }
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseCommDZJSON(responseData);
                }
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return commvalue;
        }
    }
    class DynamicCommentAsyncTask extends AsyncTask<String,Void,String> {

        protected String doInBackground(String... strings) {

            // 评论内容转义后写入，避免引号破坏请求体
            String json = "{'info':{'MusicId':'" + id+ "','Context':" + JSONObject.quote(newcomment)+ ",'UserId':'" + userid+ "'}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, json);
            final Request request = new Request.Builder()
                    .url("http://api.videosite.example/WebService.asmx/SetComment")
                    .post(requestBody)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.close();
                }
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseCommJSON(responseData);
                }
                response.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return commvalue;
        }
    }
    class ShareAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Requests the share score for the current user only; nothing about the platform or
            // the media is sent.
            String json = "{'info':{'UserId':'" + userid + "'}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, json);
            final Request request = new Request.Builder()
                    .url("http://api.videosite.example/WebService.asmx/ThirdshareingScore")
                    .post(requestBody)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.close();
                }
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseThirdShareJSON(responseData);
                }
                response.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return sharevalue;
        }

    }
    //收藏
    class SubAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Sends one collect toggle for this media and user. parseSubsJSON maps the reply to one of
         * the three subsHandler codes.
         */
        protected String doInBackground(String... strings) {

            Log.e(TAG,"MusicId:"+id+"---userid:"+userid);

            String json = "{'info':{'MusicId':'" + id + "','UserId':'" + userid + "'}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, json);//参数行为构建
            final Request request = new Request.Builder()
                    .url("http://api.videosite.example/WebService.asmx/SetDingYueVideo")
                    .post(requestBody)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.close();
                }
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseSubsJSON(responseData);
                    Log.e(TAG,"responseData:"+responseData);
                }
                response.close();

            } catch (
                    IOException e) {
                e.printStackTrace();
            }
            return subsvalue;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }
}
