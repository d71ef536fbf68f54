/*
 * Shows a list of topics fetched from a web service, lets the user filter it by title, and opens a
 * circle screen when a circle name in a row is tapped. onCreate reads the stored user id, wires
 * the views and starts TopicAsyncTask, whose parsed results fill topicList and the RecyclerView.
 * The search and cancel buttons run SearchTopicAsyncTask, which fills searchtopicList and swaps in
 * a new adapter. A circle tap in either list stores the name in interfaceCircleName and runs
 * CircleAsyncTask, whose parsed CircleBean reaches circlehandler as message 1, which starts
 * CircleShowActivity. Every resume after the first replaces the activity with a fresh instance.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.TopicListAdapter;
import com.garviro.cyvod.net.bean.CircleBean;
import com.garviro.cyvod.net.bean.TopicBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicListActivity extends AppCompatActivity{

    public static final String TAG = "TopicListActivity";

    TopicListAdapter    topiclistAdapter;
    RecyclerView        recyclerView;

    /**
     * Content type for the JSON bodies posted by all three background tasks.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Filled on the background thread by parseMediaJSON and only ever appended to here; a
     * restarted instance starts with a new, empty list.
     */
    ArrayList<TopicBean> topicList = new ArrayList<>();
    /**
     * Reassigned to a new bean for each array element, so each list entry is a separate object;
     * after parsing it holds the last one.
     */
    TopicBean   mBeans;

    /**
     * Cleared on the main thread before each search and refilled in
     * SearchTopicAsyncTask.onPostExecute, so a new search replaces the old rows.
     */
    ArrayList<TopicBean> searchtopicList = new ArrayList<>();

    /**
     * Overwritten for each element in parseCircleJSON, so with several circles in a response the
     * handler forwards only the last one.
     */
    CircleBean circleBeans;

    /**
     * Replaced in onCreate by a subclass created on the main thread, so messages posted from the
     * background parse are handled on the UI thread.
     */
    private Handler circlehandler = new Handler();
    String cyvodurl = "http://www.app-host.example/";

    TextView  tvsearchtopic,tvcancel;
    EditText  etsearchtopic;
    ImageView ivBack;

    /**
     * Written by a row's circle tap and read by CircleAsyncTask as the circle name to look up.
     */
    private String interfaceCircleName;
    /**
     * commcontent is the search title sent to the server; commcontent1 is only used to decide
     * whether cancel closes the screen.
     */
    String commcontent;String commcontent1;

    /**
     * Null when no "id" was stored; String.valueOf then turns it into the text "null" in request
     * bodies.
     */
    String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // setStatusBarColor and setNavigationBarColor exist only from API 21, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            //添加Flag把状态栏设为可绘制模式
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
            //设置导航栏颜色
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_topic_list);

        // Reads the user id saved under key "id" in the private "info" preferences.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        userid = sharedPreferences.getString("id", null);

        initView();

        // Starting the load before circlehandler is replaced is harmless, because a circle lookup
        // can only be started from a row tap, after this task's onPostExecute has set the adapter.
        TopicAsyncTask asyncTask = new TopicAsyncTask();
        asyncTask.execute();

        circlehandler = new Handler(){
            public void handleMessage(Message msg){
                // What 1 is sent only by parseCircleJSON and only when at least one circle was
                // parsed.
                if(msg.what==1){
                    Intent intent = new Intent(TopicListActivity.this,CircleShowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("circleid",circleBeans.CircleId);
                    bundle.putString("circlename",circleBeans.Circlename);
                    bundle.putString("circledes",circleBeans.CircleDescription);
                    bundle.putString("circlestatus",circleBeans.CircleStatus);
                    bundle.putString("count",circleBeans.CircleFollowCount);
                    bundle.putString("topicCount",circleBeans.CircleTopicCount);
                    bundle.putString("dynamicCount",circleBeans.CircleDynamicCount);
                    bundle.putString("demandCount",circleBeans.DemandCount);
                    bundle.putString("circleCreater",circleBeans.CircleCreater);
                    bundle.putString("passwordTag",circleBeans.PasswordTag);
                    bundle.putString("createrId",circleBeans.CreaterId);
                    bundle.putString("createPassword",circleBeans.CreatePassword);
                    intent.putExtras(bundle);
                    // Starts the circle screen in a new task; returning here triggers the restart
                    // in onResume.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        };
    }

    /**
     * init view
     *
     */

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_topic_more);

        tvsearchtopic = (TextView)findViewById(R.id.tv_search_topic_enter);
        Log.v(TAG,"进来了获取的话题名字，我在外面：：：");
        // The listener reads etsearchtopic only when clicked, so assigning that field a few lines
        // later is enough.
        tvsearchtopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commcontent = etsearchtopic.getText().toString();
                Log.e("commcontent获取的话题名字：",commcontent);
                Log.v(TAG,"进来了获取的话题名字：：：");

                // Clear on the UI thread first so results from this search are not appended to the
                // previous ones.
                searchtopicList.clear();
                SearchTopicAsyncTask    asyncTask = new SearchTopicAsyncTask();
                asyncTask.execute();
            }
        });

        etsearchtopic = (EditText)findViewById(R.id.et_search_topic);

        ivBack = (ImageView)findViewById(R.id.iv_more_back_topic);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });

        tvcancel = (TextView)findViewById(R.id.tv_search_topic_distory);
        // Cancel closes the screen when the box is empty; with text such as "abc" it empties the
        // box and reruns the search with an empty title.
        tvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commcontent1 = etsearchtopic.getText().toString();
                if (commcontent1.equals("")) {
                    finish();
                } else {
                    etsearchtopic.setText("");
                    commcontent = "";
                    searchtopicList.clear();
                    SearchTopicAsyncTask    asyncTask = new SearchTopicAsyncTask();
                    asyncTask.execute();
                }
            }
        });
    }


    /**
     * The response is an object whose "d" value is read as text and parsed again as an array. A
     * missing key throws, is caught and stops the loop, so elements parsed before it stay in
     * topicList and later ones are dropped.
     */
    private void    parseMediaJSON(String data){
        try{
            JSONObject jsonObject1 = new JSONObject(data);
            data = jsonObject1.getString("d");
            JSONArray jsonArray = new   JSONArray(data);
            for(int i=0;i<jsonArray.length();i++){
                mBeans = new TopicBean();
                JSONObject jsonObject   = jsonArray.getJSONObject(i);
                Log.e("动态信息获取：",jsonObject.toString());
                mBeans.TopicId      = jsonObject.getString("TopicId");
                mBeans.TopicTitle   = jsonObject.getString("TopicTitle");
                mBeans.TopicContent = jsonObject.getString("TopicContent");
                mBeans.CircleId     = jsonObject.getString("CircleId");
                mBeans.CircleName   = jsonObject.getString("CircleName");
                mBeans.Contents     = jsonObject.getString("Contents");
                mBeans.DiscussionCounts = jsonObject.getString("DiscussionCounts");
                mBeans.TopicFollowStatus = jsonObject.getString("followTopicstatus");

                topicList.add(mBeans);

                Log.e("话题id信息获取：",mBeans.TopicId);
                Log.e(TAG,"mBeans.TopicTitle"+mBeans.TopicTitle);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Initial load: posts the user id, parses into the shared topicList and shows it.
     */
    class TopicAsyncTask extends AsyncTask<String, Void, List<TopicBean>> {


        @Override
        protected List<TopicBean> doInBackground(String... strings) {
            // With userid "42" the body is {'info':{'UserId':"42"}}; quote adds the double quotes
            // and escapes any special characters.
            String json = "{'info':{'UserId':" + JSONObject.quote(String.valueOf(userid)) + "}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, json);
            Request     request =   new Request.Builder()
                    .url("http://api.app-host.example/WebService.asmx/SearchTopic")
                    .post(requestBody)
                    .build();


            try {
                Response response = client.newCall(request).execute();
                // On a non-2xx status nothing is parsed and the list is shown as it was; the
                // response is closed either way.
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    parseMediaJSON(result);
                }
                response.close();
            }catch (IOException e) {
                e.printStackTrace();
            }
            // Returns the field itself; onPostExecute builds the adapter from the field directly.
            return topicList;
        }

        @Override
        protected void onPostExecute(List<TopicBean> kindsOfBeans) {
            super.onPostExecute(kindsOfBeans);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            topiclistAdapter    = new TopicListAdapter(TopicListActivity.this,topicList,android.R.attr.width);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(topiclistAdapter);

            // A circle-name tap in a row starts the circle lookup that ends in the handler's
            // navigation.
            topiclistAdapter.setOnClickMyCircleView(new TopicListAdapter.onClickMyCircleView() {
                @Override
                public void myTextViewClicl(String circleName, int position) {
                    Log.e(TAG,"name:"+circleName+"id:"+position);
                    interfaceCircleName = circleName;
                    CircleAsyncTask asyncTask   = new CircleAsyncTask();
                    asyncTask.execute();
                }
            });

        }
    }

    /**
     * Fills the caller's list instead of a field, so the background thread never touches
     * searchtopicList; as with parseMediaJSON, a missing key keeps the rows parsed so far.
     */
    private void parsesearchtopicJSON(String data, List<TopicBean> list){
        try {
            JSONObject jsonObject1 = new JSONObject(data);
            data = jsonObject1.getString("d");
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                mBeans = new TopicBean();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Log.e("动态信息获取：", jsonObject.toString());
                mBeans.TopicId = jsonObject.getString("TopicId");
                mBeans.CircleId = jsonObject.getString("CircleName");
                mBeans.TopicTitle = jsonObject.getString("TopicTitle");
                mBeans.TopicContent = jsonObject.getString("TopicContent");
                mBeans.CircleId = jsonObject.getString("CircleId");
                mBeans.CircleName = jsonObject.getString("CircleName");
                mBeans.Contents = jsonObject.getString("Contents");
                mBeans.DiscussionCounts = jsonObject.getString("DiscussionCounts");
                mBeans.TopicFollowStatus = jsonObject.getString("followTopicstatus");

                list.add(mBeans);

                Log.e("话题id信息获取：", mBeans.TopicId);
                Log.e(TAG, "mBeans.TopicTitle" + mBeans.TopicTitle);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Search by title: posts the user id and commcontent to the same endpoint as the initial load
     * and shows the result in a fresh adapter.
     */
    class SearchTopicAsyncTask extends AsyncTask<String, Void, List<TopicBean>> {

        @Override
        protected List<TopicBean> doInBackground(String... strings) {
            // values are quoted and escaped so that search text cannot break the request
            String json = "{'info':{'UserId':" + JSONObject.quote(String.valueOf(userid)) + ",'TopicTitle':" + JSONObject.quote(String.valueOf(commcontent)) + "}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, json);
            Request request = new Request.Builder()
                    .url("http://api.app-host.example/WebService.asmx/SearchTopic")
                    .post(requestBody)
                    .build();

            // Stays empty on an IO error or a failed status, so the screen then shows no rows.
            List<TopicBean> list = new ArrayList<>();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    parsesearchtopicJSON(result, list);
                }
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<TopicBean> kindsOfBeans) {
            super.onPostExecute(kindsOfBeans);
            // Runs on the main thread, so the shared list is only changed here and in the click
            // handlers.
            searchtopicList.addAll(kindsOfBeans);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            topiclistAdapter    = new TopicListAdapter(TopicListActivity.this,searchtopicList,android.R.attr.width);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(topiclistAdapter);

            topiclistAdapter.setOnClickMyCircleView(new TopicListAdapter.onClickMyCircleView() {
                @Override
                public void myTextViewClicl(String circleName, int position) {
                    Log.e(TAG,"name:"+circleName+"id:"+position);
                    interfaceCircleName = circleName;
                    CircleAsyncTask asyncTask = new CircleAsyncTask();
                    asyncTask.execute();
                }
            });

        }
    }

    /**
     * Runs on the background thread inside CircleAsyncTask; it only stores the bean and signals
     * the handler, which does the navigation on the main thread.
     */
    private void parseCircleJSON(String data){
        try{
            JSONObject jsonObject1 = new JSONObject(data);
            data = jsonObject1.getString("d");
            JSONArray jsonArray = new   JSONArray(data);
            for(int i=0;i<jsonArray.length();i++){
                circleBeans = new CircleBean();
                JSONObject jsonObject   = jsonArray.getJSONObject(i);
                circleBeans.CircleId   = jsonObject.getString("CircleId");
                circleBeans.Circlename   = jsonObject.getString("CircleName");
                circleBeans.CircleDescription     = jsonObject.getString("Description");
                circleBeans.CircleStatus     = jsonObject.getString("followstatus");
                Log.e(TAG,"CircleStatus:==="+circleBeans.CircleStatus);
                circleBeans.CircleFollowCount = jsonObject.getString("counts");
                circleBeans.DemandCount       =jsonObject.getString("demandcounts");
                circleBeans.CircleTopicCount =jsonObject.getString("topiccounts");
                circleBeans.CircleDynamicCount =jsonObject.getString("dynamiccounts");
                circleBeans.CircleCreater   = jsonObject.getString("CircleCreater");
                circleBeans.PasswordTag     = jsonObject.getString("PasswordTag");
                circleBeans.CreaterId   = jsonObject.getString("CreaterId");
                circleBeans.CreatePassword     = jsonObject.getString("CreatePassword");
            }
            // An empty array sends no message, so tapping an unknown circle does nothing; a parse
            // exception before this point also skips navigation.
            if (jsonArray.length() > 0) {
                Message msg = new Message();
                msg.what = 1;
                circlehandler.sendMessage(msg);
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Has no onPostExecute; its only output is the message that parseCircleJSON posts to
     * circlehandler.
     */
    class CircleAsyncTask extends AsyncTask<String, Void, List<CircleBean>>
    {

        @Override
        protected List<CircleBean> doInBackground(String... strings) {
            // With userid "42" and circle name Foo the body is
            // {'info':{'MyStatus':"42",'CircleName':"Foo"}}.
            String json = "{'info':{'MyStatus':"+JSONObject.quote(String.valueOf(userid))+",'CircleName':"+JSONObject.quote(String.valueOf(interfaceCircleName))+"}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, json);
            Request request = new Request.Builder()
                    .url("http://api.app-host.example/WebService.asmx/SearchCirclePost")
                    .post(requestBody)
                    .build();

            try
            {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful())
                {
                    String result = response.body().string();
                    parseCircleJSON(result);

                }
                response.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            // The return value is unused because the result travels through circleBeans and the
            // handler.
            return null;
        }
    }
    /**
     * False in each new instance, so its first onResume (right after onCreate) does not restart.
     */
    private boolean firstLanuch = false;

    @Override
    public void onResume() {
        Log.e("MainActivity", "onResume is running");
        super.onResume();

        // From the second resume on, for example after coming back from CircleShowActivity, the
        // screen is rebuilt, which reloads the topic list and drops any search state.
        if (firstLanuch)
        {
            restartActivity(TopicListActivity.this);
        }
        firstLanuch = true;
    }

    /**
     * Starts a new instance of the activity's own class with no transition animation and finishes
     * the current one. The new instance begins with firstLanuch false, so its own first resume
     * does not restart it again.
     */
    public static void restartActivity(Activity activity)
    {
        Intent intent = new Intent();
        intent.setClass(activity, activity.getClass());
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0); //去除渐变式activity切换效果
        activity.finish();
    }
}
