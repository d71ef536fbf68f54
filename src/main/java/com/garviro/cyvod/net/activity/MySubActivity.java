/*
 * Shows a paged, pull-to-refresh list of subscribed media for the logged-in user. When a user id
 * is stored, it also records a behavior event that includes the device's location. onCreate reads
 * the tag name from the intent, binds the adapter to mediaList and starts MediaSubAsyncTask. That
 * task posts the page number, page size and user id to SubIndexSortList, and parseMediaSubJSON
 * turns the reply into MediaBean items that mediaHandler appends on the main thread. Scrolling to
 * the last item fetches the next page after one second, with isLoading blocking repeats, while
 * pulling down clears the list and restarts at page 0.
 */
package com.garviro.cyvod.net.activity;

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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.IndexMoreMediaAdapter;
import com.garviro.cyvod.net.bean.MediaBean;
import com.garviro.cyvod.net.utils.LinearLayoutManagerWrapper;
import com.garviro.cyvod.net.utils.NetRequest;

import java.io.IOException;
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

public class MySubActivity extends AppCompatActivity implements IndexMoreMediaAdapter.OnItemClickListener, AMapLocationListener {
    /**
     * Base address of the web service; each request appends a method name such as SubIndexSortList
     * or RecordBehavior.
     */
    private static final String APIURL = "http://api.portal.example/WebService.asmx/";
    private static final String TAG = "MySubActivity";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    TextView tvTagname;
    ImageView ivBack;
    private String tagname;

    IndexMoreMediaAdapter adapterIndex;
    RecyclerView recyclerView;

    /**
     * The adapter renders this same list object, so new items are appended only inside
     * mediaHandler on the main thread and followed by notifyDataSetChanged.
     */
    private List<MediaBean> mediaList = new ArrayList<>();//媒体列表
    /**
     * Prefix joined to each item's relative "Image" path to build MediaPicture.
     */
    String cyvodurl = "http://www.portal.example/";//聚合显示服务器地址
    /**
     * Zero-based page index sent as PageNo; the scroll listener increments it, refresh resets it
     * to 0, and a fetch that throws steps it back.
     */
    private int pagenum=0;//传入网络的页码
    private int pagesize=4;//传入网络的页面大小消息条数
    Handler mediaHandler;//媒体

    SwipeRefreshLayout mRefeshLayout;//下拉刷新列表
    /**
     * Set before a next-page fetch is scheduled and cleared in onPostExecute, so repeated scroll
     * callbacks at the list end schedule nothing more until that fetch finishes.
     */
    boolean isLoading;//是否加载
    private Handler handler = new Handler();
    MediaBean mBeans;
    int width;//屏幕宽度
    private String userid;//登陆用户id


    /**
     * Body fields for the behavior record; the same map is overwritten on each initBehavior call.
     */
    HashMap<String,String> params=new HashMap<String ,String>();
    //log行为参数
    private String eventid;//事件id
    private String purposeid;//目的id
    private String clienttype;//客户端类型

