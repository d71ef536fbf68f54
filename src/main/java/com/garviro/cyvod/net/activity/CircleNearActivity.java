/*
 * Shows the users near the current position. A one-shot AMap location fix is posted through a
 * main-thread Handler to start a nearby search. The search callback collects the other users' IDs
 * and distances. A background task then posts those IDs to a web service, parses the returned
 * profiles into UserBean objects and binds them to a RecyclerView. The ID string, the distance
 * list and the user list are fields shared by the search callback, the background task and the
 * adapter, and they are only ever appended to. A failure at any stage hides the loading indicator
 * and shows tvShow in place of the list.
 */
package com.garviro.cyvod.net.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.nearby.NearbyInfo;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.nearby.NearbySearchFunctionType;
import com.amap.api.services.nearby.NearbySearchResult;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.NearAdapter;
import com.garviro.cyvod.net.bean.UserBean;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleNearActivity extends AppCompatActivity implements AMapLocationListener, NearbySearch.NearbyListener {
    public static final String TAG = "CircleNearActivity";
    /**
     * latitude and longitude hold the fix written in onLocationChanged, and lat and lon are the
     * copies taken when initSearch builds its query.
     */
    Double latitude, longitude, lat, lon;
    Handler handler;
    ImageView ivBack;
    LinearLayout llbg;
    TextView tvShow;
    UserBean userBean;
    NearAdapter adapterNear;
    String user, userid;
    //声明mLocationClient对象
    private AMapLocationClient mlocationClient = null;
    //声明mLocationOption对象
    private AMapLocationClientOption mLocationOption = null;
    private NearbySearch nearbySearch = null;
    AVLoadingIndicatorView avLoadingIndicatorView;
    LinearLayout llLoading;
    NearbySearch mNearbySearch = null;
    /**
     * A comma-terminated list of nearby user IDs, such as "12,34,", built in onNearbyInfoSearched;
     * getNearUsers drops the last character before sending it.
     */
    String userIds = "";
    List<UserBean> userBeanList = new ArrayList<>();
    /**
     * Distances as strings, appended in the same order as the IDs in userIds and handed to the
     * adapter together with userBeanList.
     */
    List<String> distance = new ArrayList<>();
    View view;
    private RecyclerView recyclerView;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Base address that parseJSON puts in front of avatar file names and of the default avatar
     * path.
     */
    private String cyvodurl = "http://www.cyvod.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dynamic_near);
        initView();
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        // The logged-in user's ID, or null when preferences hold none; search results carrying
        // this ID are skipped.
        userid = sharedPreferences.getString("id", null);
        mNearbySearch = mNearbySearch.getInstance(getApplicationContext());
        // Registers this activity for search callbacks on the singleton; onDestroy removes the
        // same listener.
        nearbySearch.getInstance(getApplicationContext()).addNearbyListener(this);
        initView();
        initLocation();
        // The Handler is created on the main thread, so handleMessage runs there whichever thread
        // posts to it. Message 0 means a fix was stored and the search can start; any other value
        // replaces the loader with the location-failure text.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    initSearch();
                } else {
                    avLoadingIndicatorView.hide();
                    llLoading.setVisibility(View.GONE);
                    tvShow.setVisibility(View.VISIBLE);
                    tvShow.setText("获取定位失败，请打开定位等相关权限");
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before the location client is stopped and destroyed, so no
        // search result can reach a finished activity.
        NearbySearch.getInstance(getApplicationContext()).removeNearbyListener(this);
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_near);
        llbg = (LinearLayout) findViewById(R.id.ll_near_bg);
        tvShow = (TextView) findViewById(R.id.tv_shownear);
        ivBack = (ImageView) findViewById(R.id.iv_near_back_circle);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        avLoadingIndicatorView = (AVLoadingIndicatorView) findViewById(R.id.loading);
        llLoading = (LinearLayout) findViewById(R.id.ll_search_loading);
    }

    /**
     * Requests a single high-accuracy fix; with setOnceLocation(true) the client reports one
     * result to onLocationChanged, and setOnceLocationLatest asks for the most recent fix.
     */
    private void initLocation() {
        //初始化定位
        mlocationClient = new AMapLocationClient(getApplicationContext());
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置定位参数
        mLocationOption.setOnceLocation(true);//设置为单次定位
        mLocationOption.setOnceLocationLatest(true);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();//启动定位
    }


    /**
     * Called only from the handler's message 0, so latitude and longitude are already set. The
     * search is asynchronous and its results arrive in onNearbyInfoSearched.
     */
    private void initSearch() {
        //定位成功，获取附近的人的信息
        lat = latitude;
        lon = longitude;
        //设置查找参数
        NearbySearch.NearbyQuery query = new NearbySearch.NearbyQuery();
        query.setCenterPoint(new LatLonPoint(lat, lon));
        query.setCoordType(NearbySearch.AMAP);
        query.setRadius(100000);
        query.setTimeRange(86400);
        query.setType(NearbySearchFunctionType.DISTANCE_SEARCH); //设置周边搜索的类型

        //附近人搜索
        NearbySearch.getInstance(getApplicationContext()).searchNearbyInfoAsyn(query);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (null != location) {
            // Error code 0 stores the fix and starts the search through the handler; error code 12
            // also shows a permission toast; every nonzero code sends message 1.
            if (location.getErrorCode() == 0) {
                //定位成功，
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                Log.e(TAG, "经纬度" + latitude + "," + longitude);
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);
            } else if (location.getErrorCode() == 12) {
                Toast.makeText(getApplicationContext(), "定位失败，请打开定位相关权限！", Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessage(1);
            } else {
                Log.e(TAG, "错误代码：：：：：：：：：" + location.getErrorCode());
                handler.sendEmptyMessage(1);
            }
        } else {
            // A null location is only logged, so the loading indicator stays visible.
            Log.e(TAG, "经纬度------------------null");
        }
    }

    /*
       * 周边人的上传信息的回调
       */
    @Override
    public void onNearbyInfoUploaded(int resultCode) {

    }

    @Override
    public void onUserInfoCleared(int resultCode) {

    }

    /*
     * 周边人的搜索的信息回调
     */
    @Override
    public void onNearbyInfoSearched(NearbySearchResult nearbySearchResult, int resultCode) {
        // Only result code 1000 counts as a completed search; any other code hides the loader and
        // shows tvShow without changing its text.
        if (resultCode == 1000) {
            // At least two entries are required, so a list with exactly one entry takes the
            // empty-result branch.
            if (nearbySearchResult != null && nearbySearchResult.getNearbyInfoList() != null && nearbySearchResult.getNearbyInfoList().size() > 1) {
                for (int q = 0; q < nearbySearchResult.getNearbyInfoList().size(); q++) {
                    NearbyInfo nearbyInfo = nearbySearchResult.getNearbyInfoList().get(q);
                    // Skips the logged-in user's own entry. For example, with entries 7, 12 and 34
                    // and userid "7", userIds becomes "12,34," and distance gets two items. When
                    // userid is null, no entry matches and all are kept.
                    if (!nearbyInfo.getUserID().equals(userid)) {
                        Log.e(TAG, "id:" + nearbyInfo.getUserID() + "   ----userid:" + userid);
                        userIds += nearbyInfo.getUserID() + ",";
                        distance.add(nearbyInfo.getDistance() + "");

                        Log.e(TAG, "距离：" + nearbyInfo.getDistance());
                    }
                    Log.e(TAG, "信息nearbySearchResult:" + nearbySearchResult + "nearbySearchResult.getNearbyInfoList():" + nearbySearchResult.getNearbyInfoList() + " nearbySearchResult.getNearbyInfoList().size():" + nearbySearchResult.getNearbyInfoList().size());

                }

                Log.e(TAG, "总的数量id：:::::" + userIds);
                avLoadingIndicatorView.hide();
                llLoading.setVisibility(View.GONE);
                tvShow.setVisibility(View.GONE);
                llbg.setBackgroundColor(Color.WHITE);

                // The web request must not run on the main thread, so it goes to NearAsyncTask;
                // the loader has already been hidden.
                new NearAsyncTask().execute();
            } else {
                avLoadingIndicatorView.hide();
                llLoading.setVisibility(View.GONE);
                tvShow.setVisibility(View.VISIBLE);
                llbg.setBackgroundColor(getResources().getColor(R.color.white));
                tvShow.setText("周边搜索结果为空");
            }
        } else {
            avLoadingIndicatorView.hide();
            llLoading.setVisibility(View.GONE);
            tvShow.setVisibility(View.VISIBLE);
            llbg.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Runs getNearUsers on a worker thread and binds the returned list on the main thread in
     * onPostExecute.
     */
    class NearAsyncTask extends AsyncTask<String, Void, List<UserBean>> {

        @Override
        protected List<UserBean> doInBackground(String... params) {
            return getNearUsers();
        }

        @Override
        protected void onPostExecute(List<UserBean> userBeen) {
            super.onPostExecute(userBeen);

            // null comes only from an IOException in getNearUsers; a non-successful HTTP status
            // still returns the shared list, which may be empty.
            if (userBeen == null) {
                tvShow.setVisibility(View.VISIBLE);
                tvShow.setText("获取附近的人信息失败");
                return;
            }

            if (userBeanList.size() > 1) {
                Log.e(TAG, "userBeanList：" + userBeanList.get(0).userName + ":::" + userBeanList.get(1).userName);
            }
//设置布局管理器
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            // The adapter receives the shared userBeanList and distance lists themselves.
            adapterNear = new NearAdapter(getApplicationContext(), userBeanList, distance, android.R.attr.width);
//设置为垂直布局，这也是默认的
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapterNear);

        }
    }

    /**
     * Sends every collected ID as one comma-separated UserId value, so "12,34," is posted as
     * "12,34". The call is synchronous and fills userBeanList through parseJSON.
     */
    private List<UserBean> getNearUsers() {
        String postdata = "{'info':{'UserId':'" + userIds.substring(0, userIds.length() - 1) + "'}}";
        OkHttpClient client = new OkHttpClient();

        RequestBody bodyInfo = RequestBody.create(JSON, postdata);
        Request request = new Request.Builder()
                .url("http://api.cyvod.example/WebService.asmx/SearchUserInfo")
                .post(bodyInfo)
                .build();
        try {
            Response response3 = client.newCall(request).execute();

            // Only a successful response body is parsed; in both cases the response is closed and
            // the shared list returned.
            if (response3.isSuccessful()) {
                String responseData = response3.body().string();
                parseJSON(responseData);
                Log.e(TAG, "应该是附近人的信息responseData：" + responseData);


            }
            response3.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return userBeanList;
    }

    /**
     * The "d" field holds a JSON array encoded as a string, so it is read as text and parsed a
     * second time. Each element appends one UserBean to userBeanList. A parse error ends the loop
     * but keeps the users already added.
     */
    private void parseJSON(String responseData) {

        try {
            JSONObject jsonObject = new JSONObject(responseData);
            user = jsonObject.getString("d");

            JSONArray jsonArray = new JSONArray(user);
            final Message message = new Message();
            // A "[]" reply adds no users.
            if (user.equals("[]")) {
                message.what = 1;
            } else {
                for (int q = 0; q < jsonArray.length(); q++) {
                    userBean = new UserBean();
                    JSONObject jsonObject1 = jsonArray.getJSONObject(q);
                    userBean.userId = jsonObject1.getString("UserId");
                    userBean.userName = jsonObject1.getString("UserName");
                    userBean.userPostCount = jsonObject1.getString("postcount");
                    String imgpic = jsonObject1.getString("imageName");
                    // An empty imageName gets the default avatar under cyvodurl.
                    if (imgpic.equals("")) {
                        userBean.userPicture = cyvodurl + "NewWeb/img/default.png";
                    } else {
                        try {
                            URL url = null;

                            URLConnection con = null;
                            InputStream in;
                            try {
                                // Opens a network connection to each avatar, one per user, on the
                                // worker thread. Any failure, such as an unreachable file or no
                                // network, falls to the catch below and gives the default avatar.
                                url = new URL(cyvodurl + jsonObject1.getString("imageName"));
                                con = url.openConnection();
                                in = con.getInputStream();

                                // 仅在没有被重定向时使用该头像地址
                                if ((cyvodurl + jsonObject1.getString("imageName")).equalsIgnoreCase(con.getURL()
                                        .toString())) {
                                    userBean.userPicture = cyvodurl + jsonObject1.getString("imageName");

                                } else {
                                    userBean.userPicture = cyvodurl + "NewWeb/img/default.png";
                                }
                                in.close();

                            } catch (Exception e1) {

                                userBean.userPicture = cyvodurl + "NewWeb/img/default.png";

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Every element is added, because every avatar path ends in either the real
                    // image or the default one.
                    userBeanList.add(userBean);


                }
                message.what = 2;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
