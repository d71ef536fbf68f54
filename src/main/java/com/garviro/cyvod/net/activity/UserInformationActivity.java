/*
 * Shows a user's profile: name, registration time, email, score, a star level derived from the
 * score, a role label and an avatar. onCreate takes releaseid from the intent extras and compares
 * it with the logged-in id from the "info" preferences; if equal it loads the own profile with
 * InfoAsyncTask, or shows a toast when both are null, otherwise UserInfoAsyncTask loads
 * releaseid's profile. Both tasks POST to SearchUserInfo and call parseInfoJSON on the background
 * thread, which fills mBeans and posts code 1 to the main-thread handler, or code 0 on any
 * failure. Each return to the screen after the first display restarts the activity, so the data is
 * fetched again.
 */
package com.garviro.cyvod.net.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.UserBean;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInformationActivity extends AppCompatActivity {

    private static final String APIURL = "http://api.cloudvod.example/WebService.asmx/";
    private static final String TAG = "UserInformationActivity";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private ImageView ivUserface,ivName,ivUserStar,ivBack;
    private TextView tvName,tvName1,tvEmail,tvRole,tvRegistTime,tvScore;
    private Button btSend,btdelete;
    private Handler handler,turnToChatingHandler,handlerDelete;
    private String deletedetail,useremail;
    /**
     * userid is the logged-in id and releaseid the profile to show; url holds the avatar address
     * once displayed.
     */
    String url, result,userid,releaseid,friendid;
    /**
     * Last bean parsed; the handler reads it on code 1, so with several array elements the last
     * one is shown.
     */
    UserBean mBeans = null;
    /**
     * Every parsed bean is appended; the tasks return it, but onPostExecute does nothing with it.
     */
    List<UserBean> userList = new ArrayList<UserBean>();
    /**
     * Site root prepended to imageName, or to the default image path when imageName is empty.
     */
    String cyvodurl = "http://www.cloudvod.example/";
    String userType;
    Intent intentChat = null;

    /**
     * False until the first onResume, so the first resume displays normally and every later one
     * restarts.
     */
    private boolean firstLanuch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature must come before setContentView, which it does here.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        // From Lollipop on, the layout extends under transparent status and navigation bars; older
        // versions keep the default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //取消状态栏和导航栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            //添加Flag把状态栏设为可绘制模式
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏和导航栏透明
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.activity_user_information);
        // Views and the handler are set up before either task starts, because parseInfoJSON posts
        // to handler and the handler writes to these views.
        initView();
        initShow();
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Precondition: the starting intent carries extras with releaseid.
        releaseid = extras.getString("releaseid");
        Log.e(TAG,"releaseid:" + releaseid);
        SharedPreferences sp = getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        userid = sp.getString("id", null);
        // TextUtils.equals counts two nulls as equal, so with no login and no releaseid this
        // branch is taken and the toast shows.
        if (TextUtils.equals(userid, releaseid)){
            if (userid != null) {
                new InfoAsyncTask().execute();
            } else {
                Toast.makeText(getApplicationContext(), "请先登录！！！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.e(TAG,"releaseid222222:" + releaseid);
            new UserInfoAsyncTask().execute();
        }
    }
    private void initShow() {
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    tvName1.setText(mBeans.userName);
                    tvRegistTime.setText(mBeans.userRegistTime);
                    tvEmail.setText(mBeans.userEmail);
                    tvScore.setText(mBeans.userScore);
                    // parseInfoJSON has already trimmed trailing zeros, so "1200.00" arrives as
                    // "1200"; 1200 falls in 700–1499 and selects level 2 of the star drawable,
                    // below 400 gives 0 and 5000 or more gives 5.
                    int score = Integer.parseInt(mBeans.userScore);
                    if (score < 400){
                        ivUserStar.getDrawable().setLevel(0);
                    }else if (400<=score&&score<=699){
                        ivUserStar.getDrawable().setLevel(1);
                    }else if (700<=score&&score<=1499){
                        ivUserStar.getDrawable().setLevel(2);
                    }else if (1500<=score&&score<=2999){
                        ivUserStar.getDrawable().setLevel(3);
                    }else if (3000<=score&&score<=4999){
                        ivUserStar.getDrawable().setLevel(4);
                    }else if (5000<=score){
                        ivUserStar.getDrawable().setLevel(5);
                    }
                    // UserType is trimmed before matching; values outside "0"–"3" leave tvRole
                    // unchanged.
                    if   (mBeans.userRole.trim().equals("0")){
                        tvRole.setText("个人用户");
                    }else if (mBeans.userRole.trim().equals("1")){
                        tvRole.setText("企业用户");
                    }else if  (mBeans.userRole.trim().equals("2")){
                        tvRole.setText("专家用户");
                    }else if  (mBeans.userRole.trim().equals("3")){
                        tvRole.setText("管理员用户");
                    }

                    System.out.println("mBeans.userPicture:" + mBeans.userPicture.toString());
                    url = mBeans.userPicture;
                    Log.e("用户头像url：", url);
                    // The NO_CACHE policies bypass Picasso's memory cache and the HTTP disk cache,
                    // so the avatar is fetched from the network on each display and resized to
                    // 100×100.
                    Picasso.with(getBaseContext()).load(url).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).resize(100,100).into(ivUserface);
                } else if (msg.what == 0){
                    // Failure path: tv_userinfo_name is the same view as tvName1, which is blanked
                    // here.
                    tvName  = (TextView) findViewById(R.id.tv_userinfo_name);
                    tvName.setText(" ");
                    System.out.println("------------------ooo");
                }
            }
        };
    }
    /**
     * Looks up the profile views; back finishes the screen.
     */
    private void initView() {
        ivUserface = (ImageView)findViewById(R.id.iv_userinfo_head);
        tvName1 = (TextView) findViewById(R.id.tv_userinfo_name);
        tvRegistTime = (TextView) findViewById(R.id.tv_userinfo_time);
        tvEmail = (TextView)findViewById(R.id.tv_userinfo_email);
        tvRole = (TextView) findViewById(R.id.tv_userinfo_role);
        tvScore = (TextView)findViewById(R.id.tv_userinfo_score);
        ivUserStar = (ImageView) findViewById(R.id.iv_user_star);
        ivBack = (ImageView)findViewById(R.id.iv_back_to_user);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    //解析信息
    private void parseInfoJSON(String json) {
        // Runs on the task's thread. Each array element becomes a UserBean appended to userList
        // and left in mBeans, and code 1 is sent once after the loop. Any exception, including a
        // missing key, sends code 0 instead.
        Log.e(TAG, "------------1");
        try {
            JSONObject jsonObject = new JSONObject(json);
            String value = jsonObject.getString("d");
            JSONArray array = new JSONArray(value);
            Log.e(TAG, "-----value:" + value);
            Message msg = new Message();
            //循环把每一条表单提取出来
            for (int i = 0; i < array.length(); i++) {
                mBeans = new UserBean();
                JSONObject object = array.getJSONObject(i);
                mBeans.userId = object.getString("UserId");
                mBeans.userName =object.getString("UserName");
                mBeans.userScore = object.getString("Score");
                mBeans.userPostCount = object.getString("postcount");
                // The dot check keeps whole numbers intact: without it "1200" would lose its zeros
                // and become "12". With a dot, "0+?$" still has to reach the end, so "850.50"
                // becomes "850.5", and "1200.00" becomes "1200." and then "1200".
                if(mBeans.userScore.indexOf(".")>0){   //判断是否包含.
                    mBeans.userScore =mBeans.userScore.replaceAll("0+?$", "");   //去掉多余的0
                    mBeans.userScore =mBeans.userScore.replaceAll("[.]$", "");   //如最后一位是.则去掉
                }
                mBeans.userEmail = object.getString("Email");
                mBeans.userRegistTime =object.getString("registerTime");
                mBeans.userRole = object.getString("UserType");
                // An empty imageName falls back to the site's default image.
                if (object.getString("imageName").isEmpty() ){
                    mBeans.userPicture =cyvodurl + "NewWeb/img/default.png";
                }else {
                    mBeans.userPicture = cyvodurl + object.getString("imageName");
                }
                Log.e(TAG, "昵称:" + mBeans.userName);
                userList.add(mBeans);
            }
            msg.what = 1;
            handler.sendMessage(msg);
        } catch (Exception e1) {
            e1.printStackTrace();
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onResume() {
        Log.e("MainActivity", "onResume is running");
        super.onResume();
        //首次显示时不重启，之后每次回到界面时重启以刷新
        if (firstLanuch) {
            restartActivity(this);
        }
        firstLanuch = true;
    }
    /**
     * Builds {"info":{"UserId":id}}; a null id becomes the text "null" and the JSONException is
     * rethrown unchecked.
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
    //用于重启activity
    public static void restartActivity(Activity activity){
        // Copies the current intent so releaseid is kept, and sets the class explicitly;
        // overridePendingTransition(0, 0) removes the animation and finish drops the old instance
        // from the back stack.
        Intent intent =new Intent(activity.getIntent());
        intent.setClass(activity, activity.getClass());
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }

    class UserInfoAsyncTask extends AsyncTask<String, Void, List<UserBean>> {
        @Override
        protected List<UserBean> doInBackground(String... parms) {
            Log.e(TAG, "------------01");
            Log.e(TAG, "releaseid11111111:" + releaseid);
            String jsonString = buildUserIdJson(releaseid);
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
                response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String rsp = response.body().string();
                    parseInfoJSON(rsp);
                    Log.e(TAG, rsp);
                } else {
                    Log.e(TAG, "------------3");
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The returned list goes to onPostExecute, which only calls super.
            return userList;
        }
        @Override
        protected void onPostExecute(List<UserBean> docBeans) {
            super.onPostExecute(docBeans);
        }
    }
    class InfoAsyncTask extends AsyncTask<String, Void, List<UserBean>> {
        @Override
        protected List<UserBean> doInBackground(String... parms) {
            Log.e(TAG, "------------01");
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
                response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String rsp = response.body().string();
                    parseInfoJSON(rsp);
                    Log.e(TAG, rsp);
                } else {
                    Log.e(TAG, "------------3");
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return userList;
        }
        @Override
        protected void onPostExecute(List<UserBean> docBeans) {
            super.onPostExecute(docBeans);
        }
    }
}
