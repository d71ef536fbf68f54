/*
 * Shows a shared web page in an in-app WebView and lets the user share it to several social
 * targets from a bottom popup. While the page loads, a background Runnable fetches the same URL
 * with Jsoup, picks a title by host, and posts it through a main-thread Handler to the title bar;
 * the share popup later reads that title. Each share tap for a logged-in user sets event, purpose
 * and target codes in fields, then initBehavior2 posts them with the last location fix.
 * ShareAsyncTask separately requests a share score, and parseThirdShareJSON reports the answer to
 * shareHandler. The AMap client is created once, restarted for each share, and released in
 * onDestroy.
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
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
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
import com.garviro.cyvod.net.utils.StreamTool;
import com.garviro.cyvod.net.view.MyWebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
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
 * Receives location fixes itself as the AMapLocationListener, so onLocationChanged fills the
 * latitude and longitude fields that the behavior request later reads.
 */
public class HtmlWebActivity extends AppCompatActivity implements AMapLocationListener {

    private static final String TAG = "HtmlWebActivity";
    /**
     * Holds the behavior endpoint, assigned by initBehavior2 just before each post.
     */
    String url;
    MyWebView wView;
    URL pictUrl;
    TextView tvTitle;
    String title;
    String title2;
    String title3;
    /**
     * Codes chosen per share target and Obj value; for an Obj other than "3" or "4" they keep
     * their previous values, which are null before any share.
     */
    private String eventid, purposeid;
    String dynamicid;
    /**
     * Category code from the Intent, normalized in onCreate and sent unchanged in the behavior
     * request.
     */
    private String Obj;
    private String ObjId;
    private String TargetId;
    private String clienttype;
    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Boxed values that stay null until the first successful fix arrives in onLocationChanged.
     */
    Double latitude, longitude;
    /**
     * One map reused by every initBehavior2 call; each call overwrites the same nine keys, so no
     * entry is left over from an earlier share.
     */
    HashMap<String, String> params = new HashMap<String, String>();
    String userid;
    ImageView ivBack, ivShare, ivWeChat, ivWeChatCicle, ivQQ, ivQZone, ivSina, ivLinkedin, ivMyCicle;
    TextView tvdiamiss;
    UMWeb web;
    String shareurl;
    //手机分享
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    //分享得到的返回值
    String sharevalue;
    String cyvodurl = "http://www.vendor.example/";
    //NewWeb
    Handler handler;
    Thread th;
    //文章标题
    String htmltitle;
    String describle;
    String htmlString;
    String text;
    //文章图片
    String htmlpicture;
    Handler myhandler;
    //分享图片
    String sharepicture = "null";
    String picture;
    //解析描述
    String parseDescible;
    //分享监听
    Handler shareHandler;

