/*
 * Shows one demand record fetched by id, renders its HTML body with tappable links, and offers
 * sharing plus a follow-up duijie action. onCreate reads the logged-in user id from the info
 * preferences and the demand id from the intent, and builds two handlers. initView then starts
 * DuijieAsyncTask, and onCreate starts DemandAsyncTask. Each task posts JSON to a web service on a
 * worker thread; its parse method fills shared fields (mBeans, title, picture, duijievalue,
 * duijieBeans) and sends what=1 to its handler, which updates the views or TradeStatus on the main
 * thread. The share and duijie clicks read those same fields, so each returns early until its data
 * has arrived. Pulling to refresh runs the demand request again.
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
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.linkedin.LinkedIn;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.DemandBean;
import com.garviro.cyvod.net.bean.DuijieBean;
import com.garviro.cyvod.net.utils.HtmlUtil;
import com.garviro.cyvod.net.utils.MImageGetter;
import com.garviro.cyvod.net.utils.MImageGetterFull;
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
import java.util.Collections;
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
 * Screen activity whose fields are written by background parsing and read by click handlers, which
 * is why most actions check for null before using them.
 */
public class DemandShowActivity extends AppCompatActivity {



    /**
     * Content type of both POST bodies; each endpoint receives a JSON object shaped as
     * {"info":{...}}.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final String TAG = "DemandShowActivity";

    /**
     * Base address of the demand service; DemandAsyncTask appends the method name SearchDemandList
     * to it.
     */
    private static final String APIURL = "http://www.video-site.example:8080/WebService.asmx/";

    //需求详情
    ImageView ivBack;
    TextView tvTitle;
    TextView tvContent;
    TextView tvBiaoqian1;
    TextView tvBiaoqian2;
    //刷新布局
    SwipeRefreshLayout mRefreshLayout;
    //分享图标
    ImageView ivShare;
    /**
     * Prefix joined to the returned img_url in parseDemandJSON to build the absolute thumbnail
     * address used when sharing.
     */
    String cyvodurl = "http://www.demo-site.example/";

    /**
     * Set by parseDemandJSON, so it stays null until a demand response has parsed; the share click
     * checks mBeans, which is assigned in the same loop.
     */
    String picture;//分享图片的参数
    /**
     * Rebuilt from demandId each time initPopWindow runs; doShare, reachable only from the popup,
     * appends it to the LinkedIn text.
     */
    String url;//分享链接的参数
    /**
     * Demand name plus a fixed site suffix, set in parseDemandJSON; used as the web card title and
     * as the start of the LinkedIn text.
     */
    String title;//分享标题的参数
    URL pictUrl;
    /**
     * Web card rebuilt each time the popup opens; the five Umeng buttons all share this one
     * object.
     */
    UMWeb web;

    //所有需求列表
    List<DemandBean>demandList=Collections.synchronizedList(new ArrayList<DemandBean>());

    //分享时的弹出框
    PopupWindow popupWindow;
    Button btduijie;
    /**
     * Last record built by parseDuijieJSON; handlerDuijie reads its trade status on the main
     * thread.
     */
    DuijieBean duijieBeans;

    //登录用户的id
    String userid;

    ImageView ivWeChat;
    ImageView ivWeChatCicle;
    ImageView ivQQ;
    ImageView ivQZone;
    ImageView ivSina;
    ImageView ivLinkedin;

    TextView tvdiamiss;

    //需求id
    String demandId;

    //需求详情解析JSON
    DemandBean mBeans;

    //海量接口需要的SecondId
    String SecondId="65";

    //对接
    private String duijievalue;
    /**
     * Filled by parseDuijieJSON with one bean per record and returned from DuijieAsyncTask.
     */
    private List<DuijieBean> duijiedetailList= new ArrayList<>();
    /**
     * Trade status of the last parsed duijie record, copied by handlerDuijie; it is passed to
     * ChengguoJieduanActivity and stays null until a record arrives.
     */
    String TradeStatus;



