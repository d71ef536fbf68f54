/*
 * Shows recommended users for the id in the "myid" extra and lets the user send a friend request
 * to one of them. RecommendAsyncTask posts the id with Num '30' to SearchRecommendFriend,
 * parseMediaJSON appends each user to userBeanList, and onPostExecute binds the list and a click
 * listener. A click copies the row's user into friendid and starts AddFriendAsyncTask, whose
 * result reaches the main-thread handler as code 1 or 0. On code 1 the list is cleared and fetched
 * again and a location fix is requested; onLocationChanged then records the add as a behavior
 * event, so location is only sought after a successful add.
 */
package com.garviro.cyvod.net.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.FriendRecommendAdapter;
import com.garviro.cyvod.net.bean.UserBean;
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

public class FriendRecommendActivity extends AppCompatActivity implements AMapLocationListener {

    //logcat调试
    private static final String TAG = "FriendRecommendActivity";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    //初始化控件
    RecyclerView recyclerView;
    LinearLayout llSearchFriend;
    ImageView ivBack;

    //参数信息
    private String cyvodurl = "http://www.media-site.example/";

    /**
     * Appended to by parseMediaJSON; the handler swaps in an empty list before each reload so
     * earlier rows are not repeated.
     */
    private List<UserBean> userBeanList = new ArrayList<UserBean>();
    UserBean userBean;

    FriendRecommendAdapter recommendAdapter;
    String resultShow;
    String url;
    String userid;
    String username;
    String friendid;
    String friendname;
    /**
     * Shared by every behavior record; the same six keys are overwritten each time.
     */
    HashMap<String, String> params = new HashMap<String, String>();

    //行为记录
    private String eventid; //行为id
    private String purposeid;//意向id
    private String clienttype;//客户端类型
    /**
     * Null until a fix succeeds; initBehavior can run while they are still null and then sends
     * "null".
     */
    Double longitude;
    Double latitude;

