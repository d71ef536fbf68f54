/*
 * Shows the signed-in user's profile. onCreate reads the stored user id, creates the UI handler,
 * then starts InfoAsyncTask, which posts the id to the SearchUserInfo service on a background
 * thread. There parseInfoJSON fills UserBean objects and sends message 1, so the handler writes
 * name, date, email, score, role, star level and avatar on the main thread. The fields mBeans,
 * userList and url are shared between the background parse and the handler. Tapping the avatar
 * opens a preview, tapping the name icon opens MyNameActivity, and each resume after the first
 * recreates the screen so changes made elsewhere are fetched again.
 */
package com.garviro.cyvod.net.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人信息页面Activity
 */

public class MyInformationActivity extends AppCompatActivity {

    private static final String TAG = "MyInformationActivity";

    private static final String APIURL = "http://api.videoshare.example/WebService.asmx/";

    /**
     * Content type for the OkHttp request body; the profile request sends its JSON text with this
     * header.
     */
    private static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");


    private ImageView ivBack,ivUserface,ivName,ivStar;
    private TextView tvName,tvName1,tvRegistTime,tvEmail,tvRole,tvScore;
    private Button btdelete,btSend;
    private Handler handler,turnToChatingHandler;
    /**
     * userid comes from the "info" preferences; when it is null no request is made.
     */
    String userid,userType,result,friendid;
    /**
     * Written by parseInfoJSON on the worker thread and read by the handler on the main thread; it
     * ends up holding the last element of the response array.
     */
    UserBean mBeans = null;
    private String useremail,deletedetail;
    int intscore;


    /**
     * Every parsed element is appended here, and InfoAsyncTask returns this list.
     */
    List<UserBean> userList = new ArrayList<UserBean>();

    /**
     * Base address that parseInfoJSON puts in front of the avatar image name.
     */
    String cyvodurl="http://www.videoshare.example/";
    /**
     * Avatar address set by the handler; the avatar click passes it to the preview screen.
     */
    String url;

    Intent intentChat = null;

