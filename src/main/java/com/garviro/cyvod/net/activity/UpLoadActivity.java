/*
 * Shows the video upload screen and decides, from the stored login and two server lookups, whether
 * the upload choices stay visible. onCreate reads the user id from the "info" preferences; with no
 * id it shows the not-logged-in layout, otherwise it creates a main-thread Handler and starts two
 * AsyncTasks that POST the id as JSON to the SearchUserInfo and SearchAutuInfo web methods. The
 * parse methods run on the background threads, store userType or audit in fields and post numbered
 * messages to the Handler, which swaps in the not-certified layout for codes 2 and 13. The file
 * and shoot icons open the scan and shoot activities.
 */
package com.garviro.cyvod.net.activity;

import android.content.Context;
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

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.utils.NetRequest;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传界面
 */
public class UpLoadActivity extends AppCompatActivity implements AMapLocationListener {
    public static final String  TAG = "UpLoadActivity";
    /**
     * Base address of the web service; each request appends a method name such as SearchUserInfo,
     * SearchAutuInfo or RecordBehavior.
     */
    private static final String APIURL = "http://api.cloudvod.example/WebService.asmx/";
    /**
     * Content type of the bodies built by buildUserIdJson.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * llupload holds the upload choices; mNullLayout replaces it when no user id is stored,
     * llnoRenZheng when the account is not certified.
     */
    private LinearLayout llupload,mNullLayout,llnoRenZheng;
    private ImageView ivShoot,ivfile,ivBack;
    private String name,userid;
    private String eventid,purposeid,ObjId,clienttype,Obj;
    /**
     * Filled by initBehavior; the keys repeat, so each call overwrites the previous values.
     */
    HashMap<String,String> params = new HashMap<>(); //请求参数
    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null; //定位参数
    /**
     * Boxed so they stay null until onLocationChanged stores a successful fix.
     */
    Double latitude,longitude;
    String url;
    /**
     * Created only when a user id exists, which is also the only case in which the tasks that post
     * to it are started.
     */
    Handler handler;
    /**
     * Written on background threads by the two parse methods; userType is read on the main thread
     * when code 13 arrives.
     */
    String userType,audit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        llupload = (LinearLayout) findViewById(R.id.ll_upload);
        mNullLayout = (LinearLayout) findViewById(R.id.ll_nologin);
        llnoRenZheng = (LinearLayout) findViewById(R.id.ll_norenzheng);