    //高德地图信息
    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_recommend);

        //找到控件
        initView();

        //获取上个页面传过来的用户ID和用户Name
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getExtras() is dereferenced without a check, so the starting Intent must carry extras
        // with "myid".
        userid = bundle.getString("myid");

        SharedPreferences preferences = getApplicationContext().getSharedPreferences(
                "info", MODE_PRIVATE);
        username = preferences.getString("UserName", null);

        //联网，得到返回值
        new RecommendAsyncTask().execute();

        //更新UI
        handler = new Handler() {
            // Bound to the main looper, so toasts, the reload and the location start run on the UI
            // thread even though the messages are sent from worker threads.
            @Override
            public void handleMessage(android.os.Message msg) {

                //添加失败
                if (msg.what == 0) {
                    // Code 0 is sent for a non-True reply, a non-success HTTP status or a parse
                    // error; an IOException in AddFriendAsyncTask sends nothing, so no toast
                    // appears.
                    Toast.makeText(getApplicationContext(), "添加失败", Toast.LENGTH_SHORT).show();
                } else if (msg.what == 1) {
                    //添加好友
                    Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT).show();
                    //刷新列表
                    userBeanList = new ArrayList<UserBean>();
                    // Reloads into the empty list set just above; initLocation then requests a fix
                    // whose callback records event 33.
                    new RecommendAsyncTask().execute();
                    //定位，定位完成后进行行为记录
                    initLocation();
                }
            }
        };

    }

    /**
     * The client exists only if an add succeeded while this screen was open, hence the null check
     * before releasing it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    //异步连接
    class RecommendAsyncTask extends AsyncTask<String, Void, List<UserBean>> {

        /**
         * Posts {'info':{'UserId':userid,'Num':'30'}} and parses a successful body on the worker
         * thread. A failed status closes the response and keeps the current list; an IOException
         * is only logged.
         */
        @Override
        protected List<UserBean> doInBackground(String... strs) {

            //连接服务器
            String json = "{'info':{'UserId':'" + userid + "','Num':'30'}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, json);

            Request request = new Request.Builder()
                    .url("http://www.video-portal.example/clientService.asmx/SearchRecommendFriend")
                    .post(body)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {

                    String responseBody = response.body().string();

                    FriendRecommendActivity.this.parseMediaJSON(responseBody);

                } else {
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            //返回推荐好友列表
            return userBeanList;
        }

        /**
         * Builds a new adapter over userBeans and captures the same final list in the click
         * listener, so position i indexes the rows the adapter shows.
         */
        @Override
        protected void onPostExecute(final List<UserBean> userBeans) {
            super.onPostExecute(userBeans);

            //连接适配器
            //连接线性布局管理器
            LinearLayoutManager manager = new LinearLayoutManager(getBaseContext());
            recommendAdapter = new FriendRecommendAdapter(getBaseContext(), userBeans, android.R.attr.width);
            //连接数据
            recyclerView.setLayoutManager(manager);
            //接入适配器
            recyclerView.setAdapter(recommendAdapter);

            //添加点击监听
            recommendAdapter.addOnClick(new FriendRecommendAdapter.MyClickListener() {

                // friendid is set before the task starts because AddFriendAsyncTask reads the
                // field on its worker thread.
                @Override
                public void clickListener(View view, int i) {
                    //设置好友信息
                    friendid=userBeans.get(i).userId;
                    friendname=userBeans.get(i).userName;
                    //添加好友
                    new AddFriendAsyncTask().execute();
                }
            });

        }
    }

    /**
     * Wires the search bar to open SearchFriendActivity and the back arrow to close this screen.
     */
    private void initView() {

        //找到列表
        recyclerView = findViewById(R.id.recycler_recommend_friend);
        //搜索
        llSearchFriend = findViewById(R.id.ll_search_friend);
        //返回
        ivBack = findViewById(R.id.tv_recom_back);
        //进行搜索
        llSearchFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FriendRecommendActivity.this, SearchFriendActivity.class);
                startActivity(intent);
            }
        });

        //返回上一页
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * d carries JSON text of an array that is parsed a second time; an empty array adds nothing.
     * An element without UserId or UserName throws, ending the loop with earlier rows kept.
     */
    private void parseMediaJSON(String json) {

        try {
            JSONObject topJsonObject = new JSONObject(json);
            String result = topJsonObject.getString("d");

            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                userBean = new UserBean();
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                userBean.userId = jsonObject.getString("UserId");
                userBean.userName=jsonObject.getString("UserName");
                // A missing, null or empty imageName falls back to the default picture; otherwise
                // imageName is appended, so "u/b.png" gives cyvodurl + "u/b.png".
                if (jsonObject.isNull("imageName") || jsonObject.getString("imageName").isEmpty()) {
                    userBean.userPicture = cyvodurl + "NewWeb/img/default.png";
                } else {
                    userBean.userPicture=cyvodurl+jsonObject.getString("imageName");
                }

                userBeanList.add(userBean);
            }


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    //异步连接，添加好友
    class AddFriendAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Sends both ids to InsertFriend; the outcome reaches the UI only as a handler message,
         * sent here on a failed status or by parseResultJSON.
         */
        @Override
        protected String doInBackground(String... strs) {

            Log.e("参数信息:::::::::","用户id"+userid);
            //连接服务器
            String json = "{'info':{'UserId':'" + userid + "','FriendId':'" +friendid+ "'}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, json);

            Request request = new Request.Builder()
                    .url("http://www.video-portal.example/clientService.asmx/InsertFriend")
                    .post(body)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {

                    String responseBody = response.body().string();

                    FriendRecommendActivity.this.parseResultJSON(responseBody);

                } else {
                    response.close();
                    handler.sendEmptyMessage(0);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            //返回添加结果
            return resultShow;
        }

    }

    /**
     * Success needs d to equal "True" with its quotes, a JSON-encoded string inside d; "\"False\""
     * or any other text posts 0, and so does a reply without d, through the catch.
     */
    private void parseResultJSON(String json) {

        try {
            JSONObject topJsonObject = new JSONObject(json);
            resultShow = topJsonObject.getString("d");

            Message message=new Message();

            Log.e("result:", resultShow);

            if (resultShow.equals("\"True\"")) {
                Log.e("result:", "----------true");
                message.what=1;
                handler.sendMessage(message);
            } else {
                Log.e("result:", "----------false");
                message.what=0;
                handler.sendMessage(message);
            }


        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(0);
        }

    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // After the first successful add the client already exists, so later adds only start
        // another single fix instead of building a second client.
        if (mlocationClient != null) {
            mlocationClient.startLocation();
            return;
        }
        //初始化client
        mlocationClient = new AMapLocationClient(this.getApplicationContext());
        // One high-accuracy fix, the most recent available, delivered to this activity as
        // listener.
        mLocationOption = new AMapLocationClientOption();

        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置单次定位参数
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * initBehavior runs after every callback, whether success, error or null, so a failed fix
     * still records the event with the previous coordinates, null if none arrived yet.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {

                //可在其中解析amapLocation获取相应内容。
                latitude = amapLocation.getLatitude();//获取纬度
                longitude = amapLocation.getLongitude();//获取经度

                Log.e(TAG, "经纬度,来了" + latitude + "," + longitude);

            } else {
                //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因
                Log.e(TAG, "错误代码:" + amapLocation.getErrorCode());
            }
        } else {
            Log.e(TAG, "经纬度------------------null");
        }
        //定位完成后进行行为记录
        initBehavior();
    }


    /**
     * RecordBehavior
     * 行为记录
     */

    private void initBehavior() {

        //参数信息
        eventid = "33";
        // Event and purpose are fixed at "33"; this is the only event this screen records.
        purposeid = "33";

        clienttype = "android";
        url = "http://api.media-site.example/WebService.asmx/RecordBehavior";

        // Coordinates are concatenated as text, so null Doubles are sent as "null".
        params.put("EventId", eventid);
        params.put("PurposeId", purposeid);
        params.put("UserId", userid);
        params.put("ClientType", clienttype);
        params.put("Longitude", longitude + "");
        params.put("Latitude", latitude + "");

        // Both callbacks only log with eventid; the add itself has already happened and is not
        // affected by the result.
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

}
