/*
 * Shows a chat partner's name and picture, and lets the signed-in user report that partner or
 * withdraw the report. onCreate reads the user id from the "info" preferences and the friend id
 * from the intent. It then starts one task that fetches the profile and another that asks whether
 * the user has already reported the friend. Each task posts JSON with OkHttp, parses the reply on
 * its worker thread and sends a Message to a Handler, which updates the views on the main thread.
 * The informtatus flag set by those handlers picks the report dialog, and confirming a new report
 * also starts a one-shot AMap location request whose callback posts a behavior record.
 */
package com.garviro.cyvod.net.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.UserBean;
import com.garviro.cyvod.net.utils.NetRequest;
import com.squareup.picasso.Picasso;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AMapLocationListener so the client started in initLocation delivers its fix to
 * onLocationChanged here.
 */
public class ChatSettingsActivity extends AppCompatActivity implements AMapLocationListener {

    TextView tvName;

    /**
     * Request map for the behavior record; sendBehavior overwrites the same six keys on each call.
     */
    HashMap<String, String> params = new HashMap<String, String>();

    // 定位需要的声明
    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null;

    /**
     * Stay null until a fix with error code 0 arrives, then keep the last good fix, so a later
     * failed request still sends the earlier coordinates.
     */
    Double latitude;    // 记录定位获得的经纬度
    Double longitude;

    /**
     * userid is null when no "id" is saved, and the report button treats that as not logged in.
     * eventid and purposeid are set just before a location request so that sendBehavior can read
     * them.
     */
    private String userid,friendid,Obj,ObjId, eventid, purposeid, clienttype;
    /**
     * True when the current user is known to have reported the friend; after initView resets it,
     * only the two inform handlers change it.
     */
    private Boolean informtatus;
    String url;

    private String inform,result;

    private static final String TAG = "ChatSettingsActivity";
    String cyvodurl = "http://www.media-site.example/";

    /**
     * Grows by one bean for each profile entry; mBeans is left at the last one parsed, and that is
     * the bean the handler displays.
     */
    List<UserBean> userList = new ArrayList<UserBean>();
    UserBean mBeans = null;

