/*
 * Shows a paged list of items fetched from a web service and loads one more page each time the
 * user scrolls to the end. ZztAsyncTask posts the current page number to SearchZhengCeList on a
 * worker thread. parseZztJSON turns the reply into beans and sends them to zztHandler, which
 * appends them on the main thread and refreshes the adapter. pagenum and isLoading are shared by
 * the scroll listener, the swipe-to-refresh listener and the task, and are only changed on the
 * main thread. Separately, a one-shot location fix is requested, and once it arrives a behaviour
 * record with the coordinates is posted.
 */
package com.garviro.cyvod.net.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.ZztListAdapter;
import com.garviro.cyvod.net.bean.ZztBean;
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

public class ZztListActivity extends AppCompatActivity implements AMapLocationListener {
    public static final String TAG = "ZztListActivity";
    RecyclerView recyclerZzt;
    ZztListAdapter zztAdapter;
    /**
     * Base address put in front of each item's home_img value to build its picture URL.
     */
    String cyvodurl = "http://www.service.example/NewWeb/img/News/";
    ArrayList<ZztBean> zztList = new ArrayList<ZztBean>();
    ZztBean mBeans;
    /**
     * Zero-based page index sent as PageNo. It is reset to 0 on refresh and incremented just
     * before each further fetch.
     */
    private int pagenum = 0;
    /**
     * Number of items per page, sent as PageSize.
     */
    private int pagesize = 7;
    Handler zztHandler;
    /**
     * Main-thread handler used only to delay the next-page fetch by one second.
     */
    Handler handler = new Handler();
    Double latitude;
    Double longitude;
    SwipeRefreshLayout mRefeshLayout;
    /**
     * True from the moment a next-page fetch is scheduled until that task's onPostExecute, so
     * repeated scroll callbacks at the bottom schedule only one fetch.
     */
    boolean isLoading;
    /**
     * Base of the web service; each call appends its method name, e.g. SearchZhengCeList or
     * RecordBehavior.
     */
    private final static String APIURL = "http://api.service.example/WebService.asmx/";
    private final static MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    //记录行为
    private String userid;
    private String eventid;
    private String purposeid;
    private String clienttype;
    String url;

