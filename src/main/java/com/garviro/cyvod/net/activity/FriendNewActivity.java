/*
 * Lists pending friend applications for the user whose id arrives in the "myid" extra, and lets
 * that user accept or ignore each one. NewAsyncTask posts the id to SearchApplyFriend,
 * parseMediaJSON appends each returned user to userBeanList, and onPostExecute binds that list to
 * the RecyclerView and wires the two row buttons. A button copies the row's user into friendid,
 * starts AgreeAsyncTask or IgnoreAsyncTask, and records a behavior event with the last stored
 * coordinates. A successful accept or ignore is reported through the main-thread handler, which
 * clears the list and fetches it again from the server.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.FriendNewAdapter;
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

public class FriendNewActivity extends AppCompatActivity implements AMapLocationListener {

    //logcat调试
    private static final String TAG = "FriendNewActivity";

    /**
     * Content type for the three OkHttp request bodies below, whose JSON text is built by string
     * concatenation.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    //初始化控件
    RecyclerView recyclerView;
    TextView tvAgree;
    TextView tvIgnore;
    ImageView ivBack;

    //参数信息
    private String cyvodurl = "http://www.media-site.example/";

    /**
     * Filled only by parseMediaJSON, which appends, so it must be replaced with an empty list
     * before each reload or rows from the previous fetch would appear twice. NewAsyncTask returns
     * this reference and the adapter displays it.
     */
    private List<UserBean> userBeanList = new ArrayList<UserBean>();
    /**
     * Scratch reference for parseMediaJSON; each loop pass assigns a fresh UserBean before adding
     * it.
     */
    UserBean userBean;

    FriendNewAdapter newAdapter;
    /**
     * Raw "d" value of the last accept reply, set by parseAgreeJSON on the worker thread.
     */
    String agreeResult;
    String ignoreResult;
    String url;
    String userid;
    String username;
    /**
     * Set by a row click just before a task starts; the task reads the field itself, not a copy,
     * when its background step runs.
     */
    String friendid;
    String friendname;
    /**
     * Reused for every behavior record; each call overwrites the same six keys.
     */
    HashMap<String, String> params = new HashMap<String, String>();

    //行为记录
    private String eventid; //行为id
    private String purposeid;//意向id
    private String clienttype;//客户端类型
    /**
     * Boxed so they stay null until the first successful fix; initBehavior then sends the text
     * "null" for them.
     */
    Double longitude;
    Double latitude;

    //高德地图信息
    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null;

    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_new);

        //找到控件
        initView();

        //获取坐标
        initLocation();

        //获取上个页面传过来的用户ID和用户Name
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getExtras() is dereferenced without a check, so the starting Intent must carry extras
        // with a "myid" entry.
        userid = bundle.getString("myid");

        SharedPreferences preferences = getApplicationContext().getSharedPreferences(
                "info", MODE_PRIVATE);
        username = preferences.getString("UserName", null);

        //联网，得到返回值
        new NewAsyncTask().execute();

        //更新UI
        handler = new Handler() {
            // The no-argument Handler binds to the looper of onCreate's thread, so this runs on
            // the main thread while the parse methods send from worker threads. It is assigned
            // after the first fetch starts; that order works because only accept and ignore send
            // to it, and those start from clicks after the list is shown.
            @Override
            public void handleMessage(android.os.Message msg) {

                //同意好友
                if (msg.what == 1) {
                    // Code 1 comes from parseAgreeJSON on a "True" reply; codes 0 and 3, sent for
                    // other replies, match no branch and show nothing.
                    Toast.makeText(getApplicationContext(), "已同意", Toast.LENGTH_SHORT).show();
                    // A fresh list first, since parseMediaJSON appends to whatever userBeanList
                    // holds at that moment.
                    userBeanList = new ArrayList<UserBean>();
                    new NewAsyncTask().execute();
                } else if (msg.what == 2) {
                    //忽略好友
                    Toast.makeText(getApplicationContext(), "已忽略", Toast.LENGTH_SHORT).show();
                    // Code 2 is parseIgnoreJSON's success; the same clear-and-reload follows.
                    userBeanList = new ArrayList<UserBean>();
                    new NewAsyncTask().execute();
                }
            }
        };

    }

    /**
     * Looks up the views by id and wires the back arrow to close the screen; the agree and ignore
     * labels get no listeners here.
     */
    private void initView() {

        //找到列表
        recyclerView = findViewById(R.id.recycler_add_new_friend);
        //已同意
        tvAgree = findViewById(R.id.tv_add_agree_newfriend);
        //已忽略
        tvIgnore = findViewById(R.id.tv_add_agree_newfriend);
        //返回
        ivBack = findViewById(R.id.iv_back_my_friend);

        //返回上一页
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    //异步连接
    class NewAsyncTask extends AsyncTask<String, Void, List<UserBean>> {

        /**
         * Posts {'info':{'UserId':userid}} synchronously on the task's worker thread and hands a
         * successful body to parseMediaJSON. A failed status or an IOException leaves userBeanList
         * as it was, and try-with-resources closes the response either way.
         */
        @Override
        protected List<UserBean> doInBackground(String... strs) {

            //连接服务器
            String json = "{'info':{'UserId':'" + userid + "'}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, json);

            Request request = new Request.Builder()
                    .url("http://api.media-site.example/WebService.asmx/SearchApplyFriend")
                    .post(body)
                    .build();

            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful()) {

                    String responseBody = response.body().string();

                    // Parsing on the worker thread means userBeanList is filled before
                    // onPostExecute reads it.
                    FriendNewActivity.this.parseMediaJSON(responseBody);

                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            //返回好友申请列表
            return userBeanList;
        }

        /**
         * Runs on the UI thread and builds a new layout manager and adapter on each reload.
         * userBeans is the list doInBackground returned, the same object as userBeanList unless
         * the field was replaced in between, and the click handlers index it by adapter position.
         */
        @Override
        protected void onPostExecute(List<UserBean> userBeans) {
            super.onPostExecute(userBeans);

            //连接适配器
            //连接线性布局管理器
            LinearLayoutManager manager = new LinearLayoutManager(getBaseContext());
            newAdapter = new FriendNewAdapter(getBaseContext(), userBeanList, android.R.attr.width);
            //连接数据
            recyclerView.setLayoutManager(manager);
            //接入适配器
            recyclerView.setAdapter(newAdapter);

            //添加点击监听
            newAdapter.addOnClick(new FriendNewAdapter.MyClickListener() {
                // friendid and friendname are copied before the task starts because AgreeAsyncTask
                // reads them from the fields. Event and purpose "61" are set before initBehavior,
                // which copies them into params.
                @Override
                public void AgreeClickListener(View view, int i) {
                    //设置好友信息
                    friendid=userBeans.get(i).userId;
                    friendname=userBeans.get(i).userName;
                    //同意请求
                    new AgreeAsyncTask().execute();
                    //行为记录
                    eventid = "61";
                    purposeid = "61";
                    initBehavior();
                }

                // Same sequence as accept, but starts IgnoreAsyncTask and records event and
                // purpose "62".
                @Override
                public void IgnoreClickListener(View view, int i) {
                    //设置好友信息
                    friendid=userBeans.get(i).userId;
                    friendname=userBeans.get(i).userName;
                    //忽略请求
                    new IgnoreAsyncTask().execute();
                    //行为记录
                    eventid = "62";
                    purposeid = "62";
                    initBehavior();
                }

            });

        }
    }

    /**
     * The reply wraps the list as a string: "d" holds JSON text of an array, so it is parsed a
     * second time. For d = "[{\"UserId\":\"7\",\"UserName\":\"A\",\"imageName\":\"p/a.jpg\"}]" one
     * bean is added with picture cyvodurl + "p/a.jpg". Any exception ends the loop and is only
     * logged, so rows before the bad element stay in the list.
     */
    private void parseMediaJSON(String json) {

        try {
            JSONObject topJsonObject = new JSONObject(json);
            String result = topJsonObject.getString("d");

            JSONArray jsonArray = new JSONArray(result);

            //判断是否为空
            if (!result.equals("[]")) {

                // The "[]" test above only skips a loop that would run zero times for an empty
                // array anyway.
                for (int i = 0; i < jsonArray.length(); i++) {

                    userBean = new UserBean();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    userBean.userId = jsonObject.getString("UserId");
                    userBean.userName = jsonObject.getString("UserName");
                    // A missing, null or empty imageName falls back to the default picture path
                    // under cyvodurl.
                    if (jsonObject.isNull("imageName") || jsonObject.getString("imageName").isEmpty()) {
                        userBean.userPicture = cyvodurl + "NewWeb/img/default.png";
                    } else {
                        userBean.userPicture = cyvodurl + jsonObject.getString("imageName");
                    }

                    userBeanList.add(userBean);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    //异步连接，同意
    class AgreeAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Sends both ids to ConsentFriend; the UI learns the outcome only through the handler
         * message that parseAgreeJSON sends.
         */
        @Override
        protected String doInBackground(String... strs) {

            Log.e("参数信息:::::::::","用户id"+userid);
            //连接服务器
            String json = "{'info':{'UserId':'" + userid + "','FriendId':'" +friendid+ "'}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, json);

            Request request = new Request.Builder()
                    .url("http://api.media-site.example/WebService.asmx/ConsentFriend")
                    .post(body)
                    .build();

            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful()) {

                    String responseBody = response.body().string();

                    FriendNewActivity.this.parseAgreeJSON(responseBody);

                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            //返回同意结果
            return agreeResult;
        }

    }

    /**
     * Success needs d to equal the text "True" including its quotes, meaning the service returns a
     * JSON-encoded string inside d. Anything else, such as "\"False\"" or a bare True, sends code
     * 0. A reply without d throws, is logged, and sends no message.
     */
    private void parseAgreeJSON(String json) {

        try {
            JSONObject topJsonObject = new JSONObject(json);
            agreeResult = topJsonObject.getString("d");

            Message message=new Message();

            Log.e("result:", agreeResult);

            if (agreeResult.equals("\"True\"")) {
                Log.e("result:", "agree----------true");
                message.what=1;
                handler.sendMessage(message);
            } else {
                Log.e("result:", "agree----------false");
                message.what=0;
                handler.sendMessage(message);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //异步连接，忽略
    class IgnoreAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Mirrors AgreeAsyncTask against IgnoreFriend; its outcome arrives at the handler as code
         * 2 or 3.
         */
        @Override
        protected String doInBackground(String... strs) {

            Log.e("参数信息:::::::::","用户id"+userid);
            //连接服务器
            String json = "{'info':{'UserId':'" + userid + "','FriendId':'" +friendid+ "'}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, json);

            Request request = new Request.Builder()
                    .url("http://api.media-site.example/WebService.asmx/IgnoreFriend")
                    .post(body)
                    .build();

            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful()) {

                    String responseBody = response.body().string();

                    FriendNewActivity.this.parseIgnoreJSON(responseBody);

                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            //返回忽略结果
            return ignoreResult;
        }

    }

    /**
     * Same contract as parseAgreeJSON: d equal to "\"True\"" posts 2, which reloads the list;
     * anything else posts 3, and a reply without d posts nothing.
     */
    private void parseIgnoreJSON(String json) {

        try {
            JSONObject topJsonObject = new JSONObject(json);
            ignoreResult = topJsonObject.getString("d");

            Message message=new Message();

            Log.e("result:", ignoreResult);

            if (ignoreResult.equals("\"True\"")) {
                Log.e("result:", "ignore----------true");
                message.what=2;
                handler.sendMessage(message);
            } else {
                Log.e("result:", "ignore----------false");
                message.what=3;
                handler.sendMessage(message);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        //初始化client
        mlocationClient = new AMapLocationClient(this.getApplicationContext());
        // Configured for a single, most recent, high-accuracy fix with this activity as listener.
        // Starting it in onCreate lets a fix arrive before the first click; a click before that
        // records null coordinates.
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
     * Releases the location client so it stops delivering to this activity before the framework
     * tears it down.
     */
    @Override
    protected void onDestroy() {
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Only error code 0 updates the coordinates; a failed or null result keeps the previous
     * values, which are null if no fix has arrived yet.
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
    }


    /**
     * RecordBehavior
     * 行为记录
     */

    private void initBehavior() {

        //参数信息
        clienttype = "android";
        url = "http://api.media-site.example/WebService.asmx/RecordBehavior";

        // eventid and purposeid must be set by the caller first. Longitude and Latitude become
        // "null" when no fix has arrived, because concatenating a null Double yields that text.
        params.put("EventId", eventid);
        params.put("PurposeId", purposeid);
        params.put("UserId", userid);
        params.put("ClientType", clienttype);
        params.put("Longitude", longitude + "");
        params.put("Latitude", latitude + "");

        Log.e(TAG, "经纬度friendnew,来了" + latitude + "," + longitude);

        // The callbacks only log with eventid, which a later click may already have changed when
        // they run; a failed record does not affect the friend action.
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
