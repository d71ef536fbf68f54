/*
 * Shows a paged list of items for a tag name passed in through the launching intent, fetched from
 * a web service, and lets a signed-in user share a site address for that tag through several
 * social platforms. ZztAsyncTask posts the page number, page size and tag off the main thread,
 * parseZztJSON turns the reply into ZztBean objects, and zztHandler appends them to zztList and
 * refreshes the adapter on the main thread. Pull-to-refresh clears the list and resets the page,
 * while scrolling to the last row advances the page after a one-second delay. Each platform button
 * in the share popup shares a UMWeb built from searchUrl, and also starts ShareAsyncTask to report
 * the share for the stored user id.
 */
package com.garviro.cyvod.net.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.linkedin.LinkedIn;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.ZztListAdapter;
import com.garviro.cyvod.net.bean.ZztBean;
import com.garviro.cyvod.net.utils.LinearLayoutManagerWrapper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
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
import org.json.JSONObject;

public class SearchZCZNActivity extends AppCompatActivity {

    public static final String TAG = "SearchZCZNActivity";
    /**
     * Base address of the web service; each request appends a method name to it, either
     * SearchZhengCeList or ThirdshareingScore.
     */
    private static final String APIURL = "http://api.sciencehub.example/WebService.asmx/";

    /**
     * Content type shared by both POST bodies built in the async tasks.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Prefix joined to each item's home_img value in parseZztJSON to form ZztBean.ZztPicture.
     */
    String cyvodurl = "http://www.sciencehub.example/NewWeb/img/News/";

    /**
     * Backing list owned by zztAdapter; it is only grown in zztHandler and only cleared in
     * onRefresh, so pages accumulate until a refresh.
     */
    ArrayList<ZztBean> zztList = new ArrayList<>();
    /**
     * Reused while parsing: each loop pass assigns a new ZztBean here before filling it.
     */
    ZztBean mBeans;

    TextView tvTagname;
    ImageView ivShare;
    ImageView ivBack;

    RecyclerView recyclerZzt;
    SwipeRefreshLayout mRefeshLayout;
    ZztListAdapter zztAdapter;


    /**
     * Zero-based page index sent as PageNo; reset to 0 on refresh and incremented before each
     * scroll-triggered load.
     */
    private int pagenum = 0;
    /**
     * Rows requested per page, sent as PageSize.
     */
    private int pagesize = 7;

    /**
     * Main-thread handler used only to delay the next page load by 1000 ms.
     */
    Handler handler = new Handler();
    /**
     * Set while a delayed page load is pending, so repeated scroll callbacks at the bottom
     * schedule only one load.
     */
    boolean isLoading;

    /**
     * userid comes from shared preferences and gates sharing; tagname and source both hold the
     * intent's tag, with source sent to the list service.
     */
    String userid, tagname, source;
    Handler zztHandler;
    Handler shareHandler;

    /**
     * Screen width minus 10 pixels, handed to ZztListAdapter; on a 1080-pixel-wide screen this is
     * 1070.
     */
    int width;