    /**
     * Body of the behaviour record; it is reused and overwritten on every initBehavior call that
     * gets past the coordinate check.
     */
    HashMap<String, String> params = new HashMap<>();
    private AMapLocationClient mlocationClient=null;
    private AMapLocationClientOption mLocationOption = null;
    ImageView ivBack;
    int width;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zztlist);
        WindowManager windowManager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // Item width handed to the adapter: the screen width less 10 pixels, e.g. 1080 gives 1070.
        width = outMetrics.widthPixels-10;
        initView();
        initLocation();
        initBehavior();
        // initRefresh replaces this manager with the one its scroll listener queries.
        recyclerZzt.setLayoutManager(new LinearLayoutManagerWrapper(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        zztAdapter = new ZztListAdapter(getApplicationContext(),zztList,width);
        recyclerZzt.setAdapter(zztAdapter);
        initRefresh();
        // Created on the main thread. parseZztJSON runs on the AsyncTask's worker thread and sends
        // what == 1 here with the parsed page, so appending it, adapter notifications and the
        // spinner change run on the main thread.
        zztHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1){
                    zztList.addAll((List<ZztBean>) msg.obj);
                    zztAdapter.notifyDataSetChanged();
                    mRefeshLayout.setRefreshing(false);
                } else if (msg.what == 2) {
                    Toast.makeText(ZztListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Fetches page 0; zztHandler has to exist before this line because the worker thread posts
        // the parsed page to it.
        new ZztAsyncTask().execute();
    }

    /**
     * 监听重写recyclerview滑动监听
     */
    private void initRefresh() {
        mRefeshLayout = findViewById(R.id.layout_zzt_refresh);
        mRefeshLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });

        /*给刷新控件设置监听事件*/
        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared and pagenum reset before fetching, so page 0 is not appended
                // after the rows already shown.
                zztList.clear();
                zztAdapter.notifyDataSetChanged();
                pagenum = 0;
                new ZztAsyncTask().execute();
                mRefeshLayout.setRefreshing(false);
            }
        });

        // The scroll listener below reads this manager, so it has to be the one attached to
        // recyclerZzt.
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
                // The load below starts when the last item is on screen, e.g. 7 items with index 6
                // visible gives 6 + 1 == 7. With an empty list the position is -1, so 0 == 0 also
                // starts a load.
                super.onScrolled(recyclerView, dx, dy);
                // The last partly visible position, so the next page is requested as soon as the
                // final item appears.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                //当显示的视图项==总视图项
                if (lastVisibleItemPosition + 1 == zztAdapter.getItemCount()) {
                    //判断布局是否在刷新
                    if (mRefeshLayout.isRefreshing()) {
                        // During a refresh no page is requested. The notification is posted rather
                        // than called directly, because RecyclerView rejects adapter changes made
                        // inside a scroll callback.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                zztAdapter.notifyDataSetChanged();
                            }
                        });

                        return;
                    }
                    //防止加载多次
                    if (!isLoading) {
                        isLoading = true;
                        Log.e(TAG, "loding.................");
                        // pagenum is incremented inside this delayed runnable, so it changes on
                        // the main thread one second later, just before the new task reads it.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //主线程输出当前分页号
                                Log.e(TAG, "" + pagenum);
                                //分页+1
                                pagenum++;
                                new ZztAsyncTask().execute();
                            }
                        }, 1000);  //延迟1s加载下一页
                    }
                }
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        recyclerZzt = findViewById(R.id.recycler_zztlist);
        ivBack = findViewById(R.id.iv_zzt_back_home);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 解析json
     * @param result
     */
    private void parseZztJSON(String result) {
        // The service sends the list as a JSON string in field d, so it is parsed twice: first the
        // outer object, then d as an array.
        try{
            JSONObject object = new JSONObject(result);
            String d = object.getString("d");
            JSONArray array = new JSONArray(d);
            ArrayList<ZztBean> pageList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                mBeans = new ZztBean();
                JSONObject obj = array.getJSONObject(i);
                // getString throws when a key is absent, so a single item missing any of these
                // fields discards the whole page.
                mBeans.ZztId = obj.getString("id");
                mBeans.ZztTitle = obj.getString("title");
                // A type of "0" or "1" gets its own label; every other value gets the third label.
                if (obj.getString("type").toString().equals("0")){
                    mBeans.ZztType = "政策";
                }else if(obj.getString("type").toString().equals("1")){
                    mBeans.ZztType = "指南";
                }else{
                    mBeans.ZztType = "通知";
                }
                mBeans.ZztLaiyuan = obj.getString("laiyuan");
                mBeans.ZztTime = obj.getString("fabu_time");
                mBeans.ZztPicture = cyvodurl+obj.getString("home_img");
                pageList.add(mBeans);
                Log.e(TAG,obj.getString("type"));
            }
            // Sent only after the whole array parses. On an exception no message is sent and the
            // partly parsed page is dropped.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = pageList;
            zztHandler.sendMessage(msg);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 异步请求数据
     */
    class ZztAsyncTask extends AsyncTask<String, Void, List<ZztBean>> {
        @Override
        protected List<ZztBean> doInBackground(String... strings) {
            // The body is built from the current pagenum, e.g. page 1 gives
            // {'info':{'PageNo':'1','PageSize':'7'}}.
            String json = "{'info':{'PageNo':'"+String.valueOf(pagenum)+"','PageSize':'"+pagesize+"'}}";
            OkHttpClient okHttpClient = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, json);
            Request request = new Request.Builder()
                    .url(APIURL + "SearchZhengCeList")
                    .post(requestBody)
                    .build();
            // try-with-resources closes the response. A reply that is not 2xx sends neither
            // message, so nothing is appended and no toast appears.
            try (Response response = okHttpClient.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    // Parsing runs here on the worker thread; only the handler message crosses to
                    // the main thread.
                    String result = response.body().string();
                    parseZztJSON(result);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Only network failures (IOException) reach this line and show the failure toast
                // through what == 2.
                zztHandler.sendEmptyMessage(2);
            }
            // Nothing reads the returned list; onPostExecute only clears isLoading.
            return zztList;
        }

        @Override
        protected void onPostExecute(List<ZztBean> zztBle) {
            super.onPostExecute(zztBle);
            // Runs on the main thread after parseZztJSON has queued its page, which lets the next
            // scroll to the bottom start another load.
            isLoading = false;
        }
    }
    /**
     * 初始化定位
     */
    private void initLocation() {
        //初始化client
        mlocationClient = new AMapLocationClient(this.getApplicationContext());
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        // 设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);
        // 只定位一次
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }
    @Override
    protected void onDestroy() {
        if (mlocationClient != null) {
            // Stops and releases the location client so that no fix is delivered to this activity
            // after it is destroyed.
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        super.onDestroy();
    }
    @Override
    public  void  onLocationChanged(AMapLocation amapLocation){
        // A null location or a non-zero error code is only logged. The coordinates then stay null
        // and no behaviour record is sent.
        if(amapLocation!=null){
            if (amapLocation.getErrorCode()==0){
                //定位成功，保存经纬度
                latitude = amapLocation.getLatitude();
                longitude=amapLocation.getLongitude();
                Log.e(TAG, "经纬度,来了"+ latitude + "," + longitude);
                // Both coordinates are now set, so this call passes initBehavior's null check and
                // posts the record.
                initBehavior();
            }else {
                //输出错误码
                Log.e(TAG, "错误代码:" + amapLocation.getErrorCode());
            }
        }else {
            Log.e(TAG, "经纬度------------------null");
        }
    }
    /**
     * 初始化记录行为
     */
    private void initBehavior() {
        // The call from onCreate returns here because no fix exists yet; only a call made with
        // both coordinates set sends anything.
        if (latitude == null || longitude == null) return;
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        // userid is null when no id is stored in the info preferences, and it goes into the params
        // unchanged.
        userid = preferences.getString("id", null);
        eventid = "88";
        purposeid = "88";
        clienttype = "android";
        url = APIURL+"RecordBehavior";
        params.put("EventId",eventid);
        params.put("PurposeId",purposeid);
        params.put("UserId",userid);
        params.put("ClientType",clienttype);
        // Sent once the fix has come: onLocationChanged calls this again.
        params.put("Longitude",longitude+"");
        params.put("Latitude",latitude+"");
        Log.e(TAG, "经纬度,zztlist来了"+ latitude + "," + longitude);
        // Both callbacks are empty, so the result of the record request is ignored either way.
        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {

            }

            @Override
            public void requestSuccess(String result) throws Exception {
            }
        });
    }
}
