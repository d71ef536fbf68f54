/*
 * Displays one article, whose id arrives as the "zztid" intent extra, and lets a signed-in user
 * subscribe to it, share it and have views and shares recorded along with the device location.
 * Network work runs in AsyncTasks that POST a body built by infoJson over OkHttp, parse the reply
 * on the worker thread and post a Message to a Handler on the main looper, which then updates the
 * views. Parsing the detail fills the shared fields title, describle, picture, picture2 and Obj.
 * The share popup will not open until describle and picture are set, and the platform buttons read
 * Obj to pick their event ids. The location client updates latitude and longitude asynchronously,
 * so behavior records send whichever fix arrived last.
 */
package com.garviro.cyvod.net.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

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
import com.garviro.cyvod.net.bean.ZztBean;
import com.garviro.cyvod.net.utils.HtmlUtil;
import com.garviro.cyvod.net.utils.MImageGetter;
import com.garviro.cyvod.net.utils.MImageGetterFull;
import com.garviro.cyvod.net.utils.NetRequest;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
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

/**
 * Registered as its own location listener, so onLocationChanged receives the fixes requested by
 * initLocation.
 */
public class ZztShowActivity extends BaseTtsActivity implements AMapLocationListener {

    private static final String TAG = "ZztShowActivity";
    /**
     * Base address for the service calls; the tasks append a method name such as SearchZhengCeList
     * or SetDingYueZhengCe.
     */
    private static final String APIURL = "http://api.portal-service.example/WebService.asmx/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");//数据类型为json格式，

    ImageView ivBack,ivShare;
    /**
     * Prefix joined with the returned home_img file name to form the image URL that is displayed
     * and shared.
     */
    String cyvodurl = "http://www.portal-service.example/NewWeb/img/News/";

    /**
     * The refresh listener clears this list on the main thread while parseZztJSON adds to it on a
     * worker thread, so both lock on the list itself.
     */
    List<ZztBean> zztList = new ArrayList<>();
    /**
     * Last bean parsed; zztHandler reads it when the detail message arrives.
     */
    ZztBean mBeans;
    /**
     * Reused by initBehavior and initBehavior2 for every behavior record, so a key set by one
     * call, such as TargetId, stays in the map for later calls.
     */
    HashMap<String,String> params = new HashMap<>();

    ImageView ivWeChat,ivQQ,ivQZone,ivSina,ivLinkedin,ivWeChatCicle,ivMyCicle;
    TextView tvdiamiss;
    /**
     * Holds the share link while the popup is open, but initBehavior and initBehavior2 overwrite
     * it with the behavior endpoint, so initPopWindow rebuilds it each time the popup opens.
     */
    String url;
    UMWeb web;
    URL pictUrl;
    /**
     * Content kind "0", "1" or "2", derived from the reply's type field in parseZztJSON; it stays
     * null until the first detail reply is parsed.
     */
    private String Obj;
    String title,describle,picture,picture2;
    CharSequence parseDescible;
    private String eventid,TargetId;
    /**
     * Read from preferences in onCreate; null means no signed-in user, and the status query,
     * subscribing and sharing are then skipped or refused.
     */
    String userid;
    private String purposeid;
    private String clienttype;
    private String ObjId;
    String zid;

    TextView tvTitle,tvLaiyuan,tvMenlei,tvSubs,tvContent;
    ImageView ivPicture;
    String sharevalue,subsvalue,stateresult;
    /**
     * Created in onCreate on the main looper; the parse methods, which run on worker threads, post
     * to them.
     */
    Handler zztHandler;
    Handler shareHandler;
    Handler subsHandler;
    //定位
    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Boxed, so they stay null until the first successful fix and are sent as the text "null"
     * until then.
     */
    Double latitude,longitude;
    SwipeRefreshLayout mRefeshLayout;
    Handler stateHandler;
    //分享回调处理
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.e(TAG,"进到了分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if(t!=null){
                Log.e("throw","throw:"+t.getMessage());
            }
            Log.e(TAG,"进到了分享失败");
            Toast.makeText(ZztShowActivity.this, "分享失败" + (t != null ? t.getMessage() : ""), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.e(TAG,"进到了分享取消");
            Toast.makeText(ZztShowActivity.this, "取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Every activity result is forwarded to the share API so that shares returning through another
     * activity can be completed and reported to shareListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(ZztShowActivity.this).onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Stops and releases the location client and nulls it, so no further fixes reach this
     * activity.
     */
    @Override
    protected void onDestroy() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        super.onDestroy();
    }

    /**
     * Order matters here: initView must run before initSubs and the handlers, which use its views,
     * and all four handlers must exist before the first tasks start, because the parse methods
     * post to them from the worker thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_zzt_show);
        super.onCreate(savedInstanceState);
        //将userid取出
        SharedPreferences sp= this.getApplicationContext().getSharedPreferences("info",MODE_PRIVATE);
        // Key "id" in the "info" preferences; when absent, userid stays null and the user counts
        // as not signed in.
        userid=sp.getString("id",null);

        initView();
        //开始定位
        initLocation();
        Log.e("","111");
        //进入的时候统计阅读量，然后显示show详情
        Bundle extras=getIntent().getExtras();
        // Article id used in every request and in the share link; the starting intent is expected
        // to carry it.
        zid=extras.getString("zztid");
        initSubs();
        initRefresh();
        // Receives the score result from parseThirdShareJSON; both outcomes are accepted and
        // nothing is shown to the user.
        shareHandler = new Handler(Looper.myLooper()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 1:

                        break;
                    case 0:

                        break;
                }
            }
        };

        // Runs on the main thread after parseZztJSON sends what 1, which happens only when the
        // reply array had at least one element.
        zztHandler = new Handler(Looper.myLooper()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 1:
                        Log.e(TAG,"--------------0");
                            // All four fields must be non-null; otherwise nothing is shown and the
                            // speech fields keep their earlier values.
                            if(mBeans.ZztTitle != null && mBeans.ZztLaiyuan != null && mBeans.ZztMenlei != null && mBeans.ZztContent != null){
                                Log.e(TAG,"--------------");
                                tvTitle.setText(mBeans.ZztTitle);
                                tvLaiyuan.setText(mBeans.ZztLaiyuan);
                                tvMenlei.setText(mBeans.ZztMenlei);
                                // A menlei of "0" is shown as empty text; the setText just above
                                // is overwritten either way.
                                if(mBeans.ZztMenlei.toString().equals("0")){
                                    tvMenlei.setText("");
                                }else {
                                    tvMenlei.setText(mBeans.ZztMenlei);
                                }
                                // The image URL is kept as the view tag; Picasso loads it
                                // asynchronously and scales it to 100 by 100 pixels.
                                ivPicture.setTag(mBeans.ZztPicture);
                                Picasso.with(getBaseContext()).load(mBeans.ZztPicture).resize(100,100).into(ivPicture);
                                Log.e(TAG,"内容："+mBeans.ZztContent);
                                CharSequence spanText = null;
                                // API 24 and later use the flag-taking fromHtml with
                                // MImageGetterFull, older versions the two-argument form with
                                // MImageGetter; both branches then apply the same link handling.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {/*版本大于等于24*/
                                    Log.e(TAG,"MImageGetterFull进来了");
                                    spanText = Html.fromHtml(mBeans.ZztContent, Html.FROM_HTML_MODE_LEGACY, new MImageGetterFull(tvContent, getApplicationContext()), null);
                                    // LinkMovementMethod is what lets the clickable spans in the
                                    // text receive taps.
                                    tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                                    tvContent.setText(spanText);

                                    //对WEB超链接的处理
                                    if (!spanText.toString().equals("")){
                                        if(spanText instanceof Spannable){
                                            int end = spanText.length();
                                            Spannable sp = (Spannable) spanText;
                                            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
                                            SpannableStringBuilder style=new SpannableStringBuilder(spanText);

                                            for(URLSpan urlSpan:urlSpans){
                                                MyClickSpan myClickableSpan = new MyClickSpan(urlSpan.getURL());
                                                // Exclusive at both ends, so text inserted at either
                                                // boundary would not become part of the link.
                                                style.setSpan(myClickableSpan,sp.getSpanStart(urlSpan),sp.getSpanEnd(urlSpan),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            }
                                            tvContent.setText(style);
                                        }
                                    }
                                } else {
                                    Log.e(TAG,"MImageGetter进来了");
                                    // Same steps as the branch above, differing only in the
                                    // fromHtml overload and image getter.
                                    spanText = Html.fromHtml(mBeans.ZztContent, new MImageGetter(tvContent, getApplicationContext()), null);
                                    tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                                    tvContent.setText(spanText);
                                    //对WEB超链接的处理
                                    if (!spanText.toString().equals("")){
                                        if(spanText instanceof Spannable){
                                            int end = spanText.length();
                                            Spannable sp = (Spannable) spanText;
                                            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
                                            SpannableStringBuilder style=new SpannableStringBuilder(spanText);

                                            for(URLSpan urlSpan:urlSpans){
                                                MyClickSpan myClickableSpan = new MyClickSpan(urlSpan.getURL());
                                                style.setSpan(myClickableSpan,sp.getSpanStart(urlSpan),sp.getSpanEnd(urlSpan),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            }
                                            tvContent.setText(style);
                                        }
                                    }
                                }
                                //编辑TTS中的内容，合成voiceContent用于播放
                                voiceContent = spanText.toString();
                                tvVoiceContent.setText(mBeans.ZztTitle);
                                titleContent = mBeans.ZztTitle;
                            }
                        break;
                }
            }
        };

        // Maps the subscription status: what 0 shows the subscribe label, and any other value
        // shows the subscribed label.
        stateHandler = new Handler(Looper.myLooper()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        tvSubs.setText("订阅");
                        break;
                    default:
                        tvSubs.setText("已订阅");
                        break;
                }
            }
        };

        // Handles the toggle reply from parseSubsJSON: 0 for an empty "[]" reply, 1 for success, 2
        // for anything else.
        subsHandler = new Handler(Looper.myLooper()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        Toast.makeText(getApplicationContext(),"操作失败，请稍后再试！",Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Log.e(TAG,tvSubs.getText().toString());
                        // Success flips the current label instead of reading a state from the
                        // server, so it depends on the label already matching the status that
                        // stateHandler set.
                        if(tvSubs.getText().toString().equals("订阅")){
                            tvSubs.setText("已订阅");
                        }else{
                            tvSubs.setText("订阅");
                        }
                        break;
                    case 2:
                        Toast.makeText(getApplicationContext(),"订阅失败，请稍后再试！",Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        // The detail is always fetched; the subscription status only when a user id is present.
        // The two tasks are independent of each other.
        new ZztShowAsyncTask().execute();
        if(userid!=null){
            new ZztSubsStatusAsyncTask().execute();
        }else{
            Log.e(TAG,"您还没有登录！");
        }
    }

    //下拉刷新
    private void initRefresh() {
        // A pull clears the list and starts the same tasks as onCreate.
        mRefeshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_zzt_show_refresh);
        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                synchronized (zztList) {
                    zztList.clear();
                }
                new ZztShowAsyncTask().execute();
                if(userid!=null){
                    new ZztSubsStatusAsyncTask().execute();
                }else{
                    Log.e(TAG,"您还没有登录！");
                }
                // The spinner is hidden straight away, before the tasks finish, so it does not
                // track the network work.
                mRefeshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Binds the views and sets the back and share listeners; sharing needs a signed-in user and
     * otherwise only shows a toast.
     */
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_zzt_back_list);
        ivShare = (ImageView) findViewById(R.id.iv_zzt_share);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userid!=null){
                    initPopWindow(v);
                }else{
                    Toast.makeText(getApplicationContext(),"请先登录！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvTitle = (TextView) findViewById(R.id.tv_zzt_show_title);
        tvLaiyuan = (TextView) findViewById(R.id.tv_zzt_show_laiyuan);
        tvMenlei = (TextView) findViewById(R.id.tv_zzt_show_menlei);
        tvSubs = (TextView) findViewById(R.id.tv_zzt_show_subs);
        tvContent = (TextView) findViewById(R.id.tv_zzt_show_content);

        ivPicture = (ImageView) findViewById(R.id.civ_zzt_show_picture);
    }
    /**
     * Builds a full-screen share sheet shown at the bottom of the window, together with the UMWeb
     * payload that the platform buttons share.
     */
    private void initPopWindow(View v) {
        // Until parseZztJSON has set describle and picture the sheet does not open, so a tap
        // before the detail loads does nothing.
        if (describle == null || picture == null) {
            return;
        }
        //设置弹窗内容
        View layout = LayoutInflater.from(this).inflate(R.layout.item_share_popupwindows, null, false);
        ivWeChat = (ImageView)layout.findViewById(R.id.iv_share_wechat);
        ivWeChatCicle = (ImageView)layout.findViewById(R.id.iv_share_wxcircle);
        ivQQ = (ImageView)layout.findViewById(R.id.iv_share_qq);
        ivQZone = (ImageView)layout.findViewById(R.id.iv_share_qzone);
        ivSina = (ImageView)layout.findViewById(R.id.iv_share_sina);
        ivLinkedin = (ImageView)layout.findViewById(R.id.iv_share_linkedin);
        ivMyCicle = (ImageView)layout.findViewById(R.id.iv_share_mycicle);

        tvdiamiss = (TextView)layout.findViewById(R.id.tv_share_dismiass);

        final PopupWindow popWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);//悬浮窗的长和宽

        popWindow.setTouchable(true);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popWindow.dismiss();
            }
        });
        // A touch outside the popup window dismisses it and consumes the event; other touches pass
        // through.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);

        // This colour has a zero alpha byte, so the background is fully transparent.
        ColorDrawable dw = new ColorDrawable(0XFFFFFF);
        // 设置SelectPicPopupWindow弹出窗体的背景
        popWindow.setBackgroundDrawable(dw);

        popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        tvdiamiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        // Share link built from the article id; for example, zid "15" gives a link ending in
        // "?id=15".
        url="http://www.portal-service.example/newweb/web/ViewNotice.aspx?id="+zid;
        Log.e(TAG,"url:"+url);
        String contents =  describle;
        web = new UMWeb(url);
        web.setTitle(title);//标题
        // A malformed picture URL is only logged; the thumbnail below is built from the string
        // either way.
        try {
            pictUrl = new URL(picture);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        Log.e(TAG,"picture:"+picture);
        UMImage umImage = new UMImage(this,picture);
        web.setThumb(umImage);  //缩略图
        new HtmlUtil();
        // fromHtml strips the summary's markup so the share description is plain text.
        parseDescible = Html.fromHtml(contents);
        web.setDescription(parseDescible.toString());//描述
        Log.e(TAG,"parseDescible:"+parseDescible);
        ivWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(ZztShowActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .share();
                // After the share launches, a signed-in user gets a behavior record and a score
                // request. The event and purpose ids depend on Obj and the platform, with TargetId
                // 2 here; when no branch is taken, eventid and purposeid keep their last values.
                if(userid!=null){
                    if(Obj=="0"){
                        eventid = "80";
                        purposeid = "74";
                    }else if(Obj == "1"){
                        eventid = "95";
                        purposeid = "93";
                    }else if(Obj == "2"){
                        eventid = "99";
                        purposeid = "94";
                    }
                    TargetId = "2";
                    initLocation();
                    initBehavior2();
                    // The score request goes out as soon as the share is launched, without waiting
                    // for shareListener's outcome.
                    new ShareAsyncTask().execute();
                    popWindow.dismiss();
                }
            }
        });

        ivWeChatCicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(ZztShowActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .share();
                if(userid!=null){
                    if(Obj=="0"){
                        eventid = "82";
                        purposeid = "74";
                    }else if(Obj == "1"){
                        eventid = "97";
                        purposeid = "93";
                    }else if(Obj == "2"){
                        eventid = "102";
                        purposeid = "94";
                    }
                    // Moments uses TargetId 3, as QZone does, while WeChat and QQ use 2.
                    TargetId = "3";
                    initLocation();
                    initBehavior2();
                    new ShareAsyncTask().execute();
                    popWindow.dismiss();
                }

            }
        });
        ivQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(ZztShowActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)
                        .share();
                if(userid!=null){
                    if(Obj=="0"){
                        eventid = "79";
                        purposeid = "74";
                    }else if(Obj == "1"){
                        eventid = "94";
                        purposeid = "93";
                    }else if(Obj == "2"){
                        eventid = "100";
                        purposeid = "94";
                    }
                    TargetId = "2";
                    initLocation();
                    initBehavior2();
                    new ShareAsyncTask().execute();
                    popWindow.dismiss();
                }

            }
        });
        ivQZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(ZztShowActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener)
                        .share();
                if(userid!=null){
                    if(Obj=="0"){
                        eventid = "81";
                        purposeid = "74";
                    }else if(Obj == "1"){
                        eventid = "96";
                        purposeid = "93";
                    }else if(Obj == "2"){
                        eventid = "101";
                        purposeid = "94";
                    }

                    TargetId = "3";
                    initLocation();
                    initBehavior2();
                    new ShareAsyncTask().execute();
                    popWindow.dismiss();
                }
            }
        });
        // Sina has no sign-in check and no behavior record; it only shares and requests a score.
        ivSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(ZztShowActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(shareListener)
                        .share();
                new ShareAsyncTask().execute();
                popWindow.dismiss();
            }
        });
        // LinkedIn goes through ShareSDK in doShare instead of ShareAction, then requests a score
        // without a behavior record.
        ivLinkedin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doShare();
                new ShareAsyncTask().execute();
                popWindow.dismiss();
            }
        });

        // In-app sharing opens MyShareActivity with the share data; it sends no score request and
        // uses TargetId 1 for the behavior record.
        ivMyCicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZztShowActivity.this,MyShareActivity.class);
                intent.putExtra("userid",userid);
                intent.putExtra("zid",zid);
                intent.putExtra("title",title);
                intent.putExtra("url",url);
                // Passes the relative image path picture2 rather than the full URL, and passes
                // parseDescible as a CharSequence.
                intent.putExtra("picture",picture2);
                intent.putExtra("contents",parseDescible);
                intent.putExtra("Tag","0");
                startActivity(intent);
                if(userid!=null){
                    if(Obj=="0"){
                        eventid = "78";
                        purposeid = "74";
                    }else if(Obj == "1"){
                        eventid = "93";
                        purposeid = "93";
                    }else if(Obj == "2"){
                        eventid = "98";
                        purposeid = "94";
                    }
                    TargetId = "1";
                    initLocation();
                    initBehavior2();
                    popWindow.dismiss();
                }

            }
        });
    }

    //分享到领英
    private void doShare() {
        Platform.ShareParams sp = new Platform.ShareParams();
        Log.e(TAG,"url:"+url);
        sp.setText(title + url);//标题
        sp.setShareType(Platform.SHARE_TEXT);

        // The listener results are only logged; nothing is shown to the user.
        Platform linkedIn = ShareSDK.getPlatform(LinkedIn.NAME);
        linkedIn.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                Log.d("ShareSDK", "onComplete ---->  分享成功");
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Log.d("ShareSDK", "onError ---->  分享失败" + throwable.getStackTrace().toString());
                Log.d("ShareSDK", "onError ---->  分享失败" + throwable.getMessage());
                throwable.getMessage();
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Log.d("ShareSDK", "onCancel ---->  分享取消");
            }
        });

        linkedIn.share(sp);
    }

    //进行订阅操作
    private void initSubs() {
        // Each tap sends SubAsyncTask for a signed-in user; the label changes only when
        // subsHandler reports success.
        tvSubs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送接口并判断
                if(userid!=null){
                    new SubAsyncTask().execute();
                }else{
                    Toast.makeText(getApplicationContext(),"请先登录！",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //对分享计分进行解析，忽略
    public void parseThirdShareJSON(String resultValue) {
        // The "d" member is compared with a quoted string, so the service returns a JSON string
        // inside the string: {"d":"\"True\""} yields what 1, and any other d yields 0. A reply
        // without "d" only logs the exception.
        try{
            JSONObject jsonObject = new JSONObject(resultValue);
            String values = jsonObject.getString("d");
            sharevalue = values;
            Message message = new Message();
            if(values.equals("\"True\"")){
                message.what = 1;
                shareHandler.sendMessage(message);
            }else{
                message.what = 0;
                shareHandler.sendMessage(message);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //对从后台传过来的数据进行解析-显示
    private void parseZztJSON(String response) {
        // The "d" member is itself JSON array text that is parsed a second time. Every element
        // overwrites mBeans and the share fields, so with several elements the last one wins, and
        // each element triggers its own behavior record.
        try{
            JSONObject jsonObject = new JSONObject(response);
            String values = jsonObject.getString("d");
            JSONArray responseArray = new JSONArray(values);
            Message message = new Message();
            for(int i=0;i<responseArray.length();i++){
                mBeans = new ZztBean();
                JSONObject obj = responseArray.getJSONObject(i);
                mBeans.ZztTitle = obj.getString("title");
                // The share title is the article title plus a fixed suffix.
                title = obj.getString("title")+" | 示例资讯";   //分享的标题
                describle = obj.getString("summary");        //分享的描述
                //取到type
                if(obj.getString("type").toString().equals("0")){
                    Obj = "0";              //传给obj参数
                    ObjId = zid;            //传给objid参数
                    eventid = "89";
                    purposeid = "89";
                    initBehavior();
                }else if(obj.getString("type").toString().equals("1")){
                    Obj = "1";
                    ObjId = zid;
                    eventid = "90";
                    purposeid = "90";
                    initBehavior();
                }else{
                    Obj = "2";
                    ObjId = zid;
                    eventid = "91";
                    purposeid = "91";
                    initBehavior();
                }

                mBeans.ZztMenlei = obj.getString("menlei");           //门类
                mBeans.ZztLaiyuan = obj.getString("laiyuan");         //来源
                mBeans.ZztPicture = cyvodurl+obj.getString("home_img");    //图片
                // Relative path for MyShareActivity, built with doubled slashes between the
                // segments.
                picture2 = "NewWeb//img//News//"+obj.getString("home_img");   //传给站内分享页面的图片路径
                picture = cyvodurl+obj.getString("home_img");             //分享的图片URL
                mBeans.ZztContent = obj.getString("text");            //内容
                // Shares the lock with the refresh listener, which may clear the list at the same
                // time.
                synchronized (zztList) {
                    zztList.add(mBeans);
                }
            }
            // An empty array sends no message, so the screen keeps whatever it showed before.
            if (responseArray.length() > 0) {
                message.what = 1;
                zztHandler.sendMessage(message);  //表示解析完毕
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    //对从后台传过来的数据进行解析-根据状态查询
    private void parseZztSubsJSON(String response) {
        // Reads dingyuestatus from each element of the double-encoded d array; "0" posts what 0
        // and any other value what 1 to stateHandler, and stateresult keeps the last value read.
        try{
            JSONObject jsonObject = new JSONObject(response);
            String values = jsonObject.getString("d");
            JSONArray responseArray = new JSONArray(values);
            Message message = new Message();
            for(int i=0;i<responseArray.length();i++){

                JSONObject obj = responseArray.getJSONObject(i);
                stateresult = obj.getString("dingyuestatus");    //订阅状态
                if(stateresult.toString().equals("0")){
                    message.what = 0;
                    stateHandler.sendMessage(message);
                }else{
                    message.what = 1;
                    stateHandler.sendMessage(message);
                }
                Log.e(TAG,stateresult.toString());
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    //对从后台传过来的数据进行解析-订阅操作结果
    private void parseSubsJSON(String response) {
        // Three outcomes from the raw d text: "[]" gives what 0, a quoted True gives 1 and
        // anything else 2, each turned into a toast or a label flip by subsHandler.
        try{
            JSONObject jsonObject = new JSONObject(response);
            subsvalue = jsonObject.getString("d");
            Message message = new Message();
            Log.e(TAG,"values:" + subsvalue.toString());
            Log.e(TAG,"values:------------------");
            if(subsvalue.equals("[]")){
                message.what = 0;
                subsHandler.sendMessage(message);
            }else if(subsvalue.equals("\"True\"")){
                Log.e(TAG,"values:-------------true-----");
                message.what = 1;
                subsHandler.sendMessage(message);
            }else{
                message.what = 2;
                subsHandler.sendMessage(message);
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }


    //初始化定位
    private void initLocation() {
        // An existing client is only restarted. Otherwise a client is built for one high-accuracy
        // fix with this activity as listener. The fix arrives later through onLocationChanged, so
        // callers that read the coordinates right afterwards see the previous values.
        if (mlocationClient != null) {
            mlocationClient.startLocation();
            return;
        }
        //初始化client
        mlocationClient = new AMapLocationClient(this.getApplicationContext());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位时间间隔
        mLocationOption.setInterval(2000);
        //设置单次定位
        mLocationOption.setOnceLocation(true);
        //设置是否返回最近的高精度定位
        mLocationOption.setOnceLocationLatest(true);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 is a successful fix and replaces the stored coordinates; any other code is
        // logged and the earlier coordinates remain.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
                Log.e(TAG,"经纬度,来了"+latitude+","+longitude);
            }else{
                //定位失败
                Log.e(TAG,"错误代码:"+aMapLocation.getErrorCode());
            }
        } else {
            Log.e(TAG,"经纬度------------------null");
        }
    }


    //查询操作
    class ZztShowAsyncTask extends AsyncTask<String,Void,List<ZztBean>>{
        /**
         * Requests page 0 with page size 1 for the article id, blocking on this worker thread.
         * Parsing posts to zztHandler, so the returned list plays no part in the display.
         */
        @Override
        protected List<ZztBean> doInBackground(String... strings) {
            String bodyJson = infoJson("PageNo","0","PageSize","1","Id",zid);
            OkHttpClient clientS = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON,bodyJson);
            Request requestS = new Request.Builder()
                    .url(APIURL+"SearchZhengCeList")
                    .post(body)
                    .build();
            Response response;
            try{
                response = clientS.newCall(requestS).execute();
                // An unsuccessful status skips parsing but still closes the response.
                if(response.isSuccessful()){
                    String resultValue = response.body().string();
                    parseZztJSON(resultValue);
                    Log.e(TAG,resultValue);
                }
                response.close();
            }catch(IOException e){
                e.printStackTrace();
            }
            return zztList;
        }

        @Override
        protected void onPostExecute(List<ZztBean> bean) {
            super.onPostExecute(bean);
        }
    }


    //查询订阅状态
    class ZztSubsStatusAsyncTask extends AsyncTask<String,Void,String>{
        @Override
        protected String doInBackground(String... strings) {
            // Same search with a MyStatus member carrying the user id; the reply is read only for
            // dingyuestatus.
            String bodyJson = infoJson("PageNo","0","PageSize","1","Id",zid,"MyStatus",userid);
            OkHttpClient clientS = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON,bodyJson);
            Request requestS = new Request.Builder()
                    .url(APIURL+"SearchZhengCeList")
                    .post(body)
                    .build();
            Response response;
            try{
                response = clientS.newCall(requestS).execute();
                if(response.isSuccessful()){
                    String resultValue = response.body().string();
                    parseZztSubsJSON(resultValue);
                }
                response.close();
            }catch(IOException e){
                e.printStackTrace();
            }
            // Returns stateresult as last set, which is the previous value if this request did not
            // succeed.
            return stateresult;
        }

        @Override
        protected void onPostExecute(String bean) {
            super.onPostExecute(bean);
        }
    }

    //设置订阅按钮
    class SubAsyncTask extends AsyncTask<String,Void,String>{
        @Override
        protected String doInBackground(String... strings) {
            Log.e(TAG,"zid:"+zid+"---"+"userid:"+userid);
            // This one request serves every subscription tap; subsHandler flips the label when the
            // reply reports success.
            String bodyJson = infoJson("NoticeId",zid,"UserId",userid);
            OkHttpClient clientS = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON,bodyJson);
            Request requestS = new Request.Builder()
                    .url(APIURL+"SetDingYueZhengCe")
                    .post(body)
                    .build();
            Response response;
            try{
                response = clientS.newCall(requestS).execute();
                if(response.isSuccessful()){
                    String resultValue = response.body().string();
                    parseSubsJSON(resultValue);
                    Log.e(TAG,"responseData:"+resultValue);
                }
                response.close();
            }catch(IOException e){
                e.printStackTrace();
            }
            return subsvalue;
        }

        @Override
        protected void onPostExecute(String bean) {
            super.onPostExecute(bean);
        }
    }

    //分享计分
    class ShareAsyncTask extends AsyncTask<String,Void,String>{
        @Override
        protected String doInBackground(String... strings) {
            // Only the user id is sent; the score request does not name the platform or the
            // article.
            String bodyJson = infoJson("UserId",userid);
            OkHttpClient clientS = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON,bodyJson);
            Request requestS = new Request.Builder()
                    .url(APIURL+"ThirdshareingScore")
                    .post(body)
                    .build();
            Response response;
            try{
                response = clientS.newCall(requestS).execute();
                if(response.isSuccessful()){
                    String resultValue = response.body().string();
                    parseThirdShareJSON(resultValue);
                }
                response.close();
            }catch(IOException e){
                e.printStackTrace();
            }
            return sharevalue;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    //构造请求体 {"info":{...}}
    private static String infoJson(String... pairs) {
        // Takes alternating keys and values and wraps them as {"info":{...}} with every value as a
        // string; for example infoJson("UserId","7") gives {"info":{"UserId":"7"}}.
        JSONObject info = new JSONObject();
        try {
            // The loop requires i + 1 to be in range, so an unpaired last key is dropped; a null
            // value becomes the text "null" through String.valueOf.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                info.put(pairs[i], String.valueOf(pairs[i + 1]));
            }
            return new JSONObject().put("info", info).toString();
        } catch (JSONException e) {
            // Rethrown unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    //用户行为统计
    private void initBehavior() {
        //定位
        initLocation();
        // Records a view event: fills the shared params map from eventid, purposeid, Obj, the ids
        // and the last known coordinates, then posts it, with both callbacks ignoring the result.
        // initLocation only starts a fix, so the coordinates sent come from an earlier fix or read
        // "null".
        clienttype = "android";
        url= "http://api.portal-service.example/WebService.asmx/RecordBehavior";
        params.put("EventId",eventid);
        params.put("PurposeId",purposeid);
        params.put("UserId",userid);
        params.put("ClientType",clienttype);
        params.put("Obj",Obj);
        params.put("ObjId",zid);
        params.put("Longitude",""+longitude);
        params.put("Latitude",""+latitude);
        Log.e(TAG,"经纬度zztshow,来了"+latitude+","+longitude);
        //发送信息
        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
            }

            @Override
            public void requestSuccess(String result) throws Exception {
            }
        });
    }
    //用户行为统计
    private void initBehavior2() {
        //定位
        initLocation();
        // Same as initBehavior with the share target added as TargetId; callers set eventid,
        // purposeid and TargetId before calling.
        clienttype = "android";
        url= "http://api.portal-service.example/WebService.asmx/RecordBehavior";
        params.put("EventId",eventid);
        params.put("PurposeId",purposeid);
        params.put("UserId",userid);
        params.put("ClientType",clienttype);
        params.put("Obj",Obj);
        params.put("ObjId",zid);
        params.put("TargetId",TargetId);
        params.put("Longitude",""+longitude);
        params.put("Latitude",""+latitude);
        //发送信息
        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
            }

            @Override
            public void requestSuccess(String result) throws Exception {
            }
        });
    }

    //实现点击事件
    private class  MyClickSpan extends ClickableSpan{

        /**
         * The href taken from the URLSpan that this span covers.
         */
        private String mUrl;

        MyClickSpan(String url) {
            mUrl = url;
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            super.updateDrawState(ds);
        }

        /**
         * Opens the href with an ACTION_VIEW intent and leaves the choice of app to the system;
         * startActivity throws ActivityNotFoundException when no activity can handle the URI.
         */
        @Override
        public void onClick(View widget) {
            Uri uri = Uri.parse(mUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            startActivity(intent);
        }
    }

}