    /**
     * Reads the user id, normalizes Obj, starts location, binds views, then starts the title fetch
     * and the WebView load in parallel; the two handlers must exist before any background message
     * can arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_web);
        // A missing "id" entry leaves userid null, and every handler that records behavior checks
        // for null first.
        SharedPreferences pre = getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        //获取用户id
        userid = pre.getString("id", null);
        //听从Intent带来的值shareurl
        Intent intent = getIntent();
        shareurl = intent.getStringExtra("url");
        Log.e("ShareWebshareurl", "shareurl：" + shareurl);
        //听从Intent带来的值dynamicid
        dynamicid = intent.getStringExtra("dynamicid");
        Log.e("dynamicid", "html动态id：" + dynamicid);
        //听从Intent带来的值Obj
        Obj = intent.getStringExtra("Obj");
        // The extra must be present: the checks below call equals on Obj, so a missing value
        // throws NullPointerException here.
        Log.e("Obj", "Obj类型：" + Obj);

        //0、1、2、4 统一按 4 处理
        if (Obj.equals("0") || Obj.equals("1") || Obj.equals("2") || Obj.equals("4")) {
            Obj = "4";
        } else if (Obj.equals("3")) {
            Obj = "3";
        } else if (Obj.equals("5")) {
            // "3" and "5" are kept as they are, and any other value passes through unchanged; e.g.
            // "1" becomes "4" while "7" stays "7".
            Obj = "5";
        }
        //开启定位
        initLocation();
        //初始化控件
        initView();
        // Built on the main thread, so it is bound to the main looper; networkTask sends the title
        // from its worker thread, and setText then runs on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //获取数据
                tvTitle.setText(msg.getData().getString("value"));
            }
        };
        //打开Html NewWeb
        new Thread(networkTask).start();
        //分享
        shareHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Receives 1 when the score service answered success and 0 otherwise; neither case
                // acts on the result.
                switch (msg.what) {
                    case 0:
                        break;
                    case 1:
                        break;
                }
            }
        };
        // Displays the page independently of networkTask, which downloads the same URL again only
        // to read titles.
        wView.loadUrl(shareurl);
        wView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView; returning true tells the WebView the
                // client has handled the navigation.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                //WebView的内容高度
                float hContent = wView.getContentHeight() * wView.getScale();
                // hContent scales the content height by the current zoom, e.g. 2000 at scale 1.5
                // gives 3000; it is only logged.
                Log.e("HEHE", "" + hContent);

                String cookies = CookieManager.getInstance().getCookie(url);
                // Logs only whether cookies exist for the URL, never their value.
                Log.e("HEHE", "Cookies = " + (cookies != null ? "[set]" : null));

                super.onPageFinished(view, url);
            }
        });
        WebSettings webSettings = wView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //是否能放大缩小网页
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom works through the built-in controls while the on-screen zoom buttons stay
        // hidden.
        webSettings.setDisplayZoomControls(false);
        //是否支持缓存框架
        webSettings.setAppCacheEnabled(true);
        //是否支持缩放
        webSettings.setSupportZoom(true);
        //是否支持stroage
        webSettings.setDomStorageEnabled(true);
        CookieManager.getInstance();
    }

    /**
     * Must run before the rest of onCreate, because the handler and WebView setup use tvTitle and
     * wView.
     */
    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_html_title);
        wView = (MyWebView) findViewById(R.id.wView_html);
        ivBack = (ImageView) findViewById(R.id.ib_title_back_html);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivShare = (ImageView) findViewById(R.id.iv_htmlview_share);
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopWindow(v);
            }
        });
    }

    /**
     * Builds a fresh popup and a fresh UMWeb on each share tap, so the shared title reflects the
     * title bar at that moment.
     */
    private void initPopWindow(final View v) {
        View popView = LayoutInflater.from(HtmlWebActivity.this).inflate(R.layout.item_share_popupwindows, null, false);
        ivWeChat = (ImageView) popView.findViewById(R.id.iv_share_wechat);
        ivWeChatCicle = (ImageView) popView.findViewById(R.id.iv_share_wxcircle);
        ivQQ = (ImageView) popView.findViewById(R.id.iv_share_qq);
        ivQZone = (ImageView) popView.findViewById(R.id.iv_share_qzone);
        ivSina = (ImageView) popView.findViewById(R.id.iv_share_sina);
        ivLinkedin = (ImageView) popView.findViewById(R.id.iv_share_linkedin);
        ivMyCicle = (ImageView) popView.findViewById(R.id.iv_share_mycicle);
        tvdiamiss = (TextView) popView.findViewById(R.id.tv_share_dismiass);
        // The popup fills the screen; the share layout decides where its visible part sits.
        final PopupWindow popupWindow = new PopupWindow(popView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE is delivered because the window is set outside-touchable below,
                // and consuming it closes the popup.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // 0xffffff has an alpha of zero, so the popup background is fully transparent.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffff));
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        tvdiamiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        web = new UMWeb(shareurl);
        // If the background title fetch has not finished, this is whatever text the layout gave
        // the title view.
        web.setTitle(tvTitle.getText().toString());
        new HtmlUtil();
        // The description is the share URL itself; an empty value is replaced by a single space so
        // the description is never empty.
        parseDescible = shareurl;
        Log.e(TAG, "parseDescible:" + parseDescible);
        if (parseDescible.equals("")) {
            web.setDescription(" ");
        } else {
            web.setDescription(parseDescible);
        }
        // Shares first, then for a logged-in user sets the codes, with TargetId "2", records the
        // behavior and requests the share score; the popup closes only on that logged-in path.
        ivWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(HtmlWebActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .share();
                if (userid != null) {
                    if (Obj.equals("3")) {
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
                    // initBehavior2 calls initLocation again, so the client is started twice; both
                    // starts are asynchronous, so the request sends the coordinates from an
                    // earlier fix.
                    initLocation();
                    initBehavior2();
                    //手机分享异步
                    new ShareAsyncTask().execute();
                    popupWindow.dismiss();
                }
            }
        });
        // Same flow as the WeChat handler with different event codes and TargetId "3".
        ivWeChatCicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(HtmlWebActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .share();
                if (userid != null) {
                    if (Obj.equals("3")) {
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
                    //手机分享异步
                    new ShareAsyncTask().execute();
                    popupWindow.dismiss();
                }
            }
        });
        // Same flow as the WeChat handler with its own event codes and the same TargetId "2".
        ivQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(HtmlWebActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)
                        .share();
                if (userid != null) {
                    if (Obj.equals("3")) {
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
                    //手机分享异步
                    new ShareAsyncTask().execute();
                    popupWindow.dismiss();
                }
            }
        });
        // Same flow as the circle handler with its own event codes and TargetId "3".
        ivQZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(HtmlWebActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener)
                        .share();
                if (userid != null) {
                    if (Obj.equals("3")) {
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
                    //手机分享异步
                    new ShareAsyncTask().execute();
                    popupWindow.dismiss();
                }
            }
        });
        // Unlike the other share targets, records no behavior and only requests the score; the
        // popup closes whether or not a user is logged in.
        ivSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(HtmlWebActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(shareListener)
                        .share();

                //手机分享异步
                if (userid != null) {
                    new ShareAsyncTask().execute();
                }
                popupWindow.dismiss();
            }
        });
        // Goes through ShareSDK instead of ShareAction, so shareListener is not involved and the
        // score request is fired from doShare's completion callback.
        ivLinkedin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doShare();
                popupWindow.dismiss();
            }
        });
        // Opens the in-app share screen instead of an external platform, records behavior with
        // TargetId "1", and requests no score.
        ivMyCicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HtmlWebActivity.this, MyShareActivity.class);
                intent.putExtra("userid", userid);
                // title is written by networkTask; before that finishes it is null, and the extra
                // reads "null | 晒科网".
                intent.putExtra("title", title + " | 晒科网");
                intent.putExtra("url", shareurl);
                Log.e(TAG, "shareurl" + shareurl);
                if (sharepicture.equals("null")) {
                    intent.putExtra("picture", "NewWeb/img/Ckclient.png");
                } else {
                    intent.putExtra("picture", sharepicture);
                }
                intent.putExtra("contents", title);
                intent.putExtra("Tag", Obj);
                startActivity(intent);
                if (userid != null) {
                    if (Obj.equals("3")) {
                        Obj = "3";
                        eventid = "83";
                        purposeid = "75";
                        Log.e(TAG, "ivMyCicleObj=3进来了:" + Obj);
                    } else if (Obj.equals("4")) {
                        Obj = "4";
                        eventid = "106";
                        purposeid = "98";
                    }
                    Log.e(TAG, "Obj进来了:" + Obj);
                    ObjId = dynamicid;
                    TargetId = "1";
                    //定位初始化
                    initLocation();
                    //记录行为新增接口
                    initBehavior2();
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Shares plain text to LinkedIn through ShareSDK; only a completed share triggers the score
     * request, and errors and cancels are only logged.
     */
    private void doShare() {
        Platform.ShareParams params = new Platform.ShareParams();
        // Title and URL are joined with no separator, e.g. a title Foo and a URL x give Foox.
        params.setText(title + shareurl);
        params.setShareType(Platform.SHARE_TEXT);
        Platform plat = ShareSDK.getPlatform(LinkedIn.NAME);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                // Runs without the userid check used elsewhere; with no logged-in user the request
                // body carries the text null as the id.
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

        plat.share(params);
    }

    /**
     * Creates the client on the first call and only restarts it afterwards, so the listener and
     * options are set exactly once per client.
     */
    private void initLocation() {
        if (mlocationClient != null) {
            //复用已有定位客户端，重新启动定位
            mlocationClient.startLocation();
            return;
        }
        mlocationClient = new AMapLocationClient(getApplicationContext());
        //声明AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置定位参数
        //获取一次定位结果：
        mLocationOption.setOnceLocation(true);
        //获取最近精度最高的一次定位结果
        mLocationOption.setOnceLocationLatest(true);
        // Options are applied before the first startLocation so that start already uses
        // high-accuracy, single-fix mode.
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();

    }

    /**
     * Releasing and nulling the client means any later initLocation would build a new one rather
     * than restart a destroyed client.
     */
    @Override
    protected void onDestroy() {
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // An error code of 0 marks a usable fix; failed fixes leave the previous coordinates
            // in place.
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容
                latitude = amapLocation.getLatitude();
                longitude = amapLocation.getLongitude();
                Log.e(TAG, "经纬度,来了" + latitude + "," + longitude);
            } else {
                //定位失败时，输出错误码
                Log.e(TAG, "错误代码:" + amapLocation.getErrorCode());
            }
        } else {
            Log.e(TAG, "经纬度------------------null");
        }


    }

    /**
     * Sends one behavior record using the codes the calling click handler just set; the request is
     * asynchronous and its callbacks only log.
     */
    private void initBehavior2() {
        initLocation();
        clienttype = "android";
        url = "http://api.vendor.example/WebService.asmx/RecordBehavior";
        params.put("EventId", eventid);
        Log.e(TAG, "EventId进来了222222:" + eventid);
        params.put("PurposeId", purposeid);
        Log.e(TAG, "PurposeId进来了222222:" + purposeid);
        params.put("UserId", userid);
        Log.e(TAG, "userid进来了222222:" + userid);
        params.put("ClientType", clienttype);
        Log.e(TAG, "clienttype进来了222222:" + clienttype);
        params.put("Obj", Obj);
        Log.e(TAG, "Obj进来了222222:" + Obj);
        // ObjId is sent from dynamicid directly, which matches the ObjId field the handlers set.
        params.put("ObjId", dynamicid);
        Log.e(TAG, "dynamicid进来了222222:" + dynamicid);
        params.put("TargetId", TargetId);
        Log.e(TAG, "TargetId进来了222222:" + TargetId);
        // Concatenation turns a missing fix into the text "null" and a fix such as 116.4 into
        // "116.4".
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
     * Downloads a page synchronously and decodes it as UTF-8, so it must be called off the main
     * thread; it waits at most 5 seconds to connect, and any status other than 200 returns null.
     */
    public static String getHtml(String shareurl) throws Exception {
        URL url = new URL(shareurl);
        //打开请求连接
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        //设置连接超时
        conn.setConnectTimeout(5000);
        //设置通过GET请求获取服务器返回的数据，默认是Get请求
        conn.setRequestMethod("GET");
        //根据响应结果code值为200代表请求成功
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            //拿到服务器返回的数据
            InputStream in = conn.getInputStream();
            //把读到的数据转换成字符串
            byte[] data = StreamTool.read(in);
            //拿到的数据，返回的是字节，得转换成字符串，我们定的UTF-8
            String html = new String(data, "UTF-8");
            return html;
        }
        return null;
    }

    //解析分享得分接口的返回值
    public void parseThirdShareJSON(final String thirdshare) {
        // Called from ShareAsyncTask's worker thread; it reads the d field and sends 1 or 0 to the
        // main-thread shareHandler.
        try {
            JSONObject obj = new JSONObject(thirdshare);
            sharevalue = obj.getString("d");
            Message message = new Message();
            // Counts as success only when d's text, quote marks included, reads "True".
            if (sharevalue.equals("\"True\"")) {
                message.what = 1;
                shareHandler.sendMessage(message);
            } else {
                message.what = 0;
                shareHandler.sendMessage(message);
            }
        } catch (Exception e) {
            // Invalid JSON or a missing d field ends here, and no message is sent.
            e.printStackTrace();
        }
    }

    /**
     * Asks the score service whether the share earned points; the network call runs in
     * doInBackground and the result is handled through parseThirdShareJSON, not onPostExecute.
     */
    class ShareAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Builds the body by concatenation, e.g. user id 42 gives {'info':{'UserId':'42'}}.
            String info = "{'UserId':'" + userid + "'}";
            String json = "{'info':" + info + "}";
            OkHttpClient ShareClient = new OkHttpClient();
            //post方式提交的数据
            RequestBody body = RequestBody.create(JSON, json);
            final Request sharerequest = new Request.Builder()
                    .url("http://api.vendor.example/WebService.asmx/ThirdshareingScore")
                    .post(body)
                    .build();
            try {
                // A blocking execute is fine here because doInBackground already runs on a worker
                // thread.
                Response response = ShareClient.newCall(sharerequest).execute();
                if (response.isSuccessful()) {
                    String ShareMessage = response.body().string();
                    parseThirdShareJSON(ShareMessage);
                }
                // Closed on both the success and the non-success path so the connection is
                // released.
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns the shared field, which still holds the previous answer when this request
            // failed or the body could not be parsed.
            return sharevalue;
        }
    }

    //分享监听
    private UMShareListener shareListener = new UMShareListener() {
        // Shared by every ShareAction in the popup: onStart does nothing, a result is only logged,
        // and error and cancel also show a short toast.
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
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
            // When no Throwable is given, the toast shows the failure text alone.
            Toast.makeText(HtmlWebActivity.this, "分享失败" + (t != null ? t.getMessage() : ""), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.e(TAG, "进到了分享取消");
            Toast.makeText(HtmlWebActivity.this, "取消了", Toast.LENGTH_SHORT).show();
        }
    };

    //打开NewWeb
    Runnable networkTask = new Runnable() {
        // Runs on its own thread because Jsoup and URL streams do network I/O; it fetches the page
        // twice, picks a title by host and always ends by sending one message to handler.
        @Override
        public void run() {
            Document document = null;
            Document document1 = null;
            try {
                Log.e(TAG, "进来了");
                // Allows up to 50000 ms, that is 50 seconds, for the first fetch.
                document = Jsoup.connect(shareurl).timeout(50000).get();
                Log.e(TAG, "Documenthtml：" + document);
                // A second, independent download decoded as UTF-8, with shareurl as the base for
                // relative links; only its title is used.
                document1 = Jsoup.parse(new URL(shareurl).openStream(), "UTF-8", shareurl);
                Log.e(TAG, "Documenthtml22：" + document1);
                title = document.head().getElementsByTag("title").text();
                Log.e(TAG, "Newhtmltitle标题：" + title);
                // text() joins the text of every h2 in the body with spaces.
                title2 = document.body().getElementsByTag("h2").text();
                Log.e(TAG, "Newhtmltitle2标题：" + title2);
                title3 = document1.head().getElementsByTag("title").text();
                Log.e(TAG, "Newhtmltitle3标题：" + title3);
                //解析域名的工具
                URL theurl = new URL(shareurl);
                //获取链接中的域名，比如www.baidu.com,就返回www.baidu.com
                String host = theurl.getHost();
                Log.e(TAG, "host链接域名：" + host);
                //NewWeb替换标题
                if (host.equals("piyao.kepuchina.cn")) {
                    // Drops the first three characters of the h2 text, e.g. "ABCDE" gives "DE";
                    // text shorter than three characters is kept, and exactly three gives an empty
                    // title.
                    title = title2.length() >= 3 ? title2.substring(3) : title2;
                } else if (host.equals("mp.weixin.qq.com")) {
                    title = title2;
                } else if (host.equals("weibo.com")) {
                    title = title3;
                } else if (host.equals("card.weibo.com")) {
                    title = title3;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            //发送消息以及数据（失败时为已有的网页标题）
            Message message = new Message();
            Bundle data = new Bundle();
            data.putString("value", title);
            message.setData(data);
            // Delivered to the main-thread handler, which copies the value into the title bar.
            handler.sendMessage(message);
        }
    };
}