    /**
     * Callback for every Umeng share. Success and start only log or do nothing, while failure and
     * cancel also show a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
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
            // The throwable may be null, so its message is logged only when present and the toast
            // falls back to the text null.
            if (t!=null){
                Log.e("throw","throw:"+t.getMessage());
            }
            Log.e(TAG, "进到了分享失败");
            Toast.makeText(DemandShowActivity.this,"分享失败"+(t!=null?t.getMessage():null),Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.e(TAG, "进到了分享取消");
            Toast.makeText(DemandShowActivity.this,"取消了",Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Umeng share flows come back through the activity result, so it must be forwarded here
        // for shareListener to be called.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //防止窗口丢失
        if (popupWindow!=null&&popupWindow.isShowing()){
            popupWindow.dismiss();
        }
        popupWindow = null;

    }

    /**
     * Both handlers are created in onCreate on the main thread, so messages sent from the tasks'
     * worker threads are handled on the main thread.
     */
    Handler handlerDuijie;
    Handler demandHandler;
    /**
     * Plain text of the demand HTML, computed in initPopWindow and used as the share description.
     */
    String parseDescible;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_show);


        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("info", MODE_PRIVATE);
        // userid stays null when nobody is logged in; the share and duijie clicks then only show a
        // login toast.
        userid = sharedPreferences.getString("id", null);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The demand id keys both service requests and the share link, so the starting screen must
        // put it under DemandId.
        demandId = extras.getString("DemandId");//接收需求id

        //异步任务对接的handler
        handlerDuijie = new Handler(){
            @Override
            public void handleMessage(Message msg) {

                // Only what=1 is ever sent, once per parsed record, so TradeStatus ends up as the
                // status of the last record parsed.
                if (msg.what == 1) {
                    TradeStatus = duijieBeans.DuijieTradeStatus;
                }

            }
        };
        //异步任务需求详细的handler
        demandHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Rendering is skipped when parsing produced no bean, or a bean without a name or
                // text.
                if (msg.what==1&&mBeans!=null&&mBeans.DemandName!=null&&mBeans.DemandText!=null){
                    tvTitle.setText(mBeans.DemandName);
                    tvBiaoqian1.setText(mBeans.DemandForm);
                    tvBiaoqian2.setText(mBeans.DemandTagName.trim());
                    // API 24 and later use the flag-taking fromHtml with MImageGetter, and older
                    // versions use the two-argument form with MImageGetterFull. Both branches then
                    // run the same link rewrite.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        CharSequence htmlSpan = Html.fromHtml(mBeans.DemandText, Html.FROM_HTML_MODE_LEGACY, new MImageGetter(tvContent, getApplicationContext()), null);
                        // LinkMovementMethod is needed for a ClickableSpan's onClick to fire when
                        // the text is tapped.
                        tvContent.setMovementMethod(LinkMovementMethod.getInstance());//使链接可点击
                        // The text is set once here, so the content still shows when the rewrite
                        // below is skipped.
                        tvContent.setText(htmlSpan);
                        // Only a non-empty Spannable result is rewritten; for example, a body that
                        // yields no text skips the rewrite.
                        if (!htmlSpan.toString().equals("") && htmlSpan instanceof Spannable) {
                            int end = htmlSpan.length();
                            Spannable spannable = (Spannable) htmlSpan;
                            // Collects every URLSpan that fromHtml created from a tags, across the
                            // whole range from 0 to the text length.
                            URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
                            // A copy is made so spans can be added on top; each MyClickSpan gets
                            // its URLSpan's exact range, so a link covering 5 to 12 gets a new
                            // span over 5 to 12.
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(htmlSpan);
                            for (final URLSpan span : urlSpans) {
                                spannableStringBuilder.setSpan(new MyClickSpan(span.getURL()),//新建继承ClickableSpan的自由类，然后将url传递过去
                                        spannable.getSpanStart(span),
                                        spannable.getSpanEnd(span),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            // Replaces the text set above with the copy that carries the
                            // MyClickSpan spans.
                            tvContent.setText(spannableStringBuilder);
                        }

                    }else{
                        Log.e(TAG, "MImageGetter进来了");
                        // Same flow as the branch above, but using the older fromHtml signature
                        // and a different image getter.
                        CharSequence htmlSpan = Html.fromHtml(mBeans.DemandText, new MImageGetterFull(tvContent, getApplicationContext()), null);
                        tvContent.setMovementMethod(LinkMovementMethod.getInstance());//使链接可点击
                        tvContent.setText(htmlSpan);
                        if (!htmlSpan.toString().equals("") && htmlSpan instanceof Spannable) {
                            int end = htmlSpan.length();
                            Spannable spannable = (Spannable) htmlSpan;
                            URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(htmlSpan);
                            for (final URLSpan span : urlSpans) {
                                spannableStringBuilder.setSpan(new MyClickSpan(span.getURL()),//新建继承ClickableSpan的自由类，然后将url传递过去
                                        spannable.getSpanStart(span),
                                        spannable.getSpanEnd(span),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            tvContent.setText(spannableStringBuilder);
                        }
                    }

                }
            }
        };
        // The handlers must exist before this call, because initView starts DuijieAsyncTask, whose
        // parse step sends to handlerDuijie.
        initView();
        DemandAsyncTask demandAsyncTask=new DemandAsyncTask();
        demandAsyncTask.execute();//执行异步任务
        // Only attaches the listener; each pull then launches a fresh DemandAsyncTask.
        initRefresh();


    }


    /**
     * 初始化组件，查找各个控件,设置点击监听
     */
    private void initView() {
        //需求详情
        ivBack = (ImageView) findViewById(R.id.iv_demand_back_show);
        tvTitle = (TextView) findViewById(R.id.tv_demand_show_title);
        tvContent = (TextView) findViewById(R.id.tv_demand_show_content);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvBiaoqian1 = (TextView) findViewById(R.id.tv_demand_biaoqian1);
        tvBiaoqian2= (TextView) findViewById(R.id.tv_demand_biaoqian2);

        //分享
        ivShare= (ImageView) findViewById(R.id.iv_demand_share);

        // Sharing needs a logged-in user and a parsed demand, because initPopWindow reads mBeans,
        // title and picture.
        ivShare.setOnClickListener(new View.OnClickListener() {//分享图标的点击事件
            @Override
            public void onClick(View v) {
                if (userid!=null){
                    if (mBeans==null) return;
                    initPopWindow(v);//初始化底部popwindow
                }else {
                    Toast.makeText(DemandShowActivity.this.getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
                }
            }

        });
        //对接
        btduijie= (Button) findViewById(R.id.bt_gongxu_duijie);
        // The duijie lookup starts as soon as the button is found, independently of the demand
        // request.
        DuijieAsyncTask asyncTask=new DuijieAsyncTask();
        asyncTask.execute();
        btduijie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userid!=null){
                    // duijievalue holds the raw d string of the duijie response; null means it has
                    // not loaded yet or parsing failed, so the tap is ignored.
                    if (duijievalue==null) return;
                    // An empty array means this user has no record for the demand, so the
                    // first-step screen opens with the demand id, releaser id and SecondId. Any
                    // other content opens the stage screen with the last trade status.
                    if (duijievalue.equals("[]")){
                        Intent duijiaintent=new Intent(DemandShowActivity.this,ChengguoduijieActivity.class);
                        duijiaintent.putExtra("demandId",demandId);
                        Log.e(TAG, "demandId"+demandId);
                        duijiaintent.putExtra("releaserid",mBeans.ReleaserId);
                        Log.e(TAG, "releaserid"+mBeans.ReleaserId);
                        duijiaintent.putExtra("SecondId",SecondId);
                        startActivity(duijiaintent);
                    }else{
                        Intent jieduanintent=new Intent(DemandShowActivity.this,ChengguoJieduanActivity.class);
                        jieduanintent.putExtra("TradeStatus",TradeStatus);
                        Log.e(TAG, "TradeStatus"+TradeStatus);
                        jieduanintent.putExtra("SecondId",SecondId);
                        startActivity(jieduanintent);
                    }

                }else {
                    Toast.makeText(DemandShowActivity.this.getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Inflates a new full-screen popup at the bottom on every share click, prepares the shared web
     * card from the parsed demand, then wires each platform button.
     */
    private void initPopWindow(View v){
            View contentView = LayoutInflater.from(this).inflate(R.layout.item_share_popupwindows, null, false);
            ivWeChat = (ImageView) contentView.findViewById(R.id.iv_share_wechat);//微信好友
            ivWeChatCicle = (ImageView) contentView.findViewById(R.id.iv_share_wxcircle);//微信朋友圈
            ivQQ= (ImageView) contentView.findViewById(R.id.iv_share_qq);
            ivQZone= (ImageView) contentView.findViewById(R.id.iv_share_qzone);
            ivSina= (ImageView) contentView.findViewById(R.id.iv_share_sina);
            ivLinkedin= (ImageView) contentView.findViewById(R.id.iv_share_linkedin);
            tvdiamiss= (TextView) contentView.findViewById(R.id.tv_share_dismiass);
            // MATCH_PARENT in both directions makes the popup cover the screen; the inflated
            // layout decides where the icons sit.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupWindow.dismiss();//当点击屏幕时，popwindow消失
                }
            });
            // Touches reported as outside the popup dismiss it and are consumed; every other touch
            // is passed on.
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                        // 这里如果返回true的话，touch事件将被拦截
                        // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                        popupWindow.dismiss();
                        return true;
                    }
                    return false;    //这里如果返回true的话，touch事件将被拦截
                }
            });
            // These settings are applied before showAtLocation; changing them after the popup is
            // showing would need update() to take effect.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
            popupWindow.showAtLocation(v, Gravity.BOTTOM,0 , 0);
            tvdiamiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

        // The share link is rebuilt from demandId; for example, id 42 gives the page address
        // ending in id=42.
        url = "http://www.demo-site.example/newweb/web/Viewdemand.aspx?id="+demandId;
        Log.e(TAG, "url:" + url);
        web=new UMWeb(url);
        web.setTitle(title);
        try {
            pictUrl = new URL(picture);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "picture:" + picture);
        // The thumbnail is built from the picture address as a network image.
        UMImage umImage = new UMImage(this, picture);
        web.setThumb(umImage);  //网络图片

        // The description is the demand HTML stripped to text by HtmlUtil. An empty result is
        // replaced with a single space, so the card never gets an empty description.
        HtmlUtil htmlUtil=new HtmlUtil();
        parseDescible = htmlUtil.getTextFromHtml(mBeans.DemandText);
        Log.e(TAG, "parseDescible:" + parseDescible);
        if (parseDescible.equals("")){
            web.setDescription(" ");
        }else {
            web.setDescription(parseDescible);
        }

            // The five Umeng buttons share the same web card, differ only in the SHARE_MEDIA
            // target, and all report through shareListener.
            ivWeChat.setOnClickListener(new View.OnClickListener() {//微信分享的设置初始化及分享点击事件
                @Override
                public void onClick(View v) {
                    new ShareAction(DemandShowActivity.this).withMedia(web)

                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener)
                            .share();
                }
            });
           ivWeChatCicle.setOnClickListener(new View.OnClickListener() {//微信朋友圈分享的设置初始化及分享点击事件
                @Override
                public void onClick(View v) {
                    new ShareAction(DemandShowActivity.this).withMedia(web)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener)
                            .share();
                }
            });
        ivQQ.setOnClickListener(new View.OnClickListener() {//qq分享的设置初始化及分享点击事件
            @Override
            public void onClick(View v) {
                new ShareAction(DemandShowActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)
                        .share();
            }
        });
        ivQZone.setOnClickListener(new View.OnClickListener() {//QQ空间的分享设置初始化及分享设置初始化
            @Override
            public void onClick(View v) {
                new ShareAction(DemandShowActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener)
                        .share();
            }
        });
        ivSina.setOnClickListener(new View.OnClickListener() {//新浪微博的分享初始化及分享初始化
            @Override
            public void onClick(View v) {

                new ShareAction(DemandShowActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(shareListener)
                        .share();

            }
        });
        // LinkedIn goes through ShareSDK instead of Umeng and shares plain text.
        ivLinkedin.setOnClickListener(new View.OnClickListener() {//LinkedIn的分享设置初始化，
            @Override
            public void onClick(View v) {
                doShare();//Linkedin的分享点击时间，与微信，微博等的设置方法有所不同
            }
        });
    }

    /**
     * Clearing demandList before each refetch means it holds only the new result.
     * DemandAsyncTask's onPostExecute stops the spinner, even after an IO error.
     */
    private void initRefresh() {

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_demand_show_refresh);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                demandList.clear();
                DemandAsyncTask demandAsyncTask=new DemandAsyncTask();
                demandAsyncTask.execute();
            }
        });
    }


    /**
     * 解析需求显示的JSON数据
     */
    private void parseDemandJSON(String jsonData) {
        try {
            // The service wraps its payload as a JSON string in field d, so parsing takes two
            // steps: first the outer object, then d as an array.
            JSONObject jsonObjectDemand=new JSONObject(jsonData);
            String jsonDemand = jsonObjectDemand.getString("d");
            JSONArray jsonArrayDemand = new JSONArray(jsonDemand);

            Message message=new Message();
            // Each element gets a new bean, and every bean goes into demandList, but mBeans, title
            // and picture keep the last element. The request asks for PageSize 1, so there is
            // normally a single element.
            for (int i = 0; i < jsonArrayDemand.length(); i++) {
                mBeans = new DemandBean();//解析请求

                JSONObject demandObject = jsonArrayDemand.getJSONObject(i);
                mBeans.DemandName = demandObject.getString("demandname");
                // For example, a demand named Robot arm gives the title Robot arm followed by the
                // fixed suffix after a bar.
                title=demandObject.getString("demandname")+"|示例网";
                mBeans.DemandaAuthor=demandObject.getString("author");
                mBeans.ReleaserId=demandObject.getString("releaserId");
                mBeans.DemandText = demandObject.getString("text");
                mBeans.DemandForm = demandObject.getString("resultform");
                mBeans.DemandTagName = demandObject.getString("tagname");
                mBeans.DemandImages = demandObject.getString("img_url");
                // picture is cyvodurl plus img_url, so a relative path such as upload/a.jpg
                // becomes the site prefix followed by upload/a.jpg.
                picture=cyvodurl+demandObject.getString("img_url");
                demandList.add(mBeans);

            }
            // The message is sent even when the array is empty; the handler's null checks then
            // decide whether to render.
            message.what=1;
            demandHandler.sendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 分享到LinkedIn操作
     */

    private void doShare() {

        // A text-only share: title and url are joined with no separator between them.
        Platform.ShareParams param = new Platform.ShareParams();
        Log.e(TAG, "url:" + url);
//分享出去的内容
        param.setText(title+url);
        param.setShareType(Platform.SHARE_TEXT);


        // ShareSDK's LinkedIn platform object; the listener below only logs the outcome.
        Platform plat = ShareSDK.getPlatform(LinkedIn.NAME);

//回调信息，可以在这里获取详细的分享列表的信息
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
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

//执行分享
        plat.share(param);

    }

    /**
     * 解析对接的JSON数据
     */
    private void parseDuijieJSON(String jsonData) {
        try {
            // duijievalue keeps the raw d string, which the button compares with []. On any
            // exception it is reset to null, so the button stays inactive.
            JSONObject duijieJsonObject=new JSONObject(jsonData);
            duijievalue=duijieJsonObject.getString("d");
            Log.e("DemandShowActivity", "duijievalue::::"+duijievalue);
            JSONArray duijieArrayobject = new JSONArray(duijievalue);
            // Records are built only for a logged-in user; duijievalue is set either way, but the
            // button checks userid before reading it.
            if (userid!=null){
                for (int i=0;i<duijieArrayobject.length();i++){
                    duijieBeans=new DuijieBean();
                    JSONObject jsonObject=duijieArrayobject.getJSONObject(i);
                    Log.e("DemandShowActivity", "parseDuijieJSONjsonObject:"+jsonObject);
                    // Service keys, musicId among them, are mapped onto the bean. A missing key
                    // throws and ends the loop, while beans already added stay in the list.
                    duijieBeans.DuijieDemandId=jsonObject.getString("musicId");
                    duijieBeans.DuijieReleaserId=jsonObject.getString("releaserId");
                    duijieBeans.DuijieDemanderId=jsonObject.getString("demanderId");
                    duijieBeans.DuijieTradeStyle=jsonObject.getString("tradeStyle");
                    duijieBeans.DuijieDemanderWorkPlace=jsonObject.getString("demanderWorkPlace");
                    duijieBeans.DuijieDemanderTelPhone=jsonObject.getString("demanderTelPhone");
                    duijieBeans.DuijieDemanderEmail=jsonObject.getString("demanderEmail");
                    duijieBeans.DuijieTradeStatus=jsonObject.getString("tradeStatus");
                    duijieBeans.DuijieDemanderName=jsonObject.getString("demanderName");
                    duijieBeans.DuijieSecondId=jsonObject.getString("SecondId");
                    duijiedetailList.add(duijieBeans);
                    Log.e(TAG, "duijieBeans.DuijieTradeStatus"+duijieBeans.DuijieTradeStatus );
                    // One message per record. The handler reads the shared duijieBeans field, so
                    // the last record parsed decides TradeStatus.
                    Message message2=new Message();
                    message2.what=1;
                    handlerDuijie.sendMessage(message2);
                }
            }

        } catch (Exception e) {
            duijievalue=null;
            e.printStackTrace();
        }

    }



    /**
     * 获取某一个需求的相关信息
     */
    class DemandAsyncTask extends AsyncTask<String, Void, List<DemandBean>> {

        @Override
        protected List<DemandBean> doInBackground(String... params) {

            String demandjson;
            try {
                JSONObject info=new JSONObject();
                info.put("PageNo","0");
                info.put("PageSize","1");
                info.put("Id",String.valueOf(demandId));
                demandjson=new JSONObject().put("info",info).toString();
            } catch (JSONException e) {
                e.printStackTrace();
                // Returning the current list here still lets onPostExecute run, so the refresh
                // spinner stops.
                return demandList;
            }
            OkHttpClient client=new OkHttpClient();
            RequestBody requestBody=RequestBody.create(JSON,demandjson);
            Request request=new Request.Builder()
                    .url(APIURL+"SearchDemandList")
                    .post(requestBody)
                    .build();
            try{
                Response response=client.newCall(request).execute();
                // A non-2xx response is closed without parsing, so the screen stays as it was.
                if (response.isSuccessful()){
                    String responseDate=response.body().string();
                    parseDemandJSON(responseDate);

                }
                // Closing releases the connection; body().string() has already read the body when
                // parsing happened.
                response.close();
            }catch (IOException ex){
                ex.printStackTrace();
            }
            return demandList;
        }

        @Override
        protected void onPostExecute(List<DemandBean> demandBeans) {
            super.onPostExecute(demandBeans);
            if (mRefreshLayout!=null){
                mRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * 获取对接的详细信息
     */

    class DuijieAsyncTask extends AsyncTask<String,Void,List<DuijieBean>> {

        @Override
        protected List<DuijieBean> doInBackground(String... strings) {
            String demadnjson;
            try {
                JSONObject info=new JSONObject();
                info.put("MusicId",String.valueOf(demandId));
                // String.valueOf turns a null userid into the text null, so the request is sent
                // even when nobody is logged in.
                info.put("DemanderId",String.valueOf(userid));
                demadnjson=new JSONObject().put("info",info).toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return duijiedetailList;
            }
            OkHttpClient client=new OkHttpClient();
            RequestBody requestBody=RequestBody.create(JSON,demadnjson);
            Request request=new Request.Builder()
                    .url("http://api.demo-site.example/WebService.asmx/"+"SearchTechnologyTrade")
                    .post(requestBody)
                    .build();
            try {
                Response response=client.newCall(request).execute();
                if (response.isSuccessful()){
                    String responseData=response.body().string();
                    Log.e(TAG, "对接详情responseData:"+responseData );
                    parseDuijieJSON(responseData);

                }
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return duijiedetailList;
        }

        @Override
        protected void onPostExecute(List<DuijieBean> duijieBeanList) {
            super.onPostExecute(duijieBeanList);
        }
    }

    /**
     * 点击<a>标签跳转自定义的MyClickSpan，去加载url
     */
    private class MyClickSpan extends ClickableSpan {
        /**
         * Link target copied from the URLSpan this span is placed over.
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


        @Override
        public void onClick(View widget) {
            // Opens the address with ACTION_VIEW so the system picks a handler such as a browser;
            // startActivity throws ActivityNotFoundException if no app can handle it.
            Uri uri = Uri.parse(mUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }


    }


}
