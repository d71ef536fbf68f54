/*
 * Shows a friend's profile, lets the user delete that friend or open a chat with them, and records
 * a behavior event that carries the device location. onCreate reads the user's own id from the
 * "info" preferences and the friend id from the intent, then creates the main-thread handler in
 * initShow. Only after that does it start InfoAsyncTask, which posts to SearchUserInfo and parses
 * the reply into mBeans. Both background tasks report to that handler with codes: 1 fills the
 * views, 0 shows placeholders, 2 confirms a deletion and closes, 3 reports a network error. A
 * one-shot AMap location request feeds onLocationChanged, which calls initBehavior; initBehavior
 * only posts once both coordinates are known.
 */
package com.garviro.cyvod.net.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.UserBean;
import com.garviro.cyvod.net.im.ChatActivity;
import com.garviro.cyvod.net.im.Common;
import com.garviro.cyvod.net.utils.NetRequest;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendInformationActivity extends AppCompatActivity implements AMapLocationListener {

    private static final String TAG = "FriendInformation";
    /**
     * Media type of the JSON bodies posted by both background tasks.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private TextView tvName;
    private TextView tvScore;
    private ImageView ivStar;
    private TextView tvEmail;
    private TextView tvRegistTime;
    private TextView tvName1;
    private TextView tvRole;
    private ImageView ivUserface;
    private String deletedetail;
    private Button btdelete;
    private Button btSend;
    private Handler handlerDelete;
    /**
     * Main-thread handler created in initShow; background tasks send it codes 0 to 3 instead of
     * touching views themselves.
     */
    private Handler handler;
    String result;
    String userid;
    String friendid;
    private String useremail;
    /**
     * Last profile parsed from the server; stays null until a parse succeeds, which is why the
     * send button checks it.
     */
    UserBean mBeans = null;
    /**
     * Collects every parsed profile; both tasks return it, but the views are filled from mBeans
     * through the handler.
     */
    List<UserBean> userList = new ArrayList<UserBean>();
    private ImageView ivBack;
    /**
     * Prefix joined to the server's relative image names to form the avatar URL.
     */
    String cyvodurl = "http://www.videoshare.example/";
    private Handler turnToChatingHandler;
    /**
     * Built in the send button's click listener and started later by turnToChatingHandler, once
     * both avatars have arrived.
     */
    Intent intentChat = null;
    /**
     * Reused on each initBehavior call; put overwrites the same six keys every time.
     */
    HashMap<String, String> params = new HashMap<String, String>();
    String url;
    /**
     * Boxed so that null means no location fix yet; initBehavior checks for this.
     */
    Double latitude;
    Double longitude;
    private AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mlocationClient = null;
    private String eventid;
    private String purposeid;
    private String clienttype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_information);
        initView();
        initLocation();
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        // Null when no "id" was stored; buildInfoJson then sends the text "null" as the user id.
        userid = sharedPreferences.getString("id", null);
        Bundle bundle = this.getIntent().getExtras();
        // The activity must be started with extras holding "friendid"; without extras, getExtras
        // returns null and this line throws.
        friendid = bundle.getString("friendid");
        // Must run before the info task starts, because the task reports to the handler created
        // here.
        initShow();//数据的展示

        new InfoAsyncTask().execute();

        turnToChatingHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Index 0 is taken as the friend's image and index 1 as the user's own, matching
                // the argument order in the send click (friend id, then own id).
                List<Bitmap> images = (List) msg.obj;
                Common.setFriendImage(images.get(0));
                Common.setMyImage(images.get(1));
                startActivity(intentChat);
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the location client so no callback reaches the destroyed activity.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
    }

    private void initShow() {
        // Sent as EventId and PurposeId in the behavior record, so both are set before
        // initBehavior runs.
        eventid = "72";
        purposeid = "72";
        initBehavior();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Code 1: parseInfoJSON succeeded and mBeans holds the friend's data.
                if (msg.what == 1) {
                    tvName = (TextView) findViewById(R.id.tv_friend_info_name);
                    tvName.setText(mBeans.userName);
                    tvName1 = (TextView) findViewById(R.id.tv_friend_myinfoname1);
                    tvName1.setText(mBeans.userName);
                    tvRegistTime = (TextView) findViewById(R.id.tv_my_time);
                    tvRegistTime.setText(mBeans.userRegistTime);
                    tvEmail = (TextView) findViewById(R.id.tv_my_info_email);
                    tvEmail.setText(mBeans.userEmail);
                    ivStar = (ImageView) findViewById(R.id.iv_star);
                    // Needs an integer string; parseInfoJSON trims decimal scores first, turning
                    // "700.00" into "700".
                    int num = Integer.parseInt(mBeans.userScore);
                    // The ranges are contiguous, so exactly one level is set. For example, a score
                    // of 1500 gives level 3 and a score of 399 gives level 0.
                    if (num < 400) {
                        ivStar.getDrawable().setLevel(0);
                    } else if (400 <= num && num <= 699) {
                        ivStar.getDrawable().setLevel(1);
                    } else if (700 <= num && num <= 1499) {
                        ivStar.getDrawable().setLevel(2);
                    } else if (1500 <= num && num <= 2999) {
                        ivStar.getDrawable().setLevel(3);
                    } else if (3000 <= num && num <= 4999) {
                        ivStar.getDrawable().setLevel(4);
                    } else if (5000 <= num) {
                        ivStar.getDrawable().setLevel(5);
                    }
                    // Role codes 0 to 3 pick the label; any other value leaves the role text as
                    // laid out.
                    if (mBeans.userRole.trim().equals("0")) {

                        tvRole = (TextView) findViewById(R.id.tv_my_role);
                        tvRole.setText("个人用户");
                    } else if (mBeans.userRole.trim().equals("1")) {
                        tvRole = (TextView) findViewById(R.id.tv_my_role);
                        tvRole.setText("企业用户");
                    } else if (mBeans.userRole.trim().equals("2")) {
                        Log.e(TAG, "==================");
                        tvRole = (TextView) findViewById(R.id.tv_my_role);
                        tvRole.setText("专家用户");
                    } else if (mBeans.userRole.trim().equals("3")) {
                        tvRole = (TextView) findViewById(R.id.tv_my_role);
                        tvRole.setText("管理员用户");
                    }
                    System.out.println("mBeans.userPicture:" + mBeans.userPicture.toString());
                    String url = mBeans.userPicture;
                    Log.v("url", url);
                    ivUserface = (ImageView) findViewById(R.id.iv_friend_userface);
                    ivUserface.setTag(url);
                    // Picasso loads the avatar asynchronously and scales it to 100x100 before
                    // showing it.
                    Picasso.with(getBaseContext()).load(url).resize(100, 100).into(ivUserface);
                } else if (msg.what == 0) {
                    tvName = (TextView) findViewById(R.id.tv_friend_myinfoname1);
                    tvName.setText(" ");
                    System.out.println("------------------ooo");
                    ivUserface = (ImageView) findViewById(R.id.iv_friend_userface);
                    ivUserface.setBackgroundResource(R.drawable.head_image);
                } else if (msg.what == 2) {
                    Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (msg.what == 3) {
                    Toast.makeText(getApplicationContext(), "网络异常，稍后再试！", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back_friend);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btdelete = (Button) findViewById(R.id.bt_delete_friend);
        // The delete request is sent only after the user confirms in this dialog.
        btdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FriendInformationActivity.this);
                builder.setTitle("删除好友");
                builder.setMessage("您确定删除好友吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new FriendDeleteAsyncTask().execute();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        btSend = (Button) findViewById(R.id.bt_send);
        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps until the profile has loaded, since the chat needs the friend's id
                // and name.
                if (mBeans == null) {
                    return;
                }
                intentChat = new Intent(FriendInformationActivity.this, ChatActivity.class);
                intentChat.putExtra("friendId", mBeans.userId);
                intentChat.putExtra("friendName", mBeans.userName);
                // The chat does not start here; turnToChatingHandler starts intentChat once the
                // images are delivered.
                Common.getUserImage(turnToChatingHandler, mBeans.userId, Common.getMyUserId(getApplicationContext()));
            }
        });
    }


    private void parseDeleteJSON(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            result = jsonObject.getString("d");
            Message msg = new Message();
            Log.e("result:", result);
            // The "d" value is itself a JSON-encoded string, so success means it equals True with
            // its quote marks included. Any other value sends code 3.
            if (result.equals("\"True\"")) {
                Log.e("result:", "----------true");
                msg.what = 2;
                handler.sendMessage(msg);
            } else {
                Log.e("result:", "----------false");
                msg.what = 3;
                handler.sendMessage(msg);
            }

        } catch (Exception e) {
            // A malformed reply is only logged; no message is sent, so the user sees no toast.
            e.printStackTrace();
        }

    }

    /**
     * Builds {"info":{...}} from alternating keys and values. For example,
     * ("UserId","5","FriendId","9") gives {"info":{"UserId":"5","FriendId":"9"}}. A trailing key
     * without a value is dropped.
     */
    private String buildInfoJson(String... keysAndValues) {
        JSONObject info = new JSONObject();
        try {
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                info.put(keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
            }
            return new JSONObject().put("info", info).toString();
        } catch (JSONException e) {
            // Rethrows the checked JSON error unchecked so callers need no try block.
            throw new IllegalArgumentException(e);
        }
    }

    private void parseInfoJSON(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // "d" holds a JSON array encoded as a string, so it is parsed a second time.
            String data = jsonObject.getString("d");
            JSONArray jsonArray = new JSONArray(data);
            Message msg = new Message();
            // An empty array sends no message, so the views keep their layout defaults.
            if (!data.equals("[]")) {
                // Each element replaces mBeans, so the last one is displayed, while all of them
                // are added to userList.
                for (int i = 0; i < jsonArray.length(); i++) {
                    mBeans = new UserBean();
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    mBeans.userId = jsonObject2.getString("UserId");
                    mBeans.userName = jsonObject2.getString("UserName");
                    mBeans.userScore = jsonObject2.getString("Score");
                    mBeans.userEmail = jsonObject2.getString("Email");
                    mBeans.userRegistTime = jsonObject2.getString("registerTime");
                    mBeans.userRole = jsonObject2.getString("UserType");
                    mBeans.userPostCount = jsonObject2.getString("postcount");
                    // Trims only scores that contain a point, so "1500" keeps its zeros. "700.00"
                    // loses its trailing zeros to become "700.", then loses the point to become
                    // "700".
                    if (mBeans.userScore.indexOf(".") > 0) {
                        mBeans.userScore = mBeans.userScore.replaceAll("0+?$", "");
                        mBeans.userScore = mBeans.userScore.replaceAll("[.]$", "");
                    }

                    // A null or empty imageName falls back to the default picture on the same
                    // site.
                    if (jsonObject2.isNull("imageName") || jsonObject2.getString("imageName").isEmpty()) {
                        mBeans.userPicture = cyvodurl + "NewWeb/img/default.png";
                    } else {
                        mBeans.userPicture = cyvodurl + jsonObject2.getString("imageName");
                    }
                    userList.add(mBeans);
                }
                msg.what = 1;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Any error, including a missing key, shows the placeholder view through code 0.
            e.printStackTrace();
            handler.sendEmptyMessage(0);
        }
    }


    class InfoAsyncTask extends AsyncTask<String, Void, List<UserBean>> {

        @Override
        protected List<UserBean> doInBackground(String... strings) {

            // Sends {"info":{"UserId":friendid}}.
            String json = buildInfoJson("UserId", friendid);
            // 创建okHttpClient对象
            OkHttpClient mOkHttpClient = new OkHttpClient();
            // 创建一个Request
            RequestBody body = RequestBody.create(JSON, json);
            Request request = new Request.Builder().url("http://api.videoshare.example/WebService.asmx/SearchUserInfo").post(body).build();
            try {
                Call call = mOkHttpClient.newCall(request);
                // Runs synchronously, which is acceptable here only because doInBackground is off
                // the main thread.
                Response response = call.execute();
                if (response.isSuccessful()) {
                    // 处理数据
                    String jsonData = response.body().string();
                    parseInfoJSON(jsonData);
                } else {
                    // A non-2xx reply just closes the response; no message is sent, so the view
                    // keeps its defaults.
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The handler messages sent during parsing have already updated the UI; the returned
            // list is not read.
            return userList;
        }

        @Override
        protected void onPostExecute(List<UserBean> data) {
            super.onPostExecute(data);
        }
    }

    class FriendDeleteAsyncTask extends AsyncTask<String, Void, List<UserBean>> {

        @Override
        protected List<UserBean> doInBackground(String... strings) {
            // Identifies both sides of the friendship: the user's own id and the friend's id.
            String json = buildInfoJson("UserId", userid, "FriendId", friendid);
            // 创建okHttpClient对象
            OkHttpClient mOkHttpClient = new OkHttpClient();
            // 创建一个Request
            RequestBody body = RequestBody.create(JSON, json);
            Request request = new Request.Builder().url("http://api.videoshare.example/WebService.asmx/DeleteFriend").post(body).build();
            try {
                Call call = mOkHttpClient.newCall(request);
                Response response = call.execute();
                if (response.isSuccessful()) {
                    // 处理数据
                    String jsonData = response.body().string();
                    parseDeleteJSON(jsonData);
                    Log.e(TAG, jsonData);
                } else {
                    // A non-2xx reply closes the response without a message, so no toast appears.
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A network failure reports code 3, which shows the retry toast.
                handler.sendEmptyMessage(3);
            }
            return userList;
        }

        @Override
        protected void onPostExecute(List<UserBean> data) {
            super.onPostExecute(data);
        }
    }

    private void initLocation() {
        //初始化定位
        mlocationClient = new AMapLocationClient(this.getApplicationContext());
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        // One-shot mode: the client reports a single fix rather than repeating every 2000 ms.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);

        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);

        //启动定位
        mlocationClient.startLocation();
    }

    //定位成功后回调函数
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // An error code of 0 marks a valid fix; only then are the coordinates stored.
            if (amapLocation.getErrorCode() == 0) {
                latitude = amapLocation.getLatitude();//获取纬度
                longitude = amapLocation.getLongitude();//获取经度
                Log.e(TAG, "经纬度,来了" + latitude + "," + longitude);
                // Coordinates now exist, so this call sends the behavior record if initBehavior's
                // other conditions hold.
                initBehavior();

            } else {
                //定位失败时,可通过ErrCode(错误码)信息来确定失败的原因
                Log.e(TAG, "错误代码:" + amapLocation.getErrorCode());
            }
        } else {
            Log.e(TAG, "经纬度------------------null");
        }
    }

    private void initBehavior() {
        // Called from both initShow and onLocationChanged; it does nothing until both coordinates
        // are known.
        if (latitude == null || longitude == null) return;
        clienttype = "android";
        url = "http://api.videoshare.example/WebService.asmx/RecordBehavior";
        params.put("EventId", eventid);
        params.put("PurposeId", purposeid);
        params.put("UserId", userid);
        params.put("ClientType", clienttype);
        params.put("Longitude", longitude + "");
        params.put("Latitude", latitude + "");
        Log.e(TAG, "经纬度friendinfomationact来了" + latitude + "," + longitude);
        // Both callbacks are empty, so a failed or successful record has no visible effect.
        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }
}
