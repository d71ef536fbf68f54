/*
 * Shows a shared web page inside the app and lets the user reshare it, recording each share with
 * backend services. onCreate reads the link, title, image path, dynamic id and Obj kind from the
 * launching intent and the user id from preferences, starts a location fix, and starts a worker
 * thread that fetches the page with Jsoup to choose a display title, posted back to the UI thread
 * through handler. The share icon opens a popup whose buttons send a UMWeb card through UMeng,
 * send text to LinkedIn through ShareSDK, or open MyShareActivity. For a logged-in user most
 * buttons first set the shared fields eventid, purposeid and TargetId, which initBehavior2 then
 * reads, and start ShareAsyncTask, whose reply parseThirdShareJSON turns into a message for
 * shareHandler.
 */
package com.garviro.cyvod.net.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.linkedin.LinkedIn;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.utils.HtmlUtil;
import com.garviro.cyvod.net.utils.NetRequest;
import com.garviro.cyvod.net.view.MyWebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Also the AMap location listener, so onLocationChanged stores each good fix into latitude and
 * longitude for later behavior records.
 */
public class ShareWebActivity extends AppCompatActivity  implements AMapLocationListener {
    String htmlString;
    /**
     * title starts null and is set by networkTask; the popup copies whatever value it holds when
     * opened, and sharepicture is a relative path joined to cyvodurl.
     */
    String title,title2,title3,htmltitle,htmlpicture,sharepicture,picture,sharetitle,shareurl;
    private  final static String TAG="ShareWebActivity";
    /**
     * Base that the relative sharepicture path is appended to when the share thumbnail URL is
     * built.
     */
    String cyvodurl="http://www.media-site.example/";
    TextView tvTitle,tvdiamiss;
    MyWebView wView;
    ImageView  ivBack,ivShare,ivWeChat, ivWeChatCicle,ivQQ,ivQZone,ivSina,ivLinkedin,ivMyCicle;
    /**
     * Created lazily by the first initLocation call and released in onDestroy; null means no
     * client exists yet.
     */
    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Set by each popup button just before initBehavior2 reads them; Obj holds only "3" or "4"
     * after onCreate.
     */
    private String eventid,purposeid,ObjId,clienttype,Obj,TargetId;
    String userid,dynamicid;
    /**
     * Boxed values stay null until the first successful fix, so a behavior record sent earlier
     * carries the text "null" for both.
     */
    Double latitude,longitude;
    /**
     * handler carries the chosen title from the worker thread to tvTitle; shareHandler receives
     * the score result as what 1 or 0.
     */
    Handler handler,shareHandler;
    Handler myhandler;
    String describle;
    URL pictUrl;
    UMWeb web;
    Thread th;

