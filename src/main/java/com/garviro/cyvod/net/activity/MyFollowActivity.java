/*
 * Shows the signed-in user's feed of dynamic posts in a RecyclerView, with pull-to-refresh and
 * load-more on scroll. DynamicAsyncTask posts the current page request off the main thread, and
 * parseMediaJSON turns the reply into DynamicBean objects. It hands that page to myfollowHandler,
 * which appends it to dynamicList on the main thread and refreshes the adapter. Tapping a circle
 * name runs CircleAsyncTask, whose parseCircleJSON stores the match in circleBeans and signals
 * circlehandler to open CircleShowActivity; tapping a head opens UserInformationActivity. pagenum,
 * dynamicList and isLoading are shared by the refresh listener, the scroll listener and the tasks;
 * initLocation and initBehavior fetch a location fix and post a behaviour record with it.
 */
package com.garviro.cyvod.net.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.DynamicAdapter;
import com.garviro.cyvod.net.bean.CircleBean;
import com.garviro.cyvod.net.bean.DynamicBean;
import com.garviro.cyvod.net.utils.LinearLayoutManagerWrapper;
import com.garviro.cyvod.net.utils.NetRequest;

import java.io.IOException;
import java.io.InputStream;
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

public class MyFollowActivity extends AppCompatActivity implements AMapLocationListener {
    /**
     * Base of every request URL; each call appends a web method name, e.g. APIURL +
     * "SubSearchDynamic".
     */
    private static final String APIURL = "http://api.videoplatform.example/WebService.asmx/";
    public static final String TAG = "MyFollowActivity";
    //首页刷新控件
    SwipeRefreshLayout mRefeshLayout;

    //动态适配器
    DynamicAdapter DynamicAdapter;
    //动态数据源data
    ArrayList<DynamicBean> dynamicList = new ArrayList<>();
    /**
     * Zero-based page index sent as PageNo; pull-to-refresh resets it to 0 and each load-more
     * increments it before the next request.
     */
    private int pagenum = 0;
    /**
     * Number of posts asked for per page, sent as PageSize.
     */
    private int pagesize = 7;
    /**
     * Reassigned for each array element in parseMediaJSON, so it only ever holds the bean
     * currently being filled.
     */
    DynamicBean mBeans;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Boxed and null until onLocationChanged stores a successful fix; initBehavior concatenates
     * them, so a missing fix is sent as the text "null".
     */
    Double latitude;
    Double longitude;

