/*
 * Lets the user pick a circle and returns its id and name to the calling activity. onCreate reads
 * the user id, user type and info string from the "info" preferences. CircleAsyncTask then posts
 * the user id to SearchCircle, while the search and clear buttons start CircleChooseAsyncTask,
 * which also sends the typed name. Both tasks parse the reply with parseMediaJSON on a worker
 * thread. Their onPostExecute then replaces circleList and installs a new three-column adapter
 * whose click handler either refuses the item with a toast or sets RESULT_OK and finishes. An
 * empty reply posts message 3 to handler, and every resume after the first restarts the activity.
 */
package com.garviro.cyvod.net.activity;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.CircleFollowAdapter;
import com.garviro.cyvod.net.bean.CircleBean;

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

public class ChooseCircleActivity extends AppCompatActivity {
    //声明控件
    public static final String TAG = "ChooseCircleActivity";
    /**
     * Created in onCreate before the first task starts, because parseMediaJSON posts to it from
     * the worker thread and would fail on a null handler.
     */
    Handler handler;
    RecyclerView recycler;
    /**
     * Replaced as a whole in each task's onPostExecute by the list that task built; the click
     * handlers always index into whichever list is current.
     */
    List<CircleBean> circleList = new ArrayList<>();
    CircleFollowAdapter adapter;
    /**
     * Scratch reference reused by parseMediaJSON for every parsed row, so it only ever points at
     * the last bean added.
     */
    CircleBean mBeans;
    ImageView ivBack;
    /**
     * Set on the UI thread by the search and clear buttons, then read by CircleChooseAsyncTask in
     * doInBackground.
     */
    String commcontent;
    String commcontent1;
    TextView tvsearchcircle;
    TextView tvsearchdistory;
    EditText etsearchcircle;
    String userid;
    ImageView ivMore;
    String usertype;
    /**
     * Defaults to an empty string when the preference is missing, so the equals call in the click
     * handlers never sees null.
     */
    String info;
    Handler myhandler;

    private static final String APIURL = "http://api.service.example/WebService.asmx/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final int CHOOSE_CIRCLE = 0X01;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();

        // requestFeature has to run before setContentView below; the framework rejects feature
        // requests once content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        // From API 21 the bars become transparent and the layout extends behind them; older
        // devices keep the default bars.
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
        setContentView(R.layout.activity_choose_circle);
        // This intent value is overwritten two lines later by the "id" preference, so the
        // preference is what reaches the server and CircleMoreActivity.
        userid = getIntent().getStringExtra("userid");
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("info",MODE_PRIVATE);
        usertype = preferences.getString("userType",null);
        info = preferences.getString("info","");
        userid = preferences.getString("id",null);
        Log.e(TAG,"在SharedPreferences语句中的info："+info);

        circleList.clear();
        initView();
        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread, so a toast requested from the background parse is shown on the UI thread. Only
        // what == 3 is acted on.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 3) {
                    Toast.makeText(getApplicationContext(), "请先关注圈子！", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Initial load: the request carries only the stored user id, with no name filter.
        new CircleAsyncTask().execute();

    }