    /**
     * Content type for the ShareAsyncTask request body.
     */
    private static final MediaType JSON= MediaType.parse("application/json; charset=utf-8");
    /**
     * One map reused by every initBehavior2 call; each call overwrites the same nine keys.
     */
    HashMap<String,String> params=new HashMap<String,String>();
    String url;
    String parseDescible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_web);
        // A missing "id" leaves userid null, which every share button treats as not logged in and
        // then skips the score and behavior calls.
        SharedPreferences sharedPreferences=getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        userid=sharedPreferences.getString("id", null);
        Intent intent=getIntent();
        shareurl=intent.getStringExtra("url");
        sharetitle=intent.getStringExtra("title");
        sharepicture=intent.getStringExtra("image");  //分享的图片路径
        dynamicid=intent.getStringExtra("dynamicid");
        Obj=intent.getStringExtra("Obj"); //Obj区分登录页面是点击的视讯页面还是频道页面
        Log.e("Obj","Obj类型："+Obj);
        // Any value other than "3" becomes "4", so the later branches only ever see these two; for
        // example "7" becomes "4".
        if (Obj.equals("3")){
            Obj="3";
        }else{
            Obj="4";
        }

        // Starts a fix early so coordinates may already be stored when the user shares.
        initLocation();
        Log.e("Htmlshareurl","shareurl："+shareurl);
        Log.e("Htmlsharetitle","sharetitle："+sharetitle);
        Log.e("Htmlsharepicture","sharepicture："+sharepicture);
        Log.e("Htmltitle","title内容："+title);

        initView();

        // Built on the main thread, so messages sent from the worker thread are handled on the UI
        // thread where tvTitle may be changed.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle b = msg.getData();
                String value = b.getString("value");
                tvTitle.setText(value);//显示获取到的标题(或副标题)
            }

        };
        // Started only after handler is assigned, because networkTask ends by sending through it.
        new Thread(networkTask).start();
        // 发消息更新分享成功
        shareHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Messages come from parseThirdShareJSON: what is 1 when the score service
                // answered with the quoted True text and 0 for any other reply.
                switch (msg.what){
                    case 0:  //返回失败信息

                        break;
                    case 1:  //返回成功信息

                        break;
                }
            }
        };
        wView.loadUrl(shareurl);  //获取从分享界面传递过来的url值，并打开
        // Keeps every navigation inside this WebView instead of handing links to another app.
        wView.setWebViewClient(new WebViewClient() {
            /**
             * 链接在当前WebView中打开
             * */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true tells the WebView the app has handled the URL itself, which it
                // did by loading it in place above.
                return true;  //设置再次点击连接时不能打开外部的浏览器
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Logs the rendered height in pixels, content height times scale; for example 2000
                // at scale 1.5 gives 3000.
                Log.e("HEHE",""+ wView.getContentHeight() * wView.getScale());// 内容高度乘以缩放比例获得具体高度
                CookieManager cookieManager = CookieManager.getInstance();
                // Only whether cookies exist for the page is logged, never their value.
                String CookieStr = cookieManager.getCookie(url); // 获取cookie
                Log.e("HEHE", "Cookies present = " + (CookieStr != null));
                super.onPageFinished(view, url);
            }

        });

        // JavaScript, DOM storage and wide viewport with overview mode let mobile pages render at
        // device width; pinch zoom works with the zoom buttons hidden.
        WebSettings settings = wView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//允许js自动打开窗口
        settings.setJavaScriptEnabled(true);//设置是否支持js
        settings.setUseWideViewPort(true); //支持viewport属性，默认true,设置webview推荐使用的窗口。
        settings.setLoadWithOverviewMode(true); //支持内容重新布局，默认false，该属性是设置是否为上面刚刚提到的缩放等级比例减少分辨率，提高加载速度，默认为false，设置为true。
        settings.setBuiltInZoomControls(true);// 设置是否出现缩放工具
        settings.setDisplayZoomControls(false);//is false,隐藏缩放按钮
        settings.setAppCacheEnabled(true);//开启缓存机制
        settings.setSupportZoom(true);//设置缩放
        settings.setDomStorageEnabled(true); //启用或禁止使用DOM storage API，默认为false
        CookieManager.getInstance();//创建管理器
    }


    // 开启一个线程
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            try {
                // The page is read twice: here through a Jsoup connection with a 50000 ms timeout,
                // and next from a raw stream decoded as UTF-8 with shareurl as base URI, which is
                // where title3 comes from.
                Document document = Jsoup.connect(shareurl).timeout(50000).get();
                Log.e("Document","标题："+document);

             Document document1 = Jsoup.parse(new URL(shareurl).openStream(), "UTF-8", shareurl);
                Log.e(TAG,"Documenthtml22："+document1);


                // These headings are only candidates; title is reset to sharetitle below and
                // replaced by one of them only when a branch matches.
                title = document.head().getElementsByTag("title").text();
                Log.e("Newhtmltitle","标题："+title);  //科普中国网获取的集合标题？
                title2 = document.body().getElementsByTag("h2").text();
                Log.e("Newhtmltitle2","标题："+title2); //科普中国网获取的标题
                title3 = document1.head().getElementsByTag("title").text();
                Log.e(TAG,"Newhtmltitle3标题："+title3); //科普中国

                // Default is the intent title; the chain below picks the first matching rule. Host
                // rules come before title rules, so a link on one of the two weibo hosts with an
                // empty sharetitle ends up with the page title element, not title3.
                title=sharetitle;
                URL pushurl = new URL(shareurl);
                String host = pushurl.getHost();
                Log.e("host", "链接域名：" + host);

                if (host.equals("piyao.kepuchina.cn")) {
                    // Drops the first three characters of the h2 text; "ABCHeadline" becomes
                    // "Headline", and text shorter than three characters is kept whole.
                    title=title2.length()>=3?title2.substring(3):title2;
                }else if (host.equals("mp.weixin.qq.com")){
                    title=title2;
                }else if(sharetitle.equals("科普中国-辟谣文章")){
                    title=title2.length()>=3?title2.substring(3):title2;
                }else  if (sharetitle.equals("null")){
                    title=document.head().getElementsByTag("title").text();
                }else  if (sharetitle.equals("")){
                    title=document.head().getElementsByTag("title").text();
                }else  if (sharetitle.equals("?????????????\u0439?????????????????????--???--??????")){
                    title=document.head().getElementsByTag("title").text();
                }else if (host.equals("weibo.com")){
                    title=title3;
                }else if (host.equals("card.weibo.com")){
                    title=title3;
                }
            } catch (IOException e) {
                // A malformed shareurl also lands here, since MalformedURLException is an
                // IOException, so any fetch failure keeps the intent title.
                e.printStackTrace();
                title=sharetitle;
            }
            // 向handler发送消息
            Message message = new Message();
            // Sent after either outcome of the try, so tvTitle gets one update per thread run.
            Bundle bundle = new Bundle();
            bundle.putString("value", title);
            message.setData(bundle);
            handler.sendMessage(message);

        }
    };


    // 初始化控件
    private void initView() {
        // Must run before onCreate uses wView, which is only bound here.
        tvTitle = (TextView) findViewById(R.id.tv_web_title);
        wView = (MyWebView) findViewById(R.id.wView);
        ivBack = (ImageView) findViewById(R.id.ib_title_back_web);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();  //结束当前活动
            }
        });
        ivShare = (ImageView) findViewById(R.id.iv_webview_share);
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup, with fresh views and a fresh UMWeb, is built on every tap.
                initPopWindow(v); //调用分享方法
            }
        });

    }

    /**
     * Builds the full-screen share popup shown at the bottom, a UMWeb card from shareurl, title,
     * thumbnail and description, and a click handler for each target. The UMeng buttons start the
     * share and then make the score and behavior calls at once for a logged-in user, without
     * waiting for shareListener's result.
     */
    private void initPopWindow(View view) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.item_share_popupwindows, null, false);
        ivWeChat = (ImageView) popupView.findViewById(R.id.iv_share_wechat);
        ivWeChatCicle = (ImageView) popupView.findViewById(R.id.iv_share_wxcircle);
        ivQQ = (ImageView) popupView.findViewById(R.id.iv_share_qq);
        ivQZone = (ImageView) popupView.findViewById(R.id.iv_share_qzone);
        ivSina = (ImageView) popupView.findViewById(R.id.iv_share_sina);
        ivLinkedin = (ImageView) popupView.findViewById(R.id.iv_share_linkedin);
        ivMyCicle = (ImageView) popupView.findViewById(R.id.iv_share_mycicle);
        tvdiamiss=(TextView) popupView.findViewById(R.id.tv_share_dismiass);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable( true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {  //添加PopupWindow窗口关闭事件
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
        // Touches outside the popup close it and are consumed; all other touches pass through
        // unchanged.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() { //设置窗口单击事件
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        // Outside touches together with focus let a tap outside or the back key close the popup.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true); //设置可以点击
        // 设置popwindow显示// 设置pop透明效果
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);//设置显示的位置

        //分享取消
        tvdiamiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        //定义shareur,title,picture的初始值

        Log.e(TAG,"shareurl:"+shareurl);
        // The card copies title as it is now, so a tap before networkTask finishes shares a null
        // title.
        web= new UMWeb(shareurl);
        web.setTitle(title);//标题
        //定义主机主体
        try {
            // For example sharepicture "img/a.png" yields cyvodurl followed by "img/a.png"; a
            // malformed result is only printed and the same string is still used as the thumbnail.
            picture = cyvodurl + sharepicture; //根据不同的分享的图片值设置图片url的值  //初始值应该为主机名+网页提供的初始值
            Log.e("ShareWebpicture","picture内容："+picture);
            pictUrl = new URL(picture);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        UMImage image = new UMImage(this, picture);//设置资源url
        web.setThumb(image);  //为网页设置默认的图标
        new HtmlUtil();
        parseDescible= shareurl;
        Log.e("ShareWebActivity","parseDescible:"+parseDescible);
        // The description is the link itself; an empty link becomes a single space.
        if (parseDescible.equals("")) { //采用默认的描述信息
            web.setDescription(" ");
        } else {
            web.setDescription(parseDescible); //设置分享出去的网页描述信息
        }
        //分享到微信平台
        ivWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new  ShareAction (ShareWebActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .share();
                if(userid!=null){ //登录的情况下才调用积分接口

                    // Chat share: Obj 3 sends event 85 with purpose 75, Obj 4 sends event 107 with
                    // purpose 98, both with TargetId 2.
                    if (Obj.equals("3")) {
                        Obj="3";
                        eventid="85"; //文件为3则为用户分享，即85 ；文件为4则为专家，即eventid=107
                        purposeid="75";
                    }else if(Obj.equals("4")) {
                        Obj="4";
                        eventid="107"; //文件为专家分享
                        purposeid="98";
                    }
                    ObjId=dynamicid;
                    TargetId="2";
                    // The fix arrives asynchronously, so initBehavior2 right after sends the
                    // coordinates stored from an earlier fix, not this one.
                    initLocation(); //重新获取定位的经纬度值
                    initBehavior2();//调用行为记录
                    new ShareAsyncTask().execute();//调用积分接口
                    // Here the popup is closed only inside the logged-in branch.
                    popupWindow.dismiss();
                }
            }
        });
        //分享到微信朋友圈
        ivWeChatCicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new  ShareAction (ShareWebActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .share();
                if(userid!=null){ //登录的情况下才调用积分接口

                    // Moments share: event 87 or 110, same purposes as above, TargetId 3.
                    if(Obj.equals("3")){
                        Obj="3";
                        eventid="87";  //文件为3则为用户分享，即87
                        purposeid="75";
                    }else if(Obj.equals("4")){
                        Obj="4";
                        eventid="110"; //专家
                        purposeid="98";
                    }
                    ObjId=dynamicid;
                    TargetId="3";
                    initLocation(); //重新获取定位的经纬度值
                    initBehavior2();//调用行为记录
                    new ShareAsyncTask().execute();//调用积分接口
                    popupWindow.dismiss();
                }
            }
        });
        //分享到QQ
        ivQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new  ShareAction (ShareWebActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)
                        .share();
                if(userid!=null){ //登录的情况下才调用积分接口

                    // QQ share: event 84 or 108, TargetId 2.
                    if(Obj.equals("3")){
                        Obj="3";
                        eventid="84";  //文件为3则为用户分享，即84
                        purposeid="75";
                    }else if(Obj.equals("4")){
                        Obj="4";
                        eventid="108"; //专家
                        purposeid="98";
                    }
                    ObjId=dynamicid;
                    TargetId="2";
                    initLocation(); //重新获取定位的经纬度值
                    initBehavior2();//调用行为记录
                    new ShareAsyncTask().execute();//调用积分接口
                    popupWindow.dismiss();
                }
            }
        });
        //分享到Qzone
        ivQZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new  ShareAction (ShareWebActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener)
                        .share();
                if(userid!=null){ //登录的情况下才调用积分接口
                    // Qzone share: event 86 or 109, TargetId 3.
                    if(Obj.equals("3")){
                        Obj="3";
                        eventid="86";  //文件为3则为用户分享，即86
                        purposeid="75";
                    }else if(Obj.equals("4")){
                        Obj="4";
                        eventid="109"; //专家
                        purposeid="98";
                    }
                    ObjId=dynamicid;
                    TargetId="3";
                    initLocation(); //重新获取定位的经纬度值
                    initBehavior2();//调用行为记录
                    new ShareAsyncTask().execute();//调用积分接口
                    popupWindow.dismiss();
                }
            }
        });
        //分享到新浪微博
        ivSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new  ShareAction (ShareWebActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(shareListener)
                        .share();
                // Weibo makes only the score call, with no behavior record, and closes the popup
                // for every user.
                if(userid!=null){ //登录的情况下才调用积分接口
                    new ShareAsyncTask().execute();
                }
                popupWindow.dismiss();
            }
        });
        //分享到领英
        ivLinkedin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LinkedIn goes through ShareSDK instead of UMeng; its score call waits for
                // onComplete.
                doShare();
                popupWindow.dismiss();
            }
        });
        //分享到我的圈子
        ivMyCicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShareWebActivity.this, MyShareActivity.class);
                intent.putExtra("userid",userid);
                intent.putExtra("title",title);
                intent.putExtra("url",shareurl);
                // The literal word "null" is replaced by a default image path before the path is
                // forwarded.
                if(sharepicture.equals("null")){
                    intent.putExtra("picture","NewWeb/img/Ckclient.png");
                }else{
                    intent.putExtra("picture",sharepicture);
                }
                // The title is sent both as title and as contents.
                intent.putExtra("contents",title);
                intent.putExtra("Tag",Obj); //针对不同页面传递过来的字段，对专家值于以区分
                startActivity(intent);

                if(userid!=null){
                    // In-app circle share: event 83 or 106, TargetId 1, with a behavior record but
                    // no score call.
                    if (Obj.equals("3")) {
                        Obj="3";
                        eventid="83"; //文件为3则为用户分享，即83 ；文件为4则为专家
                        purposeid="75";
                    }else if (Obj.equals("4")) {
                        Obj="4";
                        eventid="106"; //文件为专家
                        purposeid="98";
                    }
                    ObjId=dynamicid;
                    TargetId="1";
                    initLocation(); //重新获取定位的经纬度值
                    initBehavior2();//调用行为记录
                    popupWindow.dismiss();
                }
            }
        });
    }
    //实现差异化分享
    private void doShare()
    {
        // 初始化需要分享内容
        String share_text = title +shareurl;
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(share_text);       // 设置分享内容
        sp.setShareType(Platform.SHARE_TEXT);

        Platform iLinkedIn = ShareSDK.getPlatform(LinkedIn.NAME);
        iLinkedIn.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Only a completed LinkedIn share reaches the score service; errors and cancels
                // just log.
                new ShareAsyncTask().execute();//调用积分接口
                Log.d("ShareSDK", "onComplete ---->  分享成功");

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d("ShareSDK", "onError ---->  分享失败"+throwable.getStackTrace().toString());
                Log.d("ShareSDK", "onError ---->  分享失败"+throwable.getMessage());
                throwable.getMessage();
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("ShareSDK", "onCancel ---->  分享取消");
            }
        });
        // 执行分享
        iLinkedIn.share(sp);
    }

    //UMeng分享第三方平台时调用方法
    private UMShareListener shareListener = new UMShareListener() {
        // UMeng reports outcomes here; success only logs, because the buttons have already made
        // the score call.
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.e("ShareWebActivity","进到了分享成功");
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The throwable may be null, so its message is read only when present and the toast
            // then shows the word null.
            if (t!=null){
                Log.e("throw","throw:"+t.getMessage());
            }
            Log.e("ShareWebActivity","进到了分享失败");
            Toast.makeText(ShareWebActivity.this,"分享失败"+(t!=null?t.getMessage():null),Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.e("ShareWebActivity","进到了分享取消");
            Toast.makeText(ShareWebActivity.this,"取消了",Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The first call creates the client in high-accuracy, single-fix mode taking the best result
     * of about the last 3 s; later calls only start it again, and each start yields one callback
     * to onLocationChanged.
     */
    private void initLocation(){
        if (mlocationClient != null) {
            mlocationClient.startLocation();// 启动定位
            return;
        }
        //初始化client
        mlocationClient = new AMapLocationClient(this.getApplicationContext());
        //设置定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位监听
        mlocationClient.setLocationListener(this);
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);//设置定位间隔,单位毫秒,默认为2000ms
        mLocationOption.setOnceLocation(true);//设置是否只定位一次,默认为false
        mLocationOption.setOnceLocationLatest(true);//获取最近3s内精度最高的一次定位结果
        // 设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();// 启动定位
    }

    @Override
    protected void onDestroy() {
        // Stops and destroys the client and clears the field so it is not used after the activity
        // ends.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // An error code of 0 means a valid fix; any other code is only logged and the
            // coordinates from the previous fix stay in place.
            if (aMapLocation.getErrorCode() == 0) {
                double  lat = aMapLocation.getLatitude();  //获取纬度
                double  lon = aMapLocation.getLongitude();  //获取经度
                latitude=lat;
                longitude=lon;
                Log.e("ShareWebActivity","经纬度,来了"+lat+","+lon);
            }else {
                //显示错误码
                Log.e("ShareWebActivity","错误代码:" + aMapLocation.getErrorCode());
            }
        }else
            Log.e("ShareWebActivity","经纬度------------------null");
    }

    //行为接口
    private void initBehavior2(){
        // Expects eventid, purposeid and TargetId to be set by the calling button; it starts
        // another fix but posts the coordinates already stored, and the reply is not read.
        initLocation();
        clienttype="android";
        url="http://api.media-site.example/WebService.asmx/RecordBehavior";
        params.put("EventId", eventid);
        params.put("PurposeId", purposeid);
        params.put("UserId", userid);
        params.put("ClientType",clienttype);
        params.put("Obj",Obj);
        params.put("ObjId",dynamicid);
        params.put("TargetId",TargetId);
        // String concatenation turns a null coordinate into the text "null" rather than failing.
        params.put("Longitude", ""+longitude);  //定位获得的经纬度值
        params.put("Latitude",""+latitude);
        NetRequest.postJsonRequest( url, params, new NetRequest.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
            }


            @Override
            public void requestSuccess( final String result) throws Exception {
            }
        });


    }

    /**
     * Last "d" value parsed from the score service, also returned by ShareAsyncTask.
     */
    String sharevalue;
    //解析积分接口返回结果
    public void parseThirdShareJSON(String json) {
        try {
            // Expects an object whose "d" string is True wrapped in double-quote characters, such
            // as {"d":"\"True\""}, for success; a parse error is printed and no message is sent.
            JSONObject obj = new JSONObject(json);
            sharevalue = obj.getString("d");
            Message message=new Message();
            if (sharevalue.equals("\"True\"")){
                message.what=1;
                // Called from the AsyncTask's worker thread; sending through shareHandler hands
                // the result to the main thread.
                shareHandler.sendMessage(message);
            }else {
                message.what=0;
                shareHandler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //调用分享积分接口
    class ShareAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Body uses single-quoted keys; userid "42" gives {'info':{'UserId':'42'}}.
            String json = "{'info':{'UserId':'" + userid + "'}}";
            // A new client is made for every score call.
            OkHttpClient mOkHttpClient = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, json);
            Request request = new Request.Builder()
                    .url("http://api.media-site.example/WebService.asmx/ThirdshareingScore")
                    .post(body)
                    .build();
            try {
                Response response = mOkHttpClient.newCall(request).execute();
                // On a non-2xx reply the body is closed and sharevalue keeps any value from an
                // earlier call; on success string() reads and closes the body.
                if (response.isSuccessful()) {
                    String val = response.body().string();
                    parseThirdShareJSON(val);
                } else {
                    response.body().close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // May be null or stale from an earlier run; onPostExecute does not use it.
            return sharevalue;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }

    }
}