    ImageView ivBack;
    Button btChatReport;
    Handler handler;
    Handler handlerInform;
    Handler handlerInformCount;
    ImageView ivInform;
    ImageView ivUserface;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_settings);
        //获取保存的UserId
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("info", android.content.Context.MODE_PRIVATE);
        userid = sharedPreferences.getString("id", null);
        // Throws NullPointerException if the activity is started without extras, so callers must
        // pass "friendid".
        friendid = getIntent().getExtras().getString("friendid");
        Log.v(TAG, "userid：：："+userid);


        // initView creates the handlers the tasks post to, so it must run before the tasks start.
        // A null handler would throw inside the parser's try block, and the update would be lost
        // without notice.
        initView();
        // AsyncTask.execute uses the shared serial executor, so the profile request finishes
        // before the report-state request begins.
        new InfoAsyncTask().execute();
        new InformCountAsyncTask().execute();


    }
    private void initView(){
        // Until GetFriendInformCount answers, the button behaves as for a friend who has not been
        // reported.
        informtatus=false;

        ivBack = (ImageView) findViewById(R.id.iv_my_back_friend);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        ivInform = (ImageView)findViewById(R.id.iv_friend_inform);
        //点击举报按钮
        btChatReport = (Button)findViewById(R.id.bt_chat_report);
        btChatReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果没有登陆，提示登陆
                if(userid!=null){
                    Log.v(TAG,"进来了：：："+userid);
                    // Both branches start the same InformAsyncTask and send no direction. The new
                    // state comes from handlerInform flipping informtatus when the reply is
                    // accepted.
                    if(informtatus){
                        AlertDialog.Builder builder = new AlertDialog.Builder(ChatSettingsActivity.this);
                        builder.setTitle("举报提示：");
                        builder.setMessage("您确定要取消举报该用户吗？");
                        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new InformAsyncTask().execute();
                                // Shows the neutral play_inform_null icon while the request is
                                // pending; handlerInform replaces it once the reply is parsed.
                                btChatReport.getBackground().setAlpha(255);
                                ivInform.setBackgroundResource(R.drawable.play_inform_null);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    }else {
                        Log.v(TAG,"进来了friendid：：："+friendid);
                        AlertDialog.Builder builder = new AlertDialog.Builder(ChatSettingsActivity.this);
                        builder.setTitle("举报提示：");
                        builder.setMessage("您确定要举报该用户吗？");
                        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new InformAsyncTask().execute();
                                btChatReport.getBackground().setAlpha(255);
                                ivInform.setBackgroundResource(R.drawable.play_inform_null);
                                if(userid!=null){
                                    // sendBehavior reads eventid and purposeid from these fields
                                    // when the location callback fires.
                                    Obj = "20";
                                    ObjId = friendid;
                                    eventid = "32";
                                    purposeid = "32";
                                    // initBehavior calls initLocation again, which destroys the
                                    // client just started and starts a new one, so only the second
                                    // client stays registered.
                                    initLocation();
                                    initBehavior();
                                }
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    }
                }else {
                    Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
                }


            }
        });
        ivUserface = (ImageView)findViewById(R.id.civ_Picture_of_a_friend);
        // Handles the SetFriendInform reply. what 1 means the reply was "True" and flips both the
        // flag and the icon: for example, false becomes true with icon_inform_yes. what 0 leaves
        // the pending play_inform_null icon and the flag unchanged.
        handlerInform = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        break;
                    case 1:
                        if(informtatus){
                            btChatReport.getBackground().setAlpha(255);
                            ivInform.setBackgroundResource(R.drawable.icon_inform);
                            informtatus=false;
                        }else if(!informtatus){
                            btChatReport.getBackground().setAlpha(255);
                            ivInform.setBackgroundResource(R.drawable.icon_inform_yes);
                            informtatus=true;
                        }
                        break;
                }
            }
        };
        // Sets the starting report state from GetFriendInformCount: what 1 marks the friend as
        // reported and what 0 as not reported.
        handlerInformCount = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 1:
                        informtatus=true;
                        btChatReport.getBackground().setAlpha(255);
                        ivInform.setBackgroundResource(R.drawable.icon_inform_yes);
                        break;
                    case 0:
                        informtatus=false;
                        btChatReport.getBackground().setAlpha(255);
                        ivInform.setBackgroundResource(R.drawable.icon_inform);
                        break;
                }
            }
        };

        // what 1 fills in the name and picture from mBeans. what 0 blanks the name and shows the
        // default head image, using different view ids from case 1.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 1:
                        tvName = (TextView)findViewById(R.id.tv_friend_name);
                        tvName.setText(mBeans.userName);
                        System.out.println("mBeans.userPicture:" + mBeans.userPicture.toString());
                        String url = mBeans.userPicture;
                        Log.v("url",url);
                        ivUserface = (ImageView)findViewById(R.id.civ_Picture_of_a_friend);
                        ivUserface.setTag(url);
                        // Picasso loads the URL off the main thread and scales the image to 100 by
                        // 100 pixels before setting it.
                        Picasso.with(getBaseContext()).load(url).resize(100,100).into(ivUserface);
                        break;
                    case 0:
                        tvName = (TextView)findViewById(R.id.tv_friend_myinfoname1);
                        tvName.setText(" ");
                        System.out.println("------------------ooo");
                        ivUserface = (ImageView)findViewById(R.id.iv_friend_userface);
                        ivUserface.setBackgroundResource(R.drawable.head_image);
                        break;
                }
            }
        };

    }


    /**
     * Builds {"info":{...}} from alternating key and value arguments, dropping an odd trailing
     * key. For example, infoJson("FriendID","5","UserId","9") gives
     * {"info":{"FriendID":"5","UserId":"9"}}. A null value goes through String.valueOf and is sent
     * as the text "null" rather than being left out.
     */
    private static String infoJson(String... pairs) {
        JSONObject info = new JSONObject();
        try {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                info.put(pairs[i], String.valueOf(pairs[i + 1]));
            }
            return new JSONObject().put("info", info).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    //Json解析，获得是否举报
    private void parseInformJSON(String jsondata) {
        try {
            JSONObject jsonObject = new JSONObject(jsondata);
            Message msg = new Message();
            inform = jsonObject.getString("d");
            // "d" holds a JSON-encoded string, so a positive reply is the quoted text "True", as
            // in {"d":"\"True\""}. An unquoted True or any other value goes to what 0.
            if(inform.equals("\"True\"")){
                msg.what=1;
                handlerInform.sendMessage(msg);
            }else {
                msg.what=0;
                handlerInform.sendMessage(msg);
            }

        } catch (Exception e) {
            // A missing "d" key lands here and no message is sent, so the icon stays at
            // play_inform_null.
            e.printStackTrace();
        }
    }
    //Json解析，获得好友信息
    private void parseInfoJSON(String jsondata) {
        try {
            JSONObject jsonObject = new JSONObject(jsondata);
            // "d" is itself JSON array text and is parsed a second time below.
            String s = jsonObject.getString("d");

            JSONArray array = new JSONArray(s);
            Message msg = new Message();
            // An empty array sends no message, so the layout's default name and picture stay.
            if(!s.equals("[]")){
                for (int i = 0; i < array.length(); i++) {
                    mBeans = new UserBean();
                    JSONObject object = array.getJSONObject(i);

                    mBeans.userId = object.getString("UserId");
                    mBeans.userName = object.getString("UserName");
                    mBeans.userEmail = object.getString("Email");
                    mBeans.userRegistTime = object.getString("registerTime");
                    mBeans.userRole = object.getString("UserType");
                    // A missing, null or empty imageName falls back to the default picture.
                    // Otherwise the path is appended: for example, "img/u1.png" becomes cyvodurl
                    // followed by "img/u1.png".
                    if(object.isNull("imageName") || object.getString("imageName").isEmpty()){
                        mBeans.userPicture = cyvodurl +"NewWeb/img/default.png";
                    }else {
                        mBeans.userPicture = cyvodurl + object.getString("imageName");
                    }
                    userList.add(mBeans);
                }
                msg.what=1;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // A missing field aborts the loop here with no message sent, though beans parsed
            // before it stay in userList.
            e.printStackTrace();
        }
    }

    //Json解析，获取是否被举报
    private void parseInformCountJSON(String jsondata){
        try {
            JSONObject jsonObject = new JSONObject(jsondata);
            Message msg = new Message();
            inform = jsonObject.getString("d");
            Log.e(TAG,"result:"+inform);
             // Only the exact string "1" counts as reported; "0", "2" or any other value is
             // treated as not reported.
             if(inform.equals("1")){
                Log.e(TAG,"result111111:"+inform);
                 msg.what = 1;
                 handlerInformCount.sendMessage(msg);
            }else {
                msg.what = 0;
                handlerInformCount.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取定位的经纬度
    private void initLocation(){
        if(mlocationClient!=null){
            mlocationClient.onDestroy();
        }
        //初始化client
        mlocationClient = new AMapLocationClient(this.getApplicationContext());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
         mLocationOption.setInterval(2000);
        // With once-location on, a single result is delivered, so the 2000 ms interval does not
        // lead to repeated updates.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // The behavior record is sent after every callback, including errors and a null location,
        // so it may carry "null" or the coordinates of an earlier fix.
        if(aMapLocation!=null){
            if(aMapLocation.getErrorCode() == 0){
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
                Log.e(TAG, "经纬度,来了" + latitude + "," + longitude);
            }else {
                Log.e(TAG, "错误代码:" + aMapLocation.getErrorCode());
            }
        }else{
            Log.e(TAG, "经纬度------------------null");
        }
        sendBehavior();
    }

    @Override
    protected void onDestroy() {
        if(mlocationClient!=null){
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        super.onDestroy();
    }

    //记录用户行为
    private void initBehavior(){
        //定位获得用户的经纬度
        initLocation();
    }

    /**
     * Fills the shared params map and posts it through NetRequest; both callbacks are empty, so
     * failures and replies are ignored. With no fix yet, "" + null makes Longitude and Latitude
     * the text "null".
     */
    private void sendBehavior(){
        //发送用户获得的参数
        clienttype = "android";
        url = "http://api.media-site.example/WebService.asmx/RecordBehavior";
        params.put("EventId", eventid);
        params.put("PurposeId",purposeid);
        params.put("UserId",userid);
        params.put("ClientType",clienttype);
        params.put("Longitude", "" + longitude);
        params.put("Latitude", "" + latitude);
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
     * Fetches the friend's profile from SearchUserInfo. The views are updated through handler from
     * parseInfoJSON, and onPostExecute makes no use of the returned list.
     */
    class InfoAsyncTask extends AsyncTask<String, Void, List<UserBean>> {

        @Override
        protected List<UserBean> doInBackground(String... params) {
            String str = infoJson("UserId", friendid);
            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON,str);
            Request request = new Request.Builder().url("http://api.media-site.example/WebService.asmx/SearchUserInfo")
                    .post(body).build();
            try {
                Response response = client.newCall(request).execute();
                // string() reads a successful body fully; any other body is closed so the
                // connection is released. A non-success status sends no message.
                if(response.isSuccessful()){
                    String result = response.body().string();
                    parseInfoJSON(result);
                }else {
                    response.body().close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return userList;
        }
        @Override
        protected void onPostExecute(List<UserBean> userBeen) {
            super.onPostExecute(userBeen);
        }
    }
    /**
     * Posts the friend id and user id to SetFriendInform each time the user confirms a report or a
     * withdrawal. The outcome reaches the UI through parseInformJSON and handlerInform.
     */
    class InformAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String str = infoJson("FriendID", friendid, "UserId", userid);
            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON,str);
            Request request = new Request.Builder().url("http://api.media-site.example/WebService.asmx/SetFriendInform")
                    .post(body).build();
            try {
                Response response = client.newCall(request).execute();
                if(response.isSuccessful()){
                    String result = response.body().string();
                    parseInformJSON(result);
                }else {
                    response.body().close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Asks GetFriendInformCount whether this user has reported the friend. It is started once from
     * onCreate, and its reply sets informtatus through handlerInformCount. With no login, the
     * UserId value is the text "null".
     */
    class InformCountAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String str = infoJson("FriendID", friendid, "UserId", userid);
            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON,str);
            Request request = new Request.Builder().url("http://api.media-site.example/WebService.asmx/GetFriendInformCount")
                    .post(body).build();
            try {
                Response response = client.newCall(request).execute();
                if(response.isSuccessful()){
                    String result = response.body().string();
                    parseInformCountJSON(result);
                }else {
                    response.body().close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

}