    private void initView() {
        //根据xml对象的预先定义方法来取出控件的值
        recycler = (RecyclerView) findViewById(R.id.recycler_publish_circle_myfollow);
        ivBack = (ImageView) findViewById(R.id.iv_choose_circle_back);

        tvsearchcircle = (TextView)findViewById(R.id.tv_choosecircle_searchenter);
        tvsearchcircle.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {

                // The text is copied into a field here because the task reads it later on its
                // worker thread.
                commcontent = etsearchcircle.getText().toString();
                Log.e("commcontent获取的圈子名字：",commcontent);
                Log.v(TAG,"进来了获取的圈子名字：：：");
                circleList.clear();
                // Blanks the grid while the request runs; adapter stays null until the first task
                // has finished, hence the check.
                if (adapter != null) adapter.notifyDataSetChanged();
                new CircleChooseAsyncTask().execute();
            }
        });
        tvsearchdistory = (TextView)findViewById(R.id.tv_choosecircle_distpry);
        tvsearchdistory.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                commcontent1=etsearchcircle.getText().toString();
                // With an empty box this button closes the screen. Otherwise it clears the box and
                // reruns the search with an empty name.
                if(commcontent1.equals("")){
                    finish();
                }
                else {
                    etsearchcircle.setText("");
                    commcontent="";
                    circleList.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    new CircleChooseAsyncTask().execute();
                }
            }
        });
        etsearchcircle = (EditText)findViewById(R.id.et_choosecircle_search);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        ivMore = (ImageView) findViewById(R.id.iv_choose_more);
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(ChooseCircleActivity.this,CircleMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("myid", userid);
                intent.putExtras(bundle);
                // When CircleMoreActivity returns, onResume runs again and restarts this screen,
                // so the circle list is fetched anew.
                startActivityForResult(intent, 6);
            }
        });
    }

    //自定义后台部分自动与圈子界面部分联动
    class CircleChooseAsyncTask extends AsyncTask<String,Void,List<CircleBean>>{
        /**
         * Escaping backslashes before quotes matters: doing it in the other order would double the
         * backslash just added. For example, O'Brien is sent as O\'Brien, and a\b is sent as a\\b.
         */
        @Override
        protected List<CircleBean> doInBackground(String... params) {
            //转义搜索内容中的反斜杠和单引号
            String circleName = commcontent.replace("\\", "\\\\").replace("'", "\\'");
           String option="{'info':{'UserId':'"+userid+"','CircleName':'"+circleName+"'}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody=RequestBody.create(JSON, option);
            Request request=new Request.Builder()
                    .url(APIURL+"SearchCircle")
                    .post(requestBody)
                    .build();
            // Returned on every path, so a failed request or a non-success status ends with an
            // empty grid instead of an exception.
            List<CircleBean> list = new ArrayList<>();
            try {
                Response response=client.newCall(request).execute();
                if(response.isSuccessful()){
                    // string() reads the whole body into memory, and parsing then runs here on the
                    // worker thread.
                    String string = response.body().string();
                    //调用解析JOSN数据的方法
                    parseMediaJSON(string, list);
                }
                // Reached for both success and non-success statuses; an IOException from execute
                // skips it because no response exists.
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return list;
        }
        @Override
        protected void onPostExecute(List<CircleBean> list) {
            super.onPostExecute(list);
            // The field is replaced, not filled, so the list emptied by the click handler is
            // dropped and the new adapter gets this one.
            circleList = list;
            // Three vertical columns. A new manager and adapter are built on every load instead of
            // reusing the old ones.
            final StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(3,
                    StaggeredGridLayoutManager.VERTICAL);
            adapter = new CircleFollowAdapter(getApplicationContext(), circleList,
                    android.R.attr.width);
            recycler.setLayoutManager(manager);
            recycler.setAdapter(adapter);
            //侦听适配器中的item点击事件
            adapter.ChooseOnClick(new CircleFollowAdapter.ClickListener() {
                @Override
                public void ClickListener(View view, int position) {
                    //永远回传当前点击位置的数据
                        if(circleList.get(position).Administration.toString().equals("1")
                                && !(info.equals("3         "))){
                            Log.e(TAG,"在jsonArray判断与语句中的info："+info);
                            Log.e(TAG,"在jsonArray判断与语句中的圈子id："+circleList.get(position).CircleId.toString());
                            Toast.makeText(getApplicationContext(),"您不是管理员，不能选择该圈子，请关注其它圈子再选择！",Toast.LENGTH_SHORT).show();
                        }
                        else if (circleList.get(position).CircleId.toString().equals("183")){
                            Toast.makeText(getApplicationContext(),"不能选择供给需求圈子！",Toast.LENGTH_SHORT).show();
                        }
                        else {
                            //创建新的意图
                            Intent intent = new Intent();
                            intent.putExtra("circleid", circleList.get(position).CircleId);
                            intent.putExtra("circlename", circleList.get(position).Circlename);
                            // The caller receives the choice in the extras "circleid" and
                            // "circlename" once this screen finishes.
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                }
            });
        }
    }
    //自定义后台部分自动与圈子界面部分联动
    class CircleAsyncTask extends AsyncTask<String,Void,List<CircleBean>>{
        /**
         * Same request as the search task but without CircleName, and its onPostExecute applies
         * the same click rules.
         */
        @Override
        protected List<CircleBean> doInBackground(String... params) {
            //创建一个OKhttp客户端
            String option="{'info':{'UserId':'"+userid+"'}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody=RequestBody.create(JSON, option);
            Request request=new Request.Builder()
                    .url(APIURL+"SearchCircle")
                    .post(requestBody)
                    .build();
            List<CircleBean> list = new ArrayList<>();
            try {
                Response response=client.newCall(request).execute();
                if(response.isSuccessful()){
                    String string = response.body().string();
                    //调用解析JOSN数据的方法
                    parseMediaJSON(string, list);
                }
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return list;
        }
        @Override
        protected void onPostExecute(List<CircleBean> list) {
            super.onPostExecute(list);
            // Like the search task, this drops the previous list and builds a fresh adapter over
            // the returned one.
            circleList = list;
            final StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(3,
                    StaggeredGridLayoutManager.VERTICAL);
            adapter = new CircleFollowAdapter(getApplicationContext(), circleList,
                    android.R.attr.width);
            recycler.setLayoutManager(manager);
            recycler.setAdapter(adapter);
            //侦听适配器中的item点击事件
            adapter.ChooseOnClick(new CircleFollowAdapter.ClickListener() {
                @Override
                public void ClickListener(View view, int position) {
                    //永远回传当前点击位置的数据
                    if(circleList.get(position).Administration.toString().equals("1")
                            && !(info.equals("3         "))){
                        Log.e(TAG,"在jsonArray判断与语句中的info："+info);
                        Log.e(TAG,"在jsonArray判断与语句中的圈子id："+circleList.get(position).CircleId.toString());
                        Toast.makeText(getApplicationContext(),"您不是管理员，不能选择该圈子，请关注其它圈子再选择！",Toast.LENGTH_SHORT).show();
                    }
                    else if (circleList.get(position).CircleId.toString().equals("183")){
                        Toast.makeText(getApplicationContext(),"不能选择供给需求圈子！",Toast.LENGTH_SHORT).show();
                    }
                    else {
                        //创建新的意图
                        Intent intent = new Intent();
                        intent.putExtra("circleid", circleList.get(position).CircleId);
                        intent.putExtra("circlename", circleList.get(position).Circlename);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
        }
    }
    //定义解析JSON的方法
    private void parseMediaJSON(String data, List<CircleBean> list) {
        // Expects an object whose "d" member is a string that itself holds a JSON array, which is
        // parsed a second time. Each element needs CircleId, CircleName and Administration. A
        // missing key throws, so the catch ends parsing with the earlier rows already in the list.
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
                    // A new bean for each row, so the list holds distinct objects even though
                    // mBeans is reused.
                    mBeans = new CircleBean();
                    JSONObject obj = array1.getJSONObject(i);
                    Log.e("111===","CircleId:"+obj.getString("CircleId"));
                    Log.e("111===","CircleName:"+obj.getString("CircleName"));
                    mBeans.CircleId = (obj.getString("CircleId"));
                    mBeans.Circlename = (obj.getString("CircleName"));
                    mBeans.Administration=(obj.getString("Administration"));
                    list.add(mBeans);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 实现刷新页面的方法
     */
    private boolean firstLanuch  = false;
    /**
     * The first onResume, right after onCreate, only sets the flag. Any later resume, for example
     * after returning from CircleMoreActivity, restarts the screen so the list is reloaded.
     */
    @Override
    public void onResume() {
        Log.e("MainActivity","onResume is running");
        super.onResume();
        if(firstLanuch){
            restartActivity(ChooseCircleActivity.this);
        }
        firstLanuch =true;
    }

    /**
     * The new intent carries no extras, so the fresh instance takes its ids only from preferences.
     */
    public static void restartActivity(Activity act) {
        Intent intent = new Intent();
        intent.setClass(act, act.getClass());
        // The new copy answers the caller of this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        act.startActivity(intent);
        // Called right after startActivity so the swap between the old and new instance shows no
        // animation.
        act.overridePendingTransition(0, 0);
        act.finish();
    }
}