    URL pictUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_zczn);

        // The "id" entry of the private "info" preferences; when absent, userid stays null and the
        // share button does nothing.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("info", MODE_PRIVATE);
        userid = preferences.getString("id", null);

        WindowManager manager=this.getWindowManager();
        DisplayMetrics outMetrics=new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        width  = outMetrics.widthPixels - 10;


        // Must run before the intent is read, because tvTagname is looked up here and written just
        // below.
        initView();


        Intent intent = getIntent();
        // The tag arrives inside a bundle extra, keyed in Chinese, that carries a "tagsname"
        // string.
        Bundle bundle = intent.getBundleExtra("标签名");
        tagname = bundle.getString("tagsname");
        tvTagname.setText(tagname);
        source = tagname;


        // The adapter must exist before initRefresh, which re-attaches it; the layout manager set
        // here is replaced there by the one the scroll listener queries.
        recyclerZzt.setLayoutManager(new LinearLayoutManagerWrapper(getApplicationContext(),LinearLayoutManager.VERTICAL, false));
        zztAdapter = new ZztListAdapter(getApplicationContext(), zztList,width);
        recyclerZzt.setAdapter(zztAdapter);

        initRefresh();

        // Created with no looper argument inside onCreate, so it runs on the main thread;
        // parseZztJSON posts finished pages here from the background task.
        zztHandler = new Handler(){

            @SuppressLint("HandlerLeak")
            public void handleMessage(Message msg){
                switch (msg.what){
                    case 1:
                        // Appends rather than replaces, so each page lands below the earlier ones.
                        zztList.addAll((List<ZztBean>) msg.obj);
                        zztAdapter.notifyDataSetChanged();
                        mRefeshLayout.setRefreshing(false);
                        break;
                    default:
                        break;
                }
            }
        };
        // Started only after zztHandler is assigned, because parseZztJSON sends its result through
        // that handler.
        new SearchZCZNActivity.ZztAsyncTask().execute();


        // Receives 1 when the share-score reply is the quoted text True and 0 otherwise; both
        // cases take no action.
        shareHandler = new Handler(){

            @SuppressLint("HandlerLeak")
            public void handleMessage(Message msg){
                switch (msg.what){
                    case 1:
                        break;
                    default:
                        break;
                }
            }
        };




    }

    /**
     * Wires pull-to-refresh and bottom-of-list paging; it relies on recyclerZzt and zztAdapter
     * being set before it is called.
     */
    private void initRefresh() {
        mRefeshLayout = findViewById(R.id.layout_zzt_refresh);
        mRefeshLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });

        // A pull empties the list, notifies the adapter so the rows vanish at once, resets to page
        // 0 and fetches afresh.
        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                zztList.clear();
                zztAdapter.notifyDataSetChanged();
                pagenum = 0;
                new SearchZCZNActivity.ZztAsyncTask().execute();
                mRefeshLayout.setRefreshing(false);
            }
        });

        // This layout manager replaces the one from onCreate, and it is the one
        // findLastVisibleItemPosition is asked below.
        final LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getApplicationContext());
        recyclerZzt.setLayoutManager(layoutManager);
        recyclerZzt.setAdapter(zztAdapter);
        recyclerZzt.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int position = lastVisibleItem + 1;


                // True when the last item is visible: with 7 items and last visible index 6,
                // position is 7, which equals the count of 7.
                if (position == zztAdapter.getItemCount() ) {

                    // While a pull-to-refresh is running, no page is loaded; the adapter is only
                    // notified on the next frame.
                    if (mRefeshLayout.isRefreshing()) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                zztAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        //如果不是在刷新状态，而是真的滑到了底部
                        if (!isLoading){

                            // Flag is set before the delay so further scroll events in that second
                            // are ignored; it is cleared in the runnable right after the task is
                            // started, not when it finishes.
                            isLoading = true;
                            Log.e(TAG,"loding.................");
                            // After one second the page index grows by one and the next page is
                            // requested, e.g. from page 0 to page 1.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e(TAG,"" +pagenum);
                                    pagenum++;
                                    new SearchZCZNActivity.ZztAsyncTask().execute();
                                    isLoading = false;
                                }
                            },1000);

                        }

                    }
                }

            }
        });


    }

    /**
     * Binds the header views; back closes the screen, and share opens the popup only when a user
     * id was stored.
     */
    private void initView() {
        recyclerZzt = findViewById(R.id.recycler_zztsearchlist);
        tvTagname = findViewById(R.id.tv_zzsearch);
        ivShare = findViewById(R.id.iv_zztsearch_share);
        ivBack = findViewById(R.id.iv_zztsearch_back_home);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userid != null){
                    initPopWindow(v);
                }
            }
        });

        ivSharenull = findViewById(R.id.iv_zztsearch_share_null);
    }

    /**
     * Builds and shows a full-screen share popup anchored at the bottom, then prepares the shared
     * link from the current tag and binds each platform button.
     */
    private void initPopWindow(View v) {
        View mView = LayoutInflater.from(this).inflate(R.layout.item_share_popupwindows,null,false);
        ivWeChat = mView.findViewById(R.id.iv_share_wechat);
        ivWeChatCicle = mView.findViewById(R.id.iv_share_wxcircle);
        ivQQ = mView.findViewById(R.id.iv_share_qq);
        ivQZone = mView.findViewById(R.id.iv_share_qzone);
        ivSina = mView.findViewById(R.id.iv_share_sina);
        ivLinkedin = mView.findViewById(R.id.iv_share_linkedin);
        ivMyCicle = mView.findViewById(R.id.iv_share_mycicle);


        tvdiamiss = mView.findViewById(R.id.tv_share_dismiass);

        // The view fields for the buttons are reassigned on every opening, since each call
        // inflates a new layout.
        final PopupWindow mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mPopupWindow.dismiss();
            }
        });

        // Touches outside the popup close it and are consumed; all other touches pass through to
        // the popup's views.
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mPopupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // ARGB value with a zero alpha byte, so the background drawable is transparent.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xffffff));
        mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        tvdiamiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });


        // url1 is null for a tag that searchUrl does not list.
        url1 = searchUrl(tagname);
        Log.e(TAG,"url:" + url1);
        web = new UMWeb(url1);

        Log.e(TAG,"tagname4444:" + tagname );

        // Shared title is the tag followed by a fixed site label; MyShareActivity is given the
        // same text.
        title = tagname + "  | 知源网";
        web.setTitle(title);

        // Relative image path, handed only to MyShareActivity; the UMWeb itself gets no image.
        picture = "NewWeb/img/Ckclient.png";

        Log.e(TAG,"picture:" + picture );

        web.setDescription(" ");



        //微信好友
        ivWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the UMeng buttons below follows the same steps: share the UMWeb to one
                // platform with shareListener as callback, then report the share to the server.
                new ShareAction(SearchZCZNActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener)
                        .share();
                new SearchZCZNActivity.ShareAsyncTask().execute();
            }
        });



        //微信朋友圈
        ivWeChatCicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(SearchZCZNActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener)
                        .share();
                new SearchZCZNActivity.ShareAsyncTask().execute();
            }
        });

        //QQ好友

        ivQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(SearchZCZNActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener)
                        .share();
                new SearchZCZNActivity.ShareAsyncTask().execute();
            }
        });


        //QQ空间
        ivQZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(SearchZCZNActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener)
                        .share();
                new SearchZCZNActivity.ShareAsyncTask().execute();
            }
        });


        //新浪微博
        ivSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(SearchZCZNActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener)
                        .share();
                new SearchZCZNActivity.ShareAsyncTask().execute();
            }
        });


        //领英
        ivLinkedin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LinkedIn goes through ShareSDK as plain text instead of the UMWeb used for the
                // other platforms.
                doShare();
                new SearchZCZNActivity.ShareAsyncTask().execute();
            }
        });


        // Hands the share details to MyShareActivity instead of a social platform, and does not
        // start the score report.
        ivMyCicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchZCZNActivity.this, MyShareActivity.class);
                intent.putExtra("userid",userid );
                intent.putExtra("title", tagname + "  | 知源网");
                intent.putExtra("url", url1);
                intent.putExtra("picture", picture);
                intent.putExtra("Tag","0");
                startActivity(intent);

            }
        });





    }


    /**
     * UMeng share callback; it only logs the outcome, including the throwable's message on error.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Log.e(TAG,"进到了分享成功");

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (throwable!=null){
                Log.e("throw","throw:"+throwable.getMessage());
            }
            Log.e(TAG,"进到了分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Log.e(TAG,"进到了分享取消");
        }
    };


    /**
     * Shares title and url1 as one text string to LinkedIn through ShareSDK; the listener only
     * logs the result.
     */
    private void doShare() {
        Platform.ShareParams sp = new Platform.ShareParams();

        Log.e(TAG,"url:" + url1);
        // The two are joined with no separator.
        sp.setText(title +url1);
        sp.setShareType(Platform.SHARE_TEXT);


        Platform platform = ShareSDK.getPlatform(LinkedIn.NAME);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d("ShareSDK", "onComplete ---->  分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable t) {
                Log.d("ShareSDK", "onError ---->  分享失败"+t.getStackTrace().toString());
                Log.d("ShareSDK", "onError ---->  分享失败"+t.getMessage());

                t.getMessage();
                t.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("ShareSDK", "onCancel ---->  分享取消");
            }
        });

        platform.share(sp);
    }



    /**
     * Fetches one page for the current pagenum and source; the parsed page reaches the list only
     * through zztHandler, and onPostExecute does nothing with the returned list.
     */
    class ZztAsyncTask extends AsyncTask<String, Void, List<ZztBean>> {

        @Override
        protected List<ZztBean> doInBackground(String... strings) {

            // Single-quoted JSON built by concatenation; for page 0, size 7 and tag X it is
            // {'info':{'PageNo':'0','PageSize':'7','Source':'X'}}.
            String json = "{'info':{'PageNo':'" + String.valueOf(pagenum) +"','PageSize':'" + pagesize +"','Source':'"+ source +"'}}";

            OkHttpClient okHttpClient = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, json);
            Request request = new Request.Builder()
                    .url(APIURL + "SearchZhengCeList")
                    .post(requestBody)//post请求，传入body
                    .build();

            // try-with-resources closes the response; a non-2xx reply or an IOException leaves the
            // list unchanged and posts nothing.
            try (Response response = okHttpClient.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    String string = response.body().string();    //拿到返回的json字符串

                    parseZztJSON(string);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return zztList;
        }

        @Override
        protected void onPostExecute(List<ZztBean> posterBean) {
            super.onPostExecute(posterBean);


        }
    }
    /**
     * Turns one page reply into ZztBean objects and posts them as a single message; any JSON
     * error, such as a missing key, drops the whole page and nothing is sent.
     */
    private void parseZztJSON(String string) {

        try {
            JSONObject object = new JSONObject(string);
            // The reply wraps its payload in a string field "d" that itself holds a JSON array, so
            // it is parsed a second time below.
            String value = object.getString("d");
            JSONArray array = new JSONArray(value);
            ArrayList<ZztBean> beans = new ArrayList<>();

            for (int i = 0; i < array.length(); i++) {

                mBeans = new ZztBean();
                JSONObject jsonObject = array.getJSONObject(i);
                mBeans.ZztId = jsonObject.getString("id");
                mBeans.ZztTitle = jsonObject.getString("title");

                // Type "0" and "1" map to two fixed Chinese labels; any other value, including an
                // unknown one, gets the third label.
                if (jsonObject.getString("type").toString().equals("0")){
                    mBeans.ZztType = "政策";
                }else if (jsonObject.getString("type").toString().equals("1")){
                    mBeans.ZztType = "指南";
                }else {
                    mBeans.ZztType = "通知";
                }

                mBeans.ZztLaiyuan = jsonObject.getString("laiyuan");
                mBeans.ZztTime = jsonObject.getString("fabu_time");

                // Picture address is the fixed prefix plus the item's home_img value.
                mBeans.ZztPicture = cyvodurl + jsonObject.getString("home_img");

                beans.add(mBeans);

                Log.e(TAG,jsonObject.getString("type"));
            }

            // Sent even when the array is empty, so the handler still stops the refresh spinner.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = beans;
            zztHandler.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Share state filled by initPopWindow and read by the click handlers and doShare; sharevalue
     * holds the last score reply.
     */
    String picture;
    String title;
    String url1;
    String sharevalue;
    UMWeb web;

    ImageView ivWeChat;
    ImageView ivQQ;
    ImageView ivQZone;
    ImageView ivSina;
    ImageView ivLinkedin;
    ImageView ivMyCicle;
    ImageView ivWeChatCicle;
    ImageView ivSharenull;
    TextView tvdiamiss;


    /**
     * Posts the stored user id to the share-score method after each share click; the reply is
     * parsed into sharevalue and passed to shareHandler.
     */
    class ShareAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... strings) {


            // With a null userid the concatenation yields the text null, but the share button only
            // opens the popup when userid is set.
            String json = "{'info':{'UserId':'" + userid +"'}}";

            OkHttpClient okHttpClient = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, json);
            Request request = new Request.Builder()
                    .url(APIURL + "ThirdshareingScore")
                    .post(requestBody)//post请求，传入body
                    .build();

            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    String string = response.body().string();    //拿到返回的json字符串

                    parseThirdShareJSON(string);
                }
                // Closed by hand here; if execute throws, there is no response to close.
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Returns the shared field, which keeps its previous value when this request fails.
            return sharevalue;
        }
    }


    /**
     * Reads field "d" and compares it with True including its surrounding double quotes, so the
     * service must return a quoted string for case 1.
     */
    public void parseThirdShareJSON(String string){
        try {

            JSONObject object = new JSONObject(string);
            sharevalue = object.getString("d");

            Message msg = new Message();

            if (sharevalue.equals("\"True\"")){
                msg.what = 1;
                shareHandler.sendMessage(msg);
            }else {
                msg.what = 0;
                shareHandler.sendMessage(msg);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each known tag name to a fixed site address by exact string comparison, checked in
     * order.
     */
    public String searchUrl(String mTagname) {

        String mUrl = null;
        if (mTagname.equals("国家科技部")) {
            mUrl = "http://www.most.gov.cn/index.htm";

        } else if (mTagname.equals("国家工信部")) {
            mUrl = "http://www.miit.gov.cn/";

        } else if (mTagname.equals("国家教育部")) {
            mUrl = "http://www.moe.gov.cn/";

        } else if (mTagname.equals("国家基金委")) {
            mUrl = "http://www.nsfc.gov.cn/";

        } else if (mTagname.equals("国务院信息公开")) {
            mUrl = "http://www.gov.cn/";

        } else if (mTagname.equals("科技部信息公开")) {
            mUrl = "http://www.most.gov.cn/mostinfo/";

        } else if (mTagname.equals("北京市科技委")) {
            mUrl = "http://kw.beijing.gov.cn/";

        } else if (mTagname.equals("上海市科技委")) {
            mUrl = "http://stcsm.sh.gov.cn/";

        } else if (mTagname.equals("广东省科技厅")) {
            mUrl = "http://gdstc.gd.gov.cn/";

        } else if (mTagname.equals("浙江省科技厅")) {
            mUrl = "http://kjt.zj.gov.cn/";

        } else if (mTagname.equals("江苏省科技厅")) {
            mUrl = "http://std.jiangsu.gov.cn/";

        } else if (mTagname.equals("河南省科技厅")) {
            mUrl = "http://www.hnkjt.gov.cn/";

        } else if (mTagname.equals("河南省工信厅")) {
            mUrl = "http://gxt.henan.gov.cn/";

        } else if (mTagname.equals("郑州市科技局")) {
            mUrl = "http://zzkj.zhengzhou.gov.cn/";

        } else if (mTagname.equals("洛阳市科技局")) {
            mUrl = "http://kxjs.ly.gov.cn/";

        } else if (mTagname.equals("新乡市科技局")) {
            mUrl = "http://www.xxkj.gov.cn/";

        } else if (mTagname.equals("河南省科协")) {
            mUrl = "http://www.hast.net.cn/";

        } else if (mTagname.equals("洛阳市科协")) {
            mUrl = "http://www.lyskx.org.cn/";

        } else if (mTagname.equals("CCF")) {
            mUrl = "https://www.ccf.org.cn/";

        } else if (mTagname.equals("CAAI")) {
            mUrl = "http://www.caai.cn/";

        }

        // Null when no tag matched; that null then becomes the UMWeb address and the url extra.
        return mUrl;
    }
}