        // Login is judged by the "id" entry; UserName is read but not tested.
        SharedPreferences sp = getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        name = sp.getString("UserName", null);
        userid = sp.getString("id", null);
        if (userid == null) {
            llupload.setVisibility(View.GONE);
            mNullLayout.setVisibility(View.VISIBLE);
        }else {
            // The no-argument Handler binds to the Looper of the calling thread, here the main
            // thread, so handleMessage may change views although its messages come from background
            // tasks.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Codes 1 and 12 reach empty branches and codes 11, 14 and 15 have no branch,
                    // so only 2 and 13 change the screen.
                    if (msg.what == 12) {
                    }
                    // Code 13 means no certification record; it hides the upload choices only for
                    // user types "0" and "3", while types "1" and "2" keep them visible.
                    if (("0".equals(userType)||"3".equals(userType))&&msg.what == 13) {
                        llupload.setVisibility(View.GONE);
                        llnoRenZheng.setVisibility(View.VISIBLE);
                    }
                    // Code 2 comes from audit "0" or "2" and hides the upload choices whatever the
                    // user type.
                    if (msg.what == 2) {
                        llupload.setVisibility(View.GONE);
                        llnoRenZheng.setVisibility(View.VISIBLE);
                    }
                    if (msg.what == 1) {
                    }
                }
            };
            // execute() queues both tasks on AsyncTask's default serial executor, so the user-info
            // lookup, which sets userType, runs before the certification lookup.
            new SearchUserInfoMainAsyncTask().execute();
            new SearchAutuInfoMainAsyncTask().execute();
        }
        // Runs in both branches, so the icons get listeners even when the not-logged-in layout is
        // showing.
        init();
    }
    /**
     * Back finishes this screen; file and shoot start VideoScanActivity and VideoShootActivity
     * without extras.
     */
    private void init() {
        ivfile = (ImageView) findViewById(R.id.iv_file);
        ivShoot = (ImageView) findViewById(R.id.iv_shoot);
        ivBack = (ImageView)findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ivfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UpLoadActivity.this,VideoScanActivity.class);
                startActivity(intent);
            }
        });
        ivShoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent (UpLoadActivity.this,VideoShootActivity.class);
                startActivity(intent);
            }
        });
    }
    //解析认证信息
    private void parseSearchAutuInfoMainJson(String json) {
        // "d" holds the result array as a string. The literal "[]" sends one code 13; otherwise
        // each element's Audit sends 1 for "1" or 2 for "0" and "2", other values send nothing,
        // and audit keeps the last element's value. A JSONException stops parsing and is only
        // printed, so messages already posted stay posted.
        try {
            JSONObject jsonObject = new JSONObject(json);
            String value = jsonObject.getString("d");
            Message msg = new Message();
            if (value.equals("[]")){
                msg.what = 13;  // 用户无认证资格
                handler.sendMessage(msg);
            }else {
                JSONArray array = new JSONArray(value);
                for (int i = 0; i < array.length(); i++) {
                    // A Message still in the queue cannot be sent again, so each element gets its
                    // own.
                    msg = new Message();
                    JSONObject object = array.getJSONObject(i);
                    audit = object.getString("Audit");
                    if (audit.equals("1")) {
                        msg.what = 1;  //认证，上传视频
                        handler.sendMessage(msg);
                    } else if (audit.equals("0")||audit.equals("2")){
                        msg.what = 2;  //审核，未认证，提示未认证
                        handler.sendMessage(msg);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds {"info":{"UserId":id}}; String.valueOf turns a null id into the text "null". The
     * JSONException is rethrown unchecked so callers need no catch.
     */
    private static String buildUserIdJson(String id) {
        try {
            JSONObject info = new JSONObject();
            info.put("UserId", String.valueOf(id));
            JSONObject root = new JSONObject();
            root.put("info", info);
            return root.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
    /**
     * Starts one high-accuracy fix; the result arrives later through onLocationChanged, so
     * latitude and longitude are not yet set when this returns.
     */
    private void initLocation() {
        //初始化定位客户端
        mlocationClient = new AMapLocationClient(getApplicationContext());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔
        mLocationOption.setInterval(2000);
        //只定位一次
        mLocationOption.setOnceLocation(true);
        //返回最近精度最高的定位结果
        mLocationOption.setOnceLocationLatest(true);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 means success and is the only case that stores coordinates; errors and null
        // callbacks are logged and leave earlier values in place.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
                Log.e(TAG,"经纬度,来了" + latitude + "," + longitude);
            } else {
                Log.e(TAG,"错误代码:" + aMapLocation.getErrorCode());
            }
        } else {
            Log.e(TAG,"经纬度------------------null");
        }

    }
    /*
 * 行为记录
 * 用于记录用户的一些操作
 * */
    private void initBehavior() {
        initLocation();
        clienttype = "android";
        url = APIURL+"RecordBehavior";
        params.put("EventId",eventid);
        params.put("PurposeId",purposeid);
        params.put("UserId",userid);
        params.put("ClientType",clienttype);
        params.put("Longitude",""+longitude);
        params.put("Latitude",""+latitude);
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
     * 通过UserId查询用户信息个人资料主页
     */
    class SearchUserInfoMainAsyncTask extends AsyncTask<String, Void, Void> {
        /**
         * Runs off the main thread: posts the id JSON to SearchUserInfo and, on a 2xx status,
         * parses the body on this same thread. Other statuses and IOExceptions end quietly, so no
         * message reaches the Handler; finally closes any response obtained.
         */
        @Override
        protected Void doInBackground(String... params) {
            String jsonString = buildUserIdJson(userid);
            //Construct the OkHttp client
            OkHttpClient client = new OkHttpClient();
            //Construct the RequestBody
            RequestBody body = RequestBody.create(JSON, jsonString);
            //Construct the Request
            Request request = new Request.Builder()
                    .url(APIURL + "SearchUserInfo")
                    .post(body)
                    .build();
            //Execute the Request and Download the Response
            Response response = null;
            try {
                // execute() blocks this background thread until the server answers.
                response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String rsp = response.body().string();
                    parseSearchUserInfoMainJson(rsp);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (response != null) {
                    response.close();
                }
            }
            return null;
        }
    }
    //解析用户信息
    private void parseSearchUserInfoMainJson(String json) {
        // Expects "d" to be an array string; each element's UserType is stored and mapped "0"→14,
        // "1"→11, "2"→12, "3"→15, other values send nothing. With several elements userType ends
        // as the last one. Since the Handler acts on none of these codes, the lasting effect is
        // the userType value read when code 13 arrives.
        try {
            JSONObject jsonObject = new JSONObject(json);
            String value = jsonObject.getString("d");
            Message msg = new Message();
                JSONArray array = new JSONArray(value);
                for (int i = 0; i < array.length(); i++) {
                    msg = new Message();
                    JSONObject object = array.getJSONObject(i);
                    userType = object.getString("UserType");
                    if (userType.equals("0")) {
                        msg.what = 14;  // 个人用户
                        handler.sendMessage(msg);
                    }else if(userType.equals("1")){
                        msg.what = 11;  //企业用户
                        handler.sendMessage(msg);
                    }else if (userType.equals("2")){
                        msg.what = 12;  //专家用户
                        handler.sendMessage(msg);
                    }else if (userType.equals("3")){
                        msg.what = 15;  // 管理员用户
                        handler.sendMessage(msg);
                    }
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 通过UserId查询用户认证信息
     */
    class SearchAutuInfoMainAsyncTask extends AsyncTask<String, Void, Void> {
        /**
         * Same request pattern as the user-info task but against SearchAutuInfo; its parsed audit
         * state is what can switch the screen to the not-certified layout.
         */
        @Override
        protected Void doInBackground(String... params) {
            String jsonString = buildUserIdJson(userid);
            //Construct the OkHttp client
            OkHttpClient client = new OkHttpClient();
            //Construct the RequestBody
            RequestBody body = RequestBody.create(JSON, jsonString);
            //Construct the Request
            Request request = new Request.Builder()
                    .url(APIURL + "SearchAutuInfo")
                    .post(body)
                    .build();
            //Execute the Request and Download the Response
            Response response = null;
            try {
                response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String rsp = response.body().string();
                    parseSearchAutuInfoMainJson(rsp);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (response != null) {
                    response.close();
                }
            }
            return null;
        }
    }
}
