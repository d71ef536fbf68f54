/*
 * Lets the user pick a topic and returns its id and title to the caller. onCreate reads the user
 * id from the intent, then TopicAsyncTask posts it to SearchTopic and parses the reply on the
 * worker thread straight into topicList. The search and clear buttons start SearchTopicAsyncTask,
 * which adds the typed title and fetches the raw body in the background. It then parses that body
 * into searchtopicList in onPostExecute. Each load installs a new linear adapter over its list,
 * and tapping a row sets RESULT_OK with that topic and finishes. handler, bound to the main
 * thread, shows a toast for an empty reply (3) or a network failure (4).
 */
package com.garviro.cyvod.net.activity;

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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.TopicFollowAdapter;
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

public class ChooseTopicActivity extends AppCompatActivity {
    //声明控件
    public static final String TAG = "ChooseTopicActivity";
    Handler handler;
    RecyclerView recycler;
    /**
     * Filled from the worker thread by parsetopicJSON and then shown by the adapter built in
     * TopicAsyncTask.onPostExecute; the same instance lives as long as the activity.
     */
    ArrayList<TopicBean> topicList = new ArrayList<>();
    /**
     * Reused by every search. It is cleared by the buttons, cleared again in onPostExecute, and
     * then refilled by parsesearchtopicJSON on the UI thread.
     */
    ArrayList<TopicBean> searchtopicList = new ArrayList<>();
    TopicFollowAdapter adapter;
    TopicBean mBeans;
    ImageView ivBack;
    private static final String APIURL = "http://api.service.example/WebService.asmx/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Comes only from the intent extra. If the caller sent no userid, concatenation puts the text
     * null into the request body.
     */
    String useid;
    ImageView ivMore;
    String usertype;
    String commcontent;
    String commcontent1;
    TextView tvsearchtopic;
    TextView tvsearchdistory;
    EditText etsearchtopic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        // Must come before setContentView, as the framework rejects feature requests once content
        // exists.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // From API 21 the status and navigation bars become transparent and the content draws
        // behind them.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_choose_topic);
        //接收意图上的userid
        useid = getIntent().getStringExtra("userid");
        //创建SharedPreferences对象
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("info",MODE_PRIVATE);
        usertype = preferences.getString("userType",null);
        topicList.clear();
        initview();
        // Created before the task starts so the background code always has a handler to post 3 or
        // 4 to.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 3) {
                    Toast.makeText(getApplicationContext(), "没有找到相关话题！", Toast.LENGTH_SHORT).show();
                } else if (msg.what == 4) {
                    Toast.makeText(getApplicationContext(), "网络连接失败！", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Initial load of the user's topics, with only the user id in the request.
        new TopicAsyncTask().execute();
    }

    private void initview() {
        //根据xml对象的预先定义方法来取出控件的值
        recycler = (RecyclerView) findViewById(R.id.recycler_publish_topic);
        ivBack = (ImageView) findViewById(R.id.iv_choose_topic_back);

        tvsearchtopic = (TextView)findViewById(R.id.tv_choosetopic_searchenter);
        tvsearchtopic.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                // Copied into a field because SearchTopicAsyncTask reads it later on its worker
                // thread.
                commcontent = etsearchtopic.getText().toString();
                Log.e("commcontent获取的圈子名字：",commcontent);
                Log.v(TAG,"进来了获取的圈子名字：：：");
                searchtopicList.clear();
                if (adapter != null) {
                    // Empties what the current adapter shows so old results disappear while the
                    // request runs; adapter is null before the first load finishes.
                    adapter.notifyDataSetChanged();
                }
                new SearchTopicAsyncTask().execute();
            }
        });
        tvsearchdistory = (TextView)findViewById(R.id.tv_choosetopic_distpry);
        tvsearchdistory.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                commcontent1=etsearchtopic.getText().toString();
                // An empty box closes the screen. Otherwise the box is cleared and the search
                // reruns with an empty title.
                if(commcontent1.equals("")){
                    finish();
                }
                else {
                    etsearchtopic.setText("");
                    commcontent="";
                    searchtopicList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    new SearchTopicAsyncTask().execute();
                }
            }
        });
        etsearchtopic = (EditText)findViewById(R.id.et_choosetopic_search);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Runs once from onCreate, and every path of doInBackground returns the shared topicList.
     */
    class TopicAsyncTask extends AsyncTask<String,Void,List<TopicBean>> {
        @Override
        protected List<TopicBean> doInBackground(String... params) {
            //创建一个OKhttp客户端
            String option="{'info':{'UserId':'"+useid+"'}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody=RequestBody.create(JSON, option);
            Request request=new Request.Builder()
                    .url(APIURL+"SearchTopic")
                    .post(requestBody)
                    .build();
            // Success parses into topicList. A non-success status adds nothing. An IOException
            // sends message 4 so the network-failure toast appears.
            try {
                Response response=client.newCall(request).execute();
                if(response.isSuccessful()){
                    String string = response.body().string();
                    //调用解析JOSN数据的方法
                    parsetopicJSON(string);
                } else {
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(4);
            }
            return topicList;
        }
        @Override
        protected void onPostExecute(List<TopicBean> list) {
            super.onPostExecute(list);
            // The adapter is given topicList directly, the same instance the background parse
            // filled, so the list parameter adds nothing.
            LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
            adapter = new TopicFollowAdapter(getApplicationContext(), topicList,
                    android.R.attr.width);
            recycler.setLayoutManager(manager);
            recycler.setAdapter(adapter);
            //侦听适配器中的item点击事件
            adapter.ChooseOnClick(new TopicFollowAdapter.ClickListener() {
                @Override
                public void ClickListener(View view, int position) {
                    //永远回传当前点击位置的数据

                    //创建新的意图
                    Intent intent = new Intent();
                    intent.putExtra("topicid", topicList.get(position).TopicId);
                    intent.putExtra("topictitle", topicList.get(position).TopicTitle);
                    // The caller gets the choice in the extras "topicid" and "topictitle" once
                    // this screen finishes.
                    setResult(RESULT_OK, intent);
                    finish();
                        }
                    });
                }
            }
    //自定义后台部分自动与圈子界面部分联动
    class SearchTopicAsyncTask extends AsyncTask<String,Void,List<TopicBean>>{
        /**
         * Raw reply handed from doInBackground to onPostExecute. Each task instance starts with it
         * null, and it stays null on failure, leaving the list empty.
         */
        String body;
        @Override
        protected List<TopicBean> doInBackground(String... params) {
            //转义搜索内容中的反斜杠和单引号
            String topicTitle = commcontent.replace("\\", "\\\\").replace("'", "\\'");
            // Backslashes are doubled before quotes are escaped, so a title it's becomes it\'s in
            // the body.
            String option="{'info':{'UserId':'"+useid+"','TopicTitle':'"+topicTitle+"'}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody=RequestBody.create(JSON, option);
            Request request=new Request.Builder()
                    .url(APIURL+"SearchTopic")
                    .post(requestBody)
                    .build();
            try {
                Response response=client.newCall(request).execute();
                if(response.isSuccessful()){
                    // Only the text is kept here; parsing waits for onPostExecute so
                    // searchtopicList is changed only on the UI thread.
                    body = response.body().string();
                } else {
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(4);
            }
            return searchtopicList;
        }
        @Override
        protected void onPostExecute(List<TopicBean> list) {
            super.onPostExecute(list);
            // Cleared again just before parsing so results from two overlapping searches do not
            // pile up in the shared list.
            searchtopicList.clear();
            if (body != null) {
                //调用解析JOSN数据的方法
                parsesearchtopicJSON(body);
            }
            final LinearLayoutManager  manager = new LinearLayoutManager(getApplicationContext());
            // A new adapter over searchtopicList replaces the one from the initial load, and the
            // click handler below reads from that same list.
            adapter = new TopicFollowAdapter(getApplicationContext(), searchtopicList,
                    android.R.attr.width);
            recycler.setLayoutManager(manager);
            recycler.setAdapter(adapter);
            //侦听适配器中的item点击事件
            adapter.ChooseOnClick(new TopicFollowAdapter.ClickListener() {
                @Override
                public void ClickListener(View view, int position) {
                    //永远回传当前点击位置的数据
                    //创建新的意图
                    Intent intent = new Intent();
                    intent.putExtra("topicid", searchtopicList.get(position).TopicId);
                    intent.putExtra("topictitle", searchtopicList.get(position).TopicTitle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }
    //解析搜索话题的JSON
    private void parsesearchtopicJSON(String data) {
        // Uses the same format as the initial load: "d" is a string holding a JSON array whose
        // elements need TopicId and TopicTitle. This runs on the UI thread, so the message only
        // queues the toast behind current work.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String array = jsonObject.getString("d");
            Message message = new Message();
            //判断里层json数据是否有
            if (array.equals("[]")){
                //把状态码赋值给msg对象
                message.what = 3;
                //调用sendMessage方法
                handler.sendMessage(message);
            }else{
                JSONArray array1 = new JSONArray(array);
                for(int i = 0;i<array1.length();i++){
                    mBeans = new TopicBean();
                    JSONObject obj = array1.getJSONObject(i);
                    mBeans.TopicId = (obj.getString("TopicId"));
                    mBeans.TopicTitle = (obj.getString("TopicTitle"));
                    searchtopicList.add(mBeans);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //解析话题的JSON
    private void parsetopicJSON(String data) {
        // Runs on the worker thread and appends to topicList. The list holds only this load's rows
        // because onCreate cleared it before the task started.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String array = jsonObject.getString("d");
            Message message = new Message();
            //判断里层json数据是否有
            if (array.equals("[]")){
                //把状态码赋值给msg对象
                message.what = 3;
                //调用sendMessage方法
                handler.sendMessage(message);
            }else{
                JSONArray array1 = new JSONArray(array);
                // A missing key throws inside this loop, so the catch keeps the rows added so far
                // and drops the rest.
                for(int i = 0;i<array1.length();i++){
                    mBeans = new TopicBean();
                    JSONObject obj = array1.getJSONObject(i);
                    mBeans.TopicId = (obj.getString("TopicId"));
                    mBeans.TopicTitle = (obj.getString("TopicTitle"));
                    topicList.add(mBeans);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