    String url;
    /**
     * Boxed so that null means no location fix yet; initBehavior returns early until both
     * coordinates are set.
     */
    Double latitude;//纬度
    Double longitude;//经度
    private AMapLocationClient mlocationClient=null;//高德定位
    private AMapLocationClientOption mLocationOption=null;
    View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Lays content out under the status and navigation bars, which the following lines
            // make transparent.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            // 由窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏颜色，实现统一样式
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_my_sub);
        // Binds tvTagname and ivBack, so it has to run before tvTagname.setText below.
        initView();
        //获取父Activity传来的标签名
        Intent intent = getIntent();
        // The starting intent must carry a bundle under "标签名" holding "tagsname"; without it
        // mybundle is null and the next line throws.
        Bundle mybundle = intent.getBundleExtra("标签名");
        tagname = mybundle.getString("tagsname");
        Log.e(TAG, "tagName:" + tagname);
        tvTagname.setText(tagname);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_more_mysub);
        // initRefresh later replaces this manager with another wrapper whose reference the scroll
        // listener keeps.
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getApplicationContext(),
                RecyclerView.VERTICAL, false));

        WindowManager wm= getWindowManager();
        DisplayMetrics dm=new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Item width handed to the adapter, e.g. a 1080-pixel-wide screen gives 1070.
        width=dm.widthPixels-10;

        Log.e("=========", "mediaList:" + mediaList);
        adapterIndex = new IndexMoreMediaAdapter(getApplicationContext(), mediaList,width);
        adapterIndex.setOnItemClickListener(this);
        // Must follow adapter creation, because initRefresh attaches adapterIndex to the
        // RecyclerView and the scroll listener reads its item count.
        initRefresh();//下拉刷新界面

        // Created on the main thread, so pages sent from the background parse are appended where
        // the adapter may be notified; what 1 is a non-empty page, and what 0 (empty array) is
        // ignored.
        mediaHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    mediaList.addAll((List<MediaBean>) msg.obj);
                    adapterIndex.notifyDataSetChanged();
                } else {
                }
            }
        };

        //取用户id
        SharedPreferences sharCollection=getApplicationContext().getSharedPreferences("info",MODE_PRIVATE);
        // Null when no user is logged in; below, this decides whether location lookup and behavior
        // logging start.
        userid = sharCollection.getString("id", null);
        // Started only after mediaHandler exists, because the task's parse step sends to it; it
        // runs whether or not a user id is stored.
        new MediaSubAsyncTask().execute();

            if (userid==null){
            }else{
                eventid="34";
                purposeid="34";
                initLocation();
                // Latitude and longitude are normally still null here, so the record is sent once
                // onLocationChanged stores a fix and calls initBehavior again.
                initBehavior();
            }

    }

    @Override
    public void onItemClick(View view, int position) {
        adapterIndex.setOnItemClickListener(new IndexMoreMediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
    }

    private void initView() {
        tvTagname = (TextView) findViewById(R.id.tv_tagname_mysub);
        ivBack = (ImageView) findViewById(R.id.iv_show_back_mysub);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initRefresh() {
        mRefeshLayout = findViewById(R.id.layout_refresh_more_mysub);
        mRefeshLayout.post(new Runnable() {
            @Override
            public void run() {

            }
        });

        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapterIndex.notifyDataSetChanged();
                // Empties the shared list and restarts from page 0 before fetching the first page
                // again.
                mediaList.clear();
                pagenum=0;
                new MediaSubAsyncTask().execute();
                // Hides the spinner immediately; the fetch keeps running and its items arrive
                // later through mediaHandler.
                mRefeshLayout.setRefreshing(false);
            }
        });

        //给recyclerView设置布局管理器
        final LinearLayoutManager layoutManager= new LinearLayoutManagerWrapper(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapterIndex);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("test：", "onScrolled");

                //调用  LinearLayoutManager#findLastVisibleItemPosition() 来提供下一个最后可见view的适配器位置。
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                //滑动到最后一项时，请求下一页
                if((lastVisibleItemPosition + 1) == adapterIndex.getItemCount()) {
                    Log.e("test：", "执行加载……" + lastVisibleItemPosition);
                    boolean isRefreshing = mRefeshLayout.isRefreshing();
                    // While a pull-to-refresh is showing, no next page is requested; the adapter
                    // is only re-notified on a later frame.
                    if (isRefreshing) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                adapterIndex.notifyDataSetChanged();
                            }
                        });
                        return;
                    }
                    if (!isLoading) {
                        isLoading = true;
                        // Waits one second; pagenum is incremented inside the runnable, so the
                        // request asks for the page after the last one loaded.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pagenum++;
                                new MediaSubAsyncTask().execute();
                                Log.e("test", "加载更多完成！");
                            }
                        }, 1000);
                    }
                }
            }
        });

    }

    /**
     * Fetches one page on a background thread with a blocking OkHttp call. Items reach the list
     * through mediaHandler rather than the return value, and onPostExecute only resets paging
     * state.
     */
    class MediaSubAsyncTask extends AsyncTask<String,Void, List<MediaBean>> {
        /**
         * Set only when the call throws IOException, so onPostExecute knows to undo the page
         * increment.
         */
        private boolean failed;
        @Override
        protected List<MediaBean> doInBackground(String... params) {// params为传入的参数
            // Reads pagenum and userid when the task runs, not when it was created, e.g. pagenum 2
            // gives PageNo '2' and PageSize '4'.
            String json = "{'info':{'PageNo':'"+String.valueOf(pagenum)+"',"
                           + "'PageSize':'"+pagesize+"',"
                           + "'MyStatus':'"+userid+"'"
                           +"}}";//初始化为需要传输字节码的数据
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, json);
            Request request = new Request.Builder()
                    .url(APIURL + "SubIndexSortList")//请求地址
                    .post(body)
                    .build();
            //同步请求
            try {
                Response response = client.newCall(request).execute();
                // A non-2xx reply is closed without parsing and leaves failed false, so the
                // advanced pagenum is kept.
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseMediaSubJSON(responseData);
                    Log.e(TAG, responseData);
                } else {
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            }
            Log.e(TAG, "111111111111111111mediaList:" + mediaList);
            // Returns the shared list; onPostExecute does not use it.
            return mediaList;
        }

        @Override
        protected void onPostExecute(List<MediaBean> mediaList) {
            super.onPostExecute(mediaList);
            // Rolls back the scroll listener's increment so the next scroll retries the same page;
            // page 0 is never taken below zero.
            if (failed && pagenum > 0) {
                pagenum--;
            }
            // Clears the guard so the next scroll to the end can schedule another page.
            isLoading = false;
        }
    }
    /**
     * The reply carries the array as a JSON string under "d", so it is parsed twice: first the
     * object, then "d" as an array. A missing key or malformed text lands in the catch, which
     * drops the whole page without sending anything to the handler.
     */
    private void parseMediaSubJSON(String jsonData){
        try{
            JSONObject object=new JSONObject(jsonData);
            String value=object.getString("d");
            JSONArray array=new JSONArray(value);
            List<MediaBean> newItems = new ArrayList<>();
            for (int i=0;i<array.length();i++){
                mBeans=new MediaBean();
                JSONObject obj=array.getJSONObject(i);
                mBeans.MediaTitle=obj.getString("MusName");
                mBeans.MediaTag=obj.getString("tagsname");
                mBeans.MediaTimeslice=obj.getString("Timeslice");
                mBeans.MediaScore=obj.getString("ComentScore");
                // Image holds a path relative to cyvodurl.
                mBeans.MediaPicture=cyvodurl+obj.getString("Image");
                mBeans.MediaAuthor=obj.getString("MusSinger");
                mBeans.MediaSource=obj.getString("Source");
                mBeans.MediaUpLoadTime=obj.getString("Time");
                mBeans.MediaCollect=obj.getString("collect");
                mBeans.MediaLike=obj.getString("likeme");
                mBeans.MediaInform=obj.getString("inform");
                mBeans.MediaId=obj.getString("MusId");
                mBeans.MediaType=obj.getString("SecondId");
                mBeans.MediaBrowse=obj.getString("clicks");
                Log.e("MySubActivity","消息："+mBeans.toString());
                newItems.add(mBeans);
            }
            Message message=new Message();
            message.obj=newItems;
            // An empty array sends what 0, which the handler ignores, so pagenum stays advanced.
            if (value.equals("[]")){
                message.what=0;
                mediaHandler.sendMessage(message);
            }else {
                message.what=1;
                mediaHandler.sendMessage(message);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Asks for a single high-accuracy fix; the result arrives in onLocationChanged, since this
     * activity is the registered listener.
     */
    public void initLocation(){
        //初始化client
        mlocationClient = new AMapLocationClient(this.getApplicationContext());
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();


    }

    @Override
    protected void onDestroy() {
        // Stops and releases the client so no callback arrives after the activity is gone; the
        // null check covers users who were not logged in, for whom initLocation never ran.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if(aMapLocation!=null){
            // An error code of 0 marks a successful fix; only then are the coordinates stored and
            // the record sent.
            if(aMapLocation.getErrorCode()==0){
                latitude=aMapLocation.getLatitude();
                longitude=aMapLocation.getLongitude();
                Log.e(TAG,"经纬度,来了"+latitude+","+longitude);
                initBehavior();
            }
            else{
                //失败时可以打印一下，方便定位错误原因
                Log.e(TAG,"错误代码:"+aMapLocation.getErrorCode());
            }
        }else{
            Log.e(TAG,"经纬度------------------null");
        }
    }
    /**
     * Posts eventid, purposeid, userid, the client type and the coordinates to RecordBehavior
     * through NetRequest; both callbacks are empty, so the outcome is not acted on.
     */
    private void initBehavior(){
        if (latitude == null || longitude == null) return;
        clienttype="android";
        url=APIURL+"RecordBehavior";

        params.put("EventId",eventid);
        params.put("PurposeId",purposeid);
        params.put("UserId",userid);
        params.put("ClientType",clienttype);
        // Doubles become text by string concatenation, e.g. 39.9 becomes "39.9".
        params.put("Longitude",longitude+"");
        params.put("Latitude",latitude+"");

        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {
            @Override
            public void requestSuccess(String result)throws Exception {
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }
}