    /**
     * False only until the first onResume; later resumes use it to trigger a reload.
     */
    private boolean firstLanuch=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature cannot be requested once
        // content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // On API 21 and later the layout is drawn behind status and navigation bars that are made
        // transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);//设置透明
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_myinformation);
        initView();


        // A missing "id" key yields null, which is treated as not signed in.
        SharedPreferences userSettings1 = getApplicationContext().getSharedPreferences("info", MODE_PRIVATE);
        userid=userSettings1.getString("id",null);
        
        // The handler must exist before the task starts, because the background parse posts to it.
        initShow();
        if(userid!=null){
        	new InfoAsyncTask().execute();
        }else {
			Toast.makeText(getApplicationContext(), "请先登录！！！", Toast.LENGTH_SHORT).show();
		}


    }

    @SuppressLint("HandlerLeak")
	private void initShow() {

        // Runs on the main thread, so every view update from the network result happens here;
        // message 1 means mBeans holds a parsed user.
        handler=new Handler(){

            @Override
            public void handleMessage(Message msg) {
                if(msg.what==1){
                    //如果消息what等于1
                    //显示UI

                    Log.e(TAG,"昵称："+mBeans.userName+" 积分:"+mBeans.userScore+
                            "注册时间:"+mBeans.userRegistTime+"邮箱:"+mBeans.userEmail);
                    tvName1.setText(mBeans.userName);
                    tvRegistTime.setText(mBeans.userRegistTime);
                    tvEmail.setText(mBeans.userEmail);
                    tvScore.setText(mBeans.userScore);
                    // The score arrives as text already trimmed by parseInfoJSON, for example
                    // "1500".
                    int score=Integer.parseInt(mBeans.userScore);

                    // The star drawable level grows with the score: 650 gives level 1, 1500 gives
                    // level 3, and 5000 or more gives level 5.
                    if(score<400){
                        ivStar.getDrawable().setLevel(0);
                    }else if(400<=score&&score<=699){
                        ivStar.getDrawable().setLevel(1);
                    }else if(700<=score&&score<=1499){
                        ivStar.getDrawable().setLevel(2);
                    }else if(1500<=score&&score<=2999){
                        ivStar.getDrawable().setLevel(3);
                    }else if(3000<=score&&score<=4999){
                        ivStar.getDrawable().setLevel(4);
                    }else if(5000<=score){
                        ivStar.getDrawable().setLevel(5);
                    }

                    // The role code is trimmed before comparison; a code other than 0 to 3 leaves
                    // the role text as laid out.
                    if(mBeans.userRole.trim().equals("0")){
                        tvRole.setText("个人用户");
                    }else if (mBeans.userRole.trim().equals("1")){
                        tvRole.setText("企业用户");;
                    }else if (mBeans.userRole.trim().equals("2")){
                        tvRole.setText("专家用户");;
                    }else if (mBeans.userRole.trim().equals("3")){
                        tvRole.setText("管理员用户");;
                    }

                    System.out.println("mBeans.userPicture:"+mBeans.userPicture.toString());
                    url=mBeans.userPicture;
                    Log.e("用户头像url：",url);
                    // Caching is turned off in memory and on the network so an avatar replaced at
                    // the same address is loaded fresh; the image is resized to 100 by 100 pixels.
                    Picasso.with(getBaseContext()).load(url).
                            memoryPolicy(MemoryPolicy.NO_CACHE).
                            networkPolicy(NetworkPolicy.NO_CACHE).resize(100,100).into(ivUserface);

                }else if (msg.what==0) {
                    // Blanks the name and falls back to the bundled head image as the avatar
                    // background.
                    tvName=(TextView) findViewById(R.id.tv_info_name1);
                    tvName.setText(" ");
                    System.out.println("------------------ooo");
                    ivUserface.setBackgroundResource(R.drawable.head_image);

                }
            }

        };
    }


    private void initView() {
        ivUserface=(ImageView)findViewById(R.id.iv_info_head);
        tvName1=(TextView)findViewById(R.id.tv_info_name1);
        tvRegistTime=(TextView)findViewById(R.id.tv_info_time);
        tvEmail=(TextView)findViewById(R.id.tv_info_email);
        tvRole=(TextView)findViewById(R.id.tv_info_role);
        tvScore=(TextView)findViewById(R.id.tv_info_score);
        ivName=(ImageView)findViewById(R.id.iv_info_name1);
        ivStar=(ImageView)findViewById(R.id.iv_person_star);
        ivBack=(ImageView)findViewById(R.id.iv_back_to_my);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ivUserface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(MyInformationActivity.this,ImagePreviewActivity.class);
                intent.putExtra("userid",userid);
                // The preview gets a one-item list holding the current avatar url, which the
                // handler sets once the profile has loaded.
                intent.putStringArrayListExtra("imageList",new ArrayList<String>(Collections.singletonList(url)));
                startActivity(intent);
            }
        });
        ivName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(MyInformationActivity.this, MyNameActivity.class);
                // The shown name is passed so the edit screen starts filled in; coming back here
                // triggers a reload through onResume.
                intent.putExtra("username",tvName1.getText().toString());
                startActivity(intent);
            }
        });
    }

    /**
     * Network work runs in doInBackground; onPostExecute does nothing, and results reach the views
     * only through the handler message sent during parsing.
     */
    class InfoAsyncTask extends AsyncTask<String,Void,List<UserBean>> {

        @Override
        protected List<UserBean> doInBackground(String... strings) {

            Log.e(TAG,"------------01");
            // For user id 42 the body is {'info':{'UserId':'42'}}.
            String postBody = "{"+"'info':"+
                    "{"+"'UserId':"+"'"+userid+"'"+"}"+
                    "}";
            OkHttpClient client = new OkHttpClient();



            RequestBody body = RequestBody.create(JSON, postBody);
            Request request = new Request.Builder()
                    .url(APIURL+"SearchUserInfo")
                    .post(body)
                    .build();

            Response response;
            try {
                response = client.newCall(request).execute();
                // Only a successful status is parsed; other statuses are logged, no message is
                // sent, and the views keep their layout values.
                if (response.isSuccessful()) {

                    String jsonData = response.body().string();
                    parseInfoJSON(jsonData);
                    Log.e(TAG, jsonData);


                }else{
                    Log.e(TAG,"------------3");
                }
            } catch (IOException e) {
                // A network failure is printed and likewise sends no message.
                e.printStackTrace();
            }
            return  userList;
        }

        @Override
        protected void onPostExecute(List<UserBean> userList) {
            super.onPostExecute(userList);

        }
    }

    /**
     * Parses the reply, whose "d" field is a string that itself contains a JSON array of user
     * objects.
     */
    private void parseInfoJSON(String json) {
        Log.e(TAG,"------------1");
        try {
            JSONObject object = new JSONObject(json);
            String  value = object.getString("d");
            JSONArray jsonArray = new JSONArray(value);

            Message msg = new Message();
            Log.e(TAG,"-----value:"+value);

                // An empty array sends no message, so the screen stays unfilled.
                if(value.equals("[]")){
                  Log.e("没有搜索到！！","没有搜索到！！---");
                }else {
                    //json数组
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A new bean per element; because each one replaces mBeans, the last
                        // element is the one displayed.
                        mBeans = new UserBean();
                        JSONObject obj = jsonArray.getJSONObject(i);

                        mBeans.userId = obj.getString("UserId");
                        mBeans.userName = obj.getString("UserName");
                        mBeans.userEmail = obj.getString("Email");
                        mBeans.userRegistTime = obj.getString("registerTime");
                        mBeans.userRole = obj.getString("UserType");
                        mBeans.userPostCount = obj.getString("postcount");
                        mBeans.userScore = obj.getString("Score");
                        // Trimming applies only when a dot appears after the first character, so
                        // whole scores such as "100" keep their zeros. For example "12.50" becomes
                        // "12.5", and "300.00" becomes "300." and then "300".
                        if(mBeans.userScore.indexOf(".") > 0){
                            mBeans.userScore = mBeans.userScore.replaceAll("0+?$", "");//去掉多余的0
                            mBeans.userScore = mBeans.userScore.replaceAll("[.]$", "");//如最后一位是.则去掉
                        }

                        mBeans.imageName = obj.getString("imageName");
                        Log.e(TAG,"头像到底是个啥子:"+mBeans.imageName);

                        // An empty image name uses the site's default picture; otherwise the name
                        // is appended to cyvodurl.
                        if(mBeans.imageName.isEmpty()){
                            mBeans.userPicture=cyvodurl+"NewWeb/img/default.png";
                        }else{
                            mBeans.userPicture = cyvodurl+obj.getString("imageName");
                        }

                        Log.e(TAG,"昵称:"+mBeans.userName);

                        userList.add(mBeans);


                    }
                    // One message is sent after all elements are parsed.
                    msg.what = 1;
                    handler.sendMessage(msg);
                }



        } catch (Exception e) {
            // A missing key or malformed reply is printed and no message is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        Log.e("MainActivity", "onResume is running");
        super.onResume();

        // Each resume after the first recreates the activity, which reruns onCreate and the fetch.
        if(firstLanuch){//从其他页面返回时重新加载
            restartActivity(this);
        }
        firstLanuch=true;
    }
    /**
     * Starts a fresh instance of the given activity's own class, suppresses the transition
     * animation and finishes the current instance, so the user sees an in-place reload.
     */
    public static void restartActivity(Activity act){
        Intent intent=new Intent();
        intent.setClass(act, act.getClass());
        act.startActivity(intent);
        act.overridePendingTransition(0, 0);
        act.finish();

    }

}
