/*
 * Shows another user's profile and lets the signed-in user add that user as a friend. The profile
 * id comes from the launching intent and the viewer's id from the "info" preferences. Three
 * AsyncTasks each POST a JSON body built by infoJson to a web service on a background thread.
 * Their parse methods store results in shared fields (mBeans, userBeanList, resultShow) and then
 * post Messages to Handlers built on the main thread, which update the views. Each Handler must
 * exist before its task can post to it, which is why onCreate runs initView and initFriend before
 * starting the tasks.
 */
package com.garviro.cyvod.net.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.UserBean;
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

public class NearInfoActivity extends AppCompatActivity{
    private static final String TAG = "NearInfoActivity";

    /**
     * Content type for every request body sent from this screen, including the inner task classes.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Last profile parsed by parseInfoJSON on a background thread; the what==1 branch of handler
     * reads it on the main thread.
     */
    UserBean mBeans = null;
    private ImageView ivBack;
    private Handler handler;
    private TextView tvName;
    private TextView tvRole;
    private TextView tvRegistTime;
    private TextView tvEmail;
    private ImageView ivUserface;
    private TextView tvName1;
    /**
     * Collects every profile that parseInfoJSON parses; InfoAsyncTask returns it, but the views
     * are filled from mBeans alone.
     */
    List<UserBean> userList = new ArrayList<UserBean>();
    /**
     * Base prefix that parseInfoJSON joins with the server's image name to form the avatar URL.
     */
    String cyvodurl ="http://www.media-portal.example/";
    /**
     * Friends of the viewer found by getFriend; entries pile up if getFriend runs more than once.
     */
    private List<UserBean> userBeanList = new ArrayList<UserBean>();
    UserBean userBean = null;
    String userid;
    String nearid;
    String resultShow;
    Handler handlerAdd;
    Handler handlerFriend;
    Button btaddFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_info);
        // Must come first, because it sets up the views and the handler that InfoAsyncTask's
        // parser posts to.
        initView();
        SharedPreferences sp = getApplicationContext().getSharedPreferences("info",Context.MODE_PRIVATE);
        userid = sp.getString("id",null);
        Bundle bundle=this.getIntent().getExtras();
        nearid=bundle.getString("nearid");
        // handlerFriend has to exist before FriendAsyncTask starts, since its parser may post to
        // it right away.
        initFriend();
        new InfoAsyncTask().execute();
        new FriendAsyncTask().execute();
        // Runs after the tasks start, but handlerAdd is only needed once the button is tapped and
        // AddFriendAsyncTask has finished.
        initAdd();
    }

    private void initAdd() {
        btaddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AddFriendAsyncTask().execute();
            }
        });
        // Reacts to the add-friend result: what==1 shows a toast and closes the screen; what==0
        // shows a toast and leaves the screen open.
        handlerAdd = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==0){
                    Toast.makeText(getApplicationContext(),"等待对方同意",Toast.LENGTH_SHORT).show();
                }else if(msg.what==1){
                    Toast.makeText(getApplicationContext(),"添加成功",Toast.LENGTH_SHORT).show();
                    NearInfoActivity.this.finish();
                }
            }
        };

    }

    private void initFriend() {
        // Hides the add button when the viewed user is already in the viewer's friend list.
        handlerFriend = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==0){
                    btaddFriend.setVisibility(View.GONE);
                }
            }
        };

    }

    private void initView() {
        ivBack = (ImageView)findViewById(R.id.iv_near_info_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NearInfoActivity.this.finish();
            }
        });

        btaddFriend=(Button)findViewById(R.id.bt_add_friend);

        // Runs on the main thread, so it is the only place here that touches views after network
        // work.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Sent once by parseInfoJSON after the profile has been parsed.
                if (msg.what ==1) {
                    tvName = (TextView) findViewById(R.id.tv_near_friend_info_name);
                    tvName.setText(mBeans.userName);
                    tvName1=(TextView)findViewById(R.id.tv_near_friend_myinfoname1);
                    tvName1.setText(mBeans.userName);
                    tvRegistTime = (TextView) findViewById(R.id.tv_near_my_time);
                    tvRegistTime.setText(mBeans.userRegistTime);
                    tvEmail = (TextView) findViewById(R.id.tv_near_my_info_email);
                    tvEmail.setText(mBeans.userEmail);
                    // Role codes "0" to "3" each map to their own label. Any other code leaves the
                    // role view as the layout set it.
                    if (mBeans.userRole.trim().equals("0")) {
                        tvRole = (TextView) findViewById(R.id.tv_near_my_role);
                        tvRole.setText("个人用户");
                    } else if (mBeans.userRole.trim().equals("1")) {
                        tvRole = (TextView) findViewById(R.id.tv_near_my_role);
                        tvRole.setText("企业用户");

                    } else if (mBeans.userRole.trim().equals("2")) {
                        tvRole = (TextView) findViewById(R.id.tv_near_my_role);
                        tvRole.setText("专家用户");

                    } else if (mBeans.userRole.trim().equals("3")) {
                        tvRole = (TextView) findViewById(R.id.tv_near_my_role);
                        tvRole.setText("管理员用户");

                    }
                    System.out.println("mBeans.userPicture:" +mBeans.userPicture.toString());
                    String userfaceUrl = mBeans.userPicture;
                    ivUserface = (ImageView) findViewById(R.id.iv_near_friend_userface);
                    ivUserface.setTag(userfaceUrl);
                    // Picasso loads the avatar asynchronously and center-crops it to 100x100
                    // pixels.
                    Picasso.with(getBaseContext())
                            .load(userfaceUrl)
                            .resize(100,100)
                            .centerCrop()
                            .into(ivUserface);
                }else if(msg.what==0) {

                    tvName = (TextView) findViewById(R.id.tv_near_friend_myinfoname1);
                    tvName.setText(" ");
                    System.out.println("------------------ooo");
                    ivUserface = (ImageView) findViewById(R.id.iv_near_friend_userface);
                    ivUserface.setBackgroundResource(R.drawable.head_image);
                }else if(msg.what==2){
                    Toast.makeText(getApplicationContext(),"删除成功",Toast.LENGTH_SHORT).show();
                    NearInfoActivity.this.finish();
                }else if(msg.what==3){
                    Toast.makeText(getApplicationContext(),"网络异常，稍后再试！",Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Its result is not used; visible effects come only through handlerFriend.
     */
    class FriendAsyncTask extends AsyncTask<String, Void, List<UserBean>> {
        @Override
        protected List<UserBean> doInBackground(String... params) {
            return getFriend();
        }

        @Override
        protected void onPostExecute(List<UserBean> s) {
            super.onPostExecute(s);
        }
    }

    /**
     * Builds {"info":{...}} from alternating key and value arguments, and a trailing unpaired key
     * is ignored. Example: ("UserId","7","FriendId","9") gives
     * {"info":{"UserId":"7","FriendId":"9"}}. String.valueOf turns a null value into "null", so
     * the key is kept instead of being dropped by put.
     */
    private static String infoJson(String... pairs) {
        JSONObject info = new JSONObject();
        try {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                info.put(pairs[i], String.valueOf(pairs[i + 1]));
            }
            // A JSONException is not expected for string values, so it is rethrown unchecked.
            return new JSONObject().put("info", info).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs on FriendAsyncTask's background thread. The blocking execute() call is safe there but
     * would fail on the main thread.
     */
    private List<UserBean> getFriend(){
        String str = infoJson("UserId", userid);
        OkHttpClient client=new OkHttpClient();
        //构造Request对象
        //采用建造者模式，链式调用指明进行Post请求,传入Post的请求地址
        RequestBody requestBody = RequestBody.create(JSON,str);
        Request request=new Request.Builder().url("http://www.video-service.example/clientService.asmx/SearchFriend").post(requestBody).build();
        try {
            Response response=client.newCall(request).execute();//得到Response对象
            if(response.isSuccessful()){
                String respondData=response.body().string();
                // Only a successful HTTP status is parsed. Other statuses and IOExceptions leave
                // userBeanList as it was.
                parseJSON(respondData);
            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return userBeanList;
    }

    private void parseJSON(String jsonData) {
        //通过json数据创建json对象
        try{
            JSONObject jsonObject = new JSONObject(jsonData);//创建json对象
            // The "d" field holds the array as an encoded string, so it is parsed a second time
            // below.
            String s = jsonObject.getString("d");
            //用JSONArray对象获取json对象中的数组，json中的值是逗号隔开的，所以可以看成是数组

            JSONArray jsonArray = new JSONArray(s);
            Message message = new Message();

            // "[]" means the viewer has no friends, so nothing is added or sent.
            if(!s.equals("[]")){
                for(int i=0;i<jsonArray.length();i++){
                    userBean = new UserBean();
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);//获取json数组中的对象
                    userBean.userId = jsonObject1.getString("UserId");
                    userBean.userName = jsonObject1.getString("UserName");
                    // A match means the viewed user is already a friend, so the add button is
                    // hidden.
                    if(userBean.userId.equals(nearid)){
                        message.what = 0;
                        handlerFriend.sendMessage(message);
                    }
                    userBeanList.add(userBean);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    class InfoAsyncTask extends AsyncTask<String, Void, List<UserBean>> {
        @Override
        protected List<UserBean> doInBackground(String... params) {
            // Looks up the viewed user (nearid), not the signed-in viewer.
            String str = infoJson("UserId", nearid);
            OkHttpClient client=new OkHttpClient();
            //构造Request对象
            //采用建造者模式，链式调用指明进行Post请求,传入Post的请求地址
            RequestBody requestBody = RequestBody.create(NearInfoActivity.JSON,str);
            Request request=new Request.Builder().url("http://api.media-portal.example/WebService.asmx/SearchUserInfo").post(requestBody).build();
            try {
                Response response=client.newCall(request).execute();//得到Response对象
                if(response.isSuccessful()){
                    String respondData=response.body().string();
                    // Only a successful HTTP status is parsed. On failure or IOException no
                    // message reaches handler, and the views keep their layout defaults.
                    parseInfoJSON(respondData);
                }
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return userList;
        }

        @Override
        protected void onPostExecute(List<UserBean> s) {
            super.onPostExecute(s);
        }
    }

    private void parseInfoJSON(String jsonData) {
        //通过json数据创建json对象
        try{
            JSONObject jsonObject = new JSONObject(jsonData);//创建json对象
            String s = jsonObject.getString("d");
            //用JSONArray对象获取json对象中的数组，json中的值是逗号隔开的，所以可以看成是数组

            JSONArray jsonArray = new JSONArray(s);
            Message message = new Message();

            // For an empty array no message is sent, so the screen keeps its defaults.
            if(!s.equals("[]")){
                for(int i=0;i<jsonArray.length();i++){
                    // Each element replaces mBeans, so with several entries the views show the
                    // last one.
                    mBeans = new UserBean();
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);//获取json数组中的对象
                    mBeans.userId=jsonObject1.getString("UserId");
                    mBeans.userName = jsonObject1.getString("UserName");
                    mBeans.userEmail = jsonObject1.getString("Email");
                    mBeans.userRegistTime = jsonObject1.getString("registerTime");
                    // The role code is kept as text; handler compares it after trimming.
                    mBeans.userRole = jsonObject1.getString("UserType");
                    String imageName = jsonObject1.getString("imageName");
                    if(imageName==null){
                        mBeans.userPicture = cyvodurl+"NewWeb/img/default.png";
                    }else {
                        mBeans.userPicture = cyvodurl+jsonObject1.getString("imageName");
                    }

                    userList.add(mBeans);
                }
                // Sent once after the loop, whatever the number of entries, so handler reads a
                // fully filled mBeans.
                message.what = 1;
                handler.sendMessage(message);

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    class AddFriendAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // The request pairs the viewer (userid) with the viewed user (nearid).
            String str = infoJson("UserId", userid, "FriendId", nearid);
            OkHttpClient client=new OkHttpClient();
            //构造Request对象
            //采用建造者模式，链式调用指明进行Post请求,传入Post的请求地址
            RequestBody requestBody = RequestBody.create(NearInfoActivity.JSON,str);
            Request request=new Request.Builder().url("http://www.video-service.example/clientService.asmx/InsertFriend").post(requestBody).build();
            try {
                Response response=client.newCall(request).execute();//得到Response对象
                if(response.isSuccessful()){
                    String respondData=response.body().string();
                    // Only a successful HTTP status is parsed, so on failure or IOException no
                    // toast is shown.
                    parseResultJSON(respondData);
                }
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return resultShow;
        }
    }

    private void parseResultJSON(String jsonData) {
        //通过json数据创建json对象
        try{
            JSONObject jsonObject = new JSONObject(jsonData);//创建json对象
            // The service returns the flag with quotes included, which is why the comparison below
            // uses the quoted text.
            resultShow= jsonObject.getString("d");

            Message message = new Message();
            // Only the exact value "True" in quotes counts as added and closes the screen. Any
            // other value sends what==0, and a parse error sends nothing.
            if(resultShow.equals("\"True\"")){
                message.what = 1;
                handlerAdd.sendMessage(message);
            }else {
                message.what = 0;
                handlerAdd.sendMessage(message);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }




}