    RecyclerView recyclerMyfollow;
    ImageView ivBack;
    /**
     * Created in onCreate; parseMediaJSON sends it one Message per fetched page from the
     * background thread.
     */
    Handler myfollowHandler;
    //请求动态加载数目和地址拼接
    String url,cyvodurl = "http://www.videoplatform.example/";
    //用户ID
    private String userid;
    private String interfacereleaseid;
    /**
     * This plain Handler is replaced in onCreate by one that opens the circle screen.
     */
    private Handler circlehandler = new Handler();
    private String interfaceCircleName;
    /**
     * Holds the last circle parsed by parseCircleJSON; circlehandler reads it once the message
     * arrives.
     */
    CircleBean circleBeans;
    /**
     * Screen width in pixels minus 10, handed to the adapter.
     */
    int width;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which comes later in this
        // method.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // On API 21 and above, content is laid out behind transparent status and navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 透明状态栏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
            );
            // 全屏显示，状态栏和底部操作符浮动在界面内容上
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
            // 底部按钮栏颜色
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态透明
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_my_follow);
        WindowManager wm1=this.getWindowManager();

        DisplayMetrics outmetrics=new DisplayMetrics();
        wm1.getDefaultDisplay().getMetrics(outmetrics);
        // For example, a 1080 px wide screen gives width = 1070.
        width=outmetrics.widthPixels-10;
        //初始化控件
        initView();
        // The user id comes from the "info" preferences under key "id"; when absent it stays null
        // and is sent as the text "null" in requests.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        userid = sharedPreferences.getString("id", null);
        // initRefresh later replaces this layout manager with its own wrapper, which the scroll
        // listener uses for position checks.
        recyclerMyfollow.setLayoutManager(new LinearLayoutManagerWrapper(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        DynamicAdapter = new DynamicAdapter(getApplicationContext(), dynamicList,width);
        recyclerMyfollow.setAdapter(DynamicAdapter);
        // Must run after initView and after the adapter exists, because it reattaches
        // recyclerMyfollow to DynamicAdapter.
        initRefresh();

        DynamicAdapter.setOnClickMyCircleView(new DynamicAdapter.onClickMyCircleView() {
            @Override
            public void myTextViewClicl(String circlename, int id) {
                // The name is passed to CircleAsyncTask through this field, not as a task
                // argument.
                interfaceCircleName = circlename;
                new CircleAsyncTask().execute();
            }
        });

        DynamicAdapter.setonClickMyHeadView(new DynamicAdapter.onClickMyHeadView() {
            @Override
            public void myHandTextViewClicl(String releaseid, int id) {
                Log.e(TAG, "releaseid:" + releaseid + "id:" + id);
                interfacereleaseid = releaseid;

                Intent i = new Intent(MyFollowActivity.this, UserInformationActivity.class);
                i.putExtra("releaseid", interfacereleaseid);
                startActivity(i);
            }
        });

        // Created on the main thread, so the list append and adapter notify below run on the UI
        // thread, not on the task's worker.
        myfollowHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // what 1 carries a non-empty page in msg.obj; what 0 (the server returned "[]")
                // leaves the list unchanged.
                if (msg.what == 1) {

                    dynamicList.addAll((ArrayList<DynamicBean>) msg.obj);
                    DynamicAdapter.notifyDataSetChanged();

                    mRefeshLayout.setRefreshing(false);
                } else  {

                }
            }
        };
        // Only signalled when the circle search returned at least one element, so circleBeans is
        // set before it is read here.
        circlehandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {

                if (msg.what == 1) {
                    Intent intent = new Intent(MyFollowActivity.this,CircleShowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("circleid",circleBeans.CircleId);
                    bundle.putString("circlename",circleBeans.Circlename);
                    bundle.putString("circledes",circleBeans.CircleDescription);
                    Log.e(TAG, "CircleStatus:" + circleBeans.CircleStatus);
                    bundle.putString("circlestatus",circleBeans.CircleStatus);
                    bundle.putString("count",circleBeans.CircleFollowCount);
                    bundle.putString("topicCount",circleBeans.CircleTopicCount);
                    bundle.putString("dynamicCount",circleBeans.CircleDynamicCount);
                    bundle.putString("demandCount",circleBeans.DemandCount);
                    bundle.putString("circleCreater",circleBeans.CircleCreater);
                    bundle.putString("passwordTag",circleBeans.PasswordTag);
                    bundle.putString("createrId",circleBeans.CreaterId);
                    bundle.putString("createPassword",circleBeans.CreatePassword);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        };
        // First load uses pagenum 0.
        new DynamicAsyncTask().execute();
    }

    private void initRefresh() {
        // Also attaches the scroll listener that drives load-more, so initView must have run
        // first.
        mRefeshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_myfollow_refresh);

        mRefeshLayout.post(new Runnable() {
            @Override
            public void run() {

            }
        });
        //刷新监听
        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 重新加载首页数据
                dynamicList.clear();
                DynamicAdapter.notifyDataSetChanged();
                pagenum =0;
                new DynamicAsyncTask().execute();
                mRefeshLayout.setRefreshing(false);
            }
        });
        // This wrapper replaces the one set in onCreate and is kept final so the scroll listener
        // can query the last visible position.
        final LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getApplicationContext());
        recyclerMyfollow.setLayoutManager(layoutManager);
        recyclerMyfollow.setAdapter(DynamicAdapter);
        recyclerMyfollow.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //调用getItemCount获取总条目数来判断是否是最后一条，进行刷新
                if (layoutManager.findLastVisibleItemPosition() + 1 == DynamicAdapter.getItemCount()) {

                    // While a refresh is showing, only a redraw is posted to the next frame and no
                    // further page is requested.
                    if (mRefeshLayout.isRefreshing()) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                DynamicAdapter.notifyDataSetChanged();
                            }
                        });
                        return;
                    }
                    // isLoading stays true during the one-second delay and is cleared as soon as
                    // the task is started, not when its reply arrives.
                    if (!isLoading) {
                        isLoading = true;
                        Log.e(TAG, "loding.................");
                        /**
                         * 这里是上拉刷新加载更多的数据
                         */
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.e(TAG, "" + pagenum);
                                pagenum++;
                                new DynamicAsyncTask().execute();


                                isLoading = false;
                            }
                        }, 1000);
                    }
                }
            }
        });

    }

    private void initView() {
        recyclerMyfollow = (RecyclerView) this.findViewById(R.id.recycler_myfollowlist);
        ivBack = (ImageView) this.findViewById(R.id.iv_myfollow_back_home);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Runs inside DynamicAsyncTask's background thread. The reply is an object whose "d" field is
     * itself a JSON array encoded as a string, so it is parsed twice. An exception on one element
     * skips only that post, while a failure on the outer object drops the whole page without
     * sending any message.
     */
    private void parseMediaJSON(String contxt) {
        try {
            JSONObject jsonObject = new JSONObject(contxt);
            String d = jsonObject.getString("d");
            JSONArray jsonArray = new JSONArray(d);
            final ArrayList<DynamicBean> pageList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {

                List<String> mediaTypeList = new ArrayList<>();
                mBeans = new DynamicBean();
                JSONObject mediaObject = jsonArray.getJSONObject(i);
                Log.e(TAG, "jasonObject:" + mediaObject);
                mBeans.DynamicId = mediaObject.getString("DynamicId");
                mBeans.DynamicUserName = mediaObject.getString("UserName");
                mBeans.DynamicUserID = mediaObject.getString("UserId");
                Log.e(TAG, "用户ID:" + mBeans.DynamicUserID);
                // An empty imageName gets the site's default avatar.
                if(mediaObject.getString("imageName").equals("")){
                    mBeans.DynamicUserHead = cyvodurl + "NewWeb/img/default.png";
                }else {
                    // 头像地址不可访问时使用默认头像
                    try {
                        // Fetches the avatar on this background thread; if the connection ends at
                        // a different URL (for instance after a redirect), or the request throws,
                        // the default avatar is used.
                        URL picUrl = new URL(cyvodurl + mediaObject.getString("imageName"));
                        URLConnection connection = picUrl.openConnection();
                        InputStream is = connection.getInputStream();
                        // The comparison ignores case, so a final URL differing only in letter
                        // case still counts as the same avatar.
                        if ((cyvodurl + mediaObject.getString("imageName")).equalsIgnoreCase(connection.getURL().toString())) {
                            mBeans.DynamicUserHead = cyvodurl + mediaObject.getString("imageName");
                        } else {
                            mBeans.DynamicUserHead = cyvodurl + "NewWeb/img/default.png";
                        }

                        is.close();
                    } catch (Exception e) {
                        mBeans.DynamicUserHead = cyvodurl + "NewWeb/img/default.png";
                    }
                }



                // Images holds relative paths joined by "|", e.g. "a.jpg|b.jpg" gives cyvodurl +
                // "a.jpg" and cyvodurl + "b.jpg"; a value without "|" is added as a single path,
                // and an empty one adds nothing.
                if (!mediaObject.getString("Images").isEmpty()) {
                    if (mediaObject.getString("Images").toString().contains("|")) {
                        // The bar is escaped because split takes a regular expression, in which a
                        // bare "|" means alternation.
                        String[] images = mediaObject.getString("Images").toString().split("\\|");

                        for (String image : images) {
                            String imageurl = cyvodurl + image;
                            Log.e(TAG, "------bbb---------" + imageurl);
                            mediaTypeList.add(imageurl);
                            mBeans.DynamicImages.add(imageurl);
                        }

                    } else {
                        mBeans.DynamicImages.add(cyvodurl + mediaObject.getString("Images"));
                    }
                } else {
                    if (mediaObject.getString("Images") == null) {
                    }
                }

                Log.e(TAG, "动态内容：" + mediaObject.getString("Contents"));
                Log.e(TAG, "附件内容：" + mediaObject.getString("Fujian"));
                mBeans.DynamicFujian = mediaObject.getString("Fujian");
                mBeans.Tag = mediaObject.getString("Tag");
                mBeans.DynamicCircleName = mediaObject.getString("CircleName");
                mBeans.DynamicContent = mediaObject.getString("Contents");
                mBeans.DynamicComment = mediaObject.getString("commentnum");
                mBeans.DynamicLike = mediaObject.getString("likenum");
                mBeans.DynamicUpLoadTime = mediaObject.getString("ReleaseTime");
                mBeans.ShareId = mediaObject.getString("ShareId");
                mBeans.ShareTitle = mediaObject.getString("ShareTitle");
                mBeans.ShareImage = cyvodurl + mediaObject.getString("ShareImage");
                mBeans.ShareUrl = mediaObject.getString("ShareUrl");
                mBeans.ShareCommentContent = mediaObject.getString("ShareCommentContent");
                mBeans.DynamicReport = mediaObject.getString("reportnum");
                mBeans.TopicId = mediaObject.getString("TopicId");
                mBeans.TopicTitle = mediaObject.getString("TopicTitle");
                Log.e(TAG, "举报数：" + mBeans.DynamicReport);
                pageList.add(mBeans);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // The message code is chosen from the raw "d" string rather than from pageList, so a
            // page whose elements all failed to parse is still sent as what 1 with an empty list.
            Message message = new Message();
            message.obj = pageList;
            if (d.equals("[]")) {
                message.what = 0;
                myfollowHandler.sendMessage(message);
            } else {
                message.what = 1;
                myfollowHandler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Every element overwrites circleBeans, so with several matches the last one is opened; with
     * none, no message is sent and the tap does nothing.
     */
    private void parseCircleJSON(String contxt) {
        try {
            JSONObject jsonObject = new JSONObject(contxt);
            String d = jsonObject.getString("d");
            JSONArray jsonArray = new JSONArray(d);
            for (int i = 0; i < jsonArray.length(); i++) {
                circleBeans = new CircleBean();
                JSONObject circleObject = jsonArray.getJSONObject(i);
                Log.e("动态信息获取：", circleObject.toString());
                circleBeans.CircleId = circleObject.getString("CircleId");
                circleBeans.Circlename = circleObject.getString("CircleName");
                circleBeans.CircleDescription = circleObject.getString("Description");
                circleBeans.CircleStatus = circleObject.getString("followstatus");
                Log.e(TAG, "CircleStatus:===" + circleBeans.CircleStatus);
                circleBeans.CircleFollowCount = circleObject.getString("counts");
                circleBeans.DemandCount = circleObject.getString("demandcounts");
                circleBeans.CircleTopicCount = circleObject.getString("topiccounts");
                circleBeans.CircleDynamicCount = circleObject.getString("dynamiccounts");
                circleBeans.CircleCreater = circleObject.getString("CircleCreater");
                circleBeans.PasswordTag = circleObject.getString("PasswordTag");
                circleBeans.CreaterId = circleObject.getString("CreaterId");
                circleBeans.CreatePassword = circleObject.getString("CreatePassword");
            }
            if (jsonArray.length() > 0) {
                Message message1 = new Message();
                message1.what = 1;
                circlehandler.sendMessage(message1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Always returns null; its result reaches the UI only through parseCircleJSON and
     * circlehandler.
     */
    class CircleAsyncTask extends AsyncTask<String, Void, List<CircleBean>> {
        @Override
        protected List<CircleBean> doInBackground(String... strings) {
            // 圈子名称可能含有引号，由JSONObject负责转义
            String json;
            try {
                JSONObject info = new JSONObject();
                // String.valueOf turns a null id or name into the text "null" before it is sent.
                info.put("MyStatus", String.valueOf(userid));
                info.put("CircleName", String.valueOf(interfaceCircleName));
                json = new JSONObject().put("info", info).toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            OkHttpClient client = new OkHttpClient();
            // JSON is the static UTF-8 "application/json" media type declared further down the
            // class.
            RequestBody body = RequestBody.create(JSON, json);
            String url = APIURL + "SearchCirclePost";
            final Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            try {
                // The body is read and parsed only for a successful status; otherwise the response
                // is just closed, and an IOException is only logged, so no handler message follows
                // either path.
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String contxt = response.body().string();
                    parseCircleJSON(contxt);
                } else {
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
    class DynamicAsyncTask extends AsyncTask<String, Void, List<DynamicBean>> {
        @Override
        protected List<DynamicBean> doInBackground(String... strings) {
            // Built by string concatenation with single quotes; the user id is sent as both UserId
            // and MyStatus. E.g. pagenum 2 and userid "15" give
            // {'info':{'PageNo':'2','PageSize':'7','UserId':'15','DynamicType':'1','MyStatus':'15'}}.
            String json = "{'info':{'PageNo':'" + String.valueOf(pagenum) + "','PageSize':'" + pagesize + "','UserId':'" + userid + "','DynamicType':'1','MyStatus':'" + userid + "'}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, json);
            String url = APIURL + "SubSearchDynamic";
            final Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String contxt = response.body().string();
                    parseMediaJSON(contxt);
                } else {
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns the shared list, but onPostExecute does nothing with it; pages reach the
            // list through myfollowHandler.
            return dynamicList;
        }

        @Override
        protected void onPostExecute(List<DynamicBean> dynamicBeans) {
            super.onPostExecute(dynamicBeans);
        }
    }
    /**
     * Asks AMap for a single, latest high-accuracy fix, delivered to onLocationChanged through
     * this activity as listener.
     */
    private void initLocation() {

        mlocationClient = new AMapLocationClient(getApplicationContext());
        mLocationOption = new AMapLocationClientOption();

        //设置定位监听

        mlocationClient.setLocationListener(this);

        //设置为高精度定位模式

        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        mLocationOption.setInterval(2000);
        // With one-shot mode set, the 2000 ms interval above does not lead to repeated fixes.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mlocationClient.setLocationOption(mLocationOption);

        mlocationClient.startLocation();
    }
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                latitude = aMapLocation.getLatitude();// 获取纬度
                longitude = aMapLocation.getLongitude();// 获取经度
                Log.e(TAG, "经纬度,来了" + latitude + "," + longitude);
            } else {
                //显示错误信息
                Log.e(TAG, "错误代码:" + aMapLocation.getErrorCode());
            }
        } else {
            Log.e(TAG, "经纬度------------------null");
        }
    }
    /**
     * eventid, purposeid and clienttype are filled with fixed values by initBehavior.
     */
    private String eventid;
    private String purposeid;
    private String clienttype;
    //定位服务
    private AMapLocationClient mlocationClient = null;
    /**
     * Shared by both tasks for their POST bodies.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Reused by every initBehavior call; put replaces earlier values under the same keys.
     */
    HashMap<String,String> params = new HashMap<String, String>();
    /**
     * Re-reads the user id, then posts event and purpose "88", client type "android" and the
     * stored coordinates to RecordBehavior; both callbacks are empty, so the outcome is ignored.
     */
    private void initBehavior(){
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        userid = sharedPreferences.getString("id", null);
        eventid = "88";
        purposeid = "88";
        clienttype = "android";
        url = APIURL + "RecordBehavior";
        params.put("EventId",eventid);
        params.put("PurposeId",purposeid);
        params.put("UserId",userid);
        params.put("ClientType",clienttype);
        // A null coordinate concatenates to the text "null".
        params.put("Longitude",longitude+"");
        params.put("Latitude",latitude+"");
        Log.e(TAG, "经纬度,zztlist来了" + latitude + "," + longitude);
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
     * Main-thread Handler used to delay each load-more by one second.
     */
    Handler handler = new Handler();
    /**
     * Defaults to false; set by the scroll listener while a load-more is scheduled.
     */
    boolean isLoading;
}
