/*
 * Shows the members of one circle in a list and lets the user remove a member from it. onCreate
 * reads the stored user id and the circle and creator ids from the intent, wires the list and
 * swipe-to-refresh, then starts CircleFollowAsyncTask. That task posts the circle id to a web
 * service on a background thread; parseMediaJSON turns the reply into beans and passes them
 * through dynaHandler to the main thread, which appends them to FollowList. Tapping delete on a
 * row stores that member's id in Userid and starts CancelUserAsyncTask, whose reply
 * parseResultJSON reports to cancelhandler; on success the whole list is cleared and fetched
 * again.
 */
package com.garviro.cyvod.net.activity;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.CircleFollowListAdapter;
import com.garviro.cyvod.net.bean.CircleFollowBean;
import com.garviro.cyvod.net.utils.LinearLayoutManagerWrapper;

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

public class CircleFollowListActivity extends AppCompatActivity {
    final public static String TAG = "CircleFollowList";
    /**
     * Media type used for the request bodies of both background tasks.
     */
    private static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    RecyclerView recyclerView;
    CircleFollowListAdapter circleFollowListAdapter;
    SwipeRefreshLayout mRefeshLayout;
    /**
     * userid is null when no "id" was stored; resultShow keeps the last "d" value from a removal
     * reply and is also what CancelUserAsyncTask returns.
     */
    String userid, resultShow;
    /**
     * Prefix joined to each member's imageName in parseMediaJSON, so an imageName of "a.png"
     * becomes this prefix followed by "a.png".
     */
    String cyvodurl = "http://www.media-portal.example/";     //公用路径
    /**
     * 圈子成员列表
     */
    ArrayList<CircleFollowBean> FollowList = new ArrayList<>();
    /**
     * Reassigned for every parsed array element, so after parsing it holds the last member read.
     */
    CircleFollowBean mBeans;
    /**
     * Userid is the member chosen for removal; it is set on the main thread before
     * CancelUserAsyncTask starts and read by that task's background thread.
     */
    String circleid, createrid, Userid;
    /**
     * Both handlers are created in onCreate on the main thread, so their handleMessage runs there
     * even though the parse methods send to them from background threads.
     */
    Handler dynaHandler, cancelhandler;
    /**
     * Counts scroll-triggered loads and is reset on refresh; neither request sends it.
     */
    private int pagenum = 0;
    ImageView ivBack;
    private int pagesize = 5;
    /**
     * Built during field initialisation on the main thread, so the delayed scroll load runs on the
     * main thread.
     */
    private Handler handlershow = new Handler();
    /**
     * Stops a second delayed load from being scheduled while one is already pending.
     */
    boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // From API 21, content is laid out behind a transparent status bar and navigation bar.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_circle_follow_list);
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        userid = sharedPreferences.getString("id", null);
        // If the activity is started without extras, bundle is null and the next line throws.
        Bundle bundle = getIntent().getExtras();
        circleid = bundle.getString("circleid");
        createrid = bundle.getString("createrid");
        // initView must run first because the lines below use recyclerView.
        initView();
        LinearLayoutManager circlelayoutManager = new LinearLayoutManager(this.getApplicationContext());
        // The adapter is given FollowList itself, so later changes to the list show once
        // notifyDataSetChanged is called.
        circleFollowListAdapter = new CircleFollowListAdapter(this.getApplicationContext(), FollowList, android.R.attr.width, userid);
        recyclerView.setLayoutManager(circlelayoutManager);
        recyclerView.setAdapter(circleFollowListAdapter);
        // initRefresh sets this adapter on the list again and its listeners read it, so it must
        // run after the adapter exists.
        initRefresh();
        cancelhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what 0 means the removal failed and what 2 means it succeeded; both codes are
                // sent by parseResultJSON.
                if (msg.what == 0) {
                    Toast.makeText(getApplicationContext(), "移除好友失败", Toast.LENGTH_SHORT).show();
                } else if (msg.what == 2) {
                    Toast.makeText(getApplicationContext(), "移除好友成功", Toast.LENGTH_SHORT).show();
                    // After a successful removal the whole list is fetched again rather than just
                    // the one row being dropped.
                    FollowList.clear();
                    circleFollowListAdapter.notifyDataSetChanged();
                    new CircleFollowAsyncTask().execute();
                    Log.e(TAG, "移除好友成功lllll");
                }
            }
        };
        dynaHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what 1 carries a freshly parsed list and what 3 marks a failed parse.
                if (msg.what == 1) {
                    // Appends rather than replaces, so each caller clears FollowList before
                    // starting a fetch, and onCreate starts from an empty list.
                    FollowList.addAll((List<CircleFollowBean>) msg.obj);
                    circleFollowListAdapter.notifyDataSetChanged();
                    mRefeshLayout.setRefreshing(false);
                    Log.e(TAG, "CircleShowActivityItem:" + circleFollowListAdapter.getItemCount());
                } else if (msg.what == 3) {
                    mRefeshLayout.setRefreshing(false);
                    Toast.makeText(getApplicationContext(), "获取成员失败", Toast.LENGTH_SHORT).show();
                }

            }
        };
        // Started only after both handlers exist, because the parse path sends to dynaHandler.
        new CircleFollowAsyncTask().execute();


    }

    private void initView() {
        recyclerView = findViewById(R.id.recycler_follow_more);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initRefresh() {
        mRefeshLayout = findViewById(R.id.layout_circle_follow_refresh);
        mRefeshLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        // A swipe empties the list, refetches and resets pagenum, then hides the spinner at once
        // instead of waiting for dynaHandler.
        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FollowList.clear();
                circleFollowListAdapter.notifyDataSetChanged();
                new CircleFollowAsyncTask().execute();
                pagenum = 0;
                pagenum = 0;
                mRefeshLayout.setRefreshing(false);
            }
        });
        // Replaces the layout manager set in onCreate; the scroll listener below asks this manager
        // object for the last visible position.
        LinearLayoutManager cirlicelinearlayoutManager = new LinearLayoutManagerWrapper(this.getApplicationContext());
        recyclerView.setLayoutManager(cirlicelinearlayoutManager);
        recyclerView.setAdapter(circleFollowListAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("test：", "CircleShowActivityonScrolled");
                int lastVisibleItem = cirlicelinearlayoutManager.findLastVisibleItemPosition();
                //滑到列表最后一项时加载更多
                if (lastVisibleItem + 1 == circleFollowListAdapter.getItemCount()) {
                    Log.e("test：", "CircleShowActivity执行加载……" + lastVisibleItem);
                    // While a refresh is showing, the list is only redrawn and no fetch is
                    // started.
                    if (mRefeshLayout.isRefreshing()) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                circleFollowListAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        if (!isLoading) {
                            isLoading = true;

                            // The load runs one second later on the main thread.
                            handlershow.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pagenum++;
                                    // the request has no page: each load answers every member
                                    FollowList.clear();
                                    new CircleFollowAsyncTask().execute();
                                    Log.e("test", "加载更多完成！");
                                    // Cleared right after the task starts, not when its reply
                                    // arrives, so another load can be scheduled while a fetch is
                                    // still running.
                                    isLoading = false;
                                }
                            }, 1000);
                        }
                    }
                }
            }


        });

    }


    /**************************************************************************
     * 圈子成员数据获取（解析）
     * @method parseMediaJSON() 解析圈子当中的所有用户信息
     */

    private void parseMediaJSON(String jsontext) {
        // A new list is built for each reply, so dynaHandler receives its own list rather than the
        // shared one.
        ArrayList<CircleFollowBean> parsedList = new ArrayList<>();
        try {
            JSONObject jsonObject2 = new JSONObject(jsontext);
            // The reply is an object whose "d" field is a string that holds a JSON array, so it is
            // parsed a second time, e.g. {"d":"[{\"UserId\":...}]"}.
            String dynalog = jsonObject2.getString("d");
            JSONArray jsonArray = new JSONArray(dynalog);
            for (int i = 0; i < jsonArray.length(); i++) {
                mBeans = new CircleFollowBean();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Log.e("动态信息获取aaa：", jsonObject.toString());
                // getString throws when a key is missing, which sends the whole reply to the
                // catch, so no partial list is delivered.
                mBeans.FollowUserId = jsonObject.getString("UserId");
                mBeans.FollowimageName = cyvodurl + jsonObject.getString("imageName");
                mBeans.FollowUserName = jsonObject.getString("UserName");
                parsedList.add(mBeans);
                Log.e(TAG, "mBeans.FollowUserName" + mBeans.FollowUserName);
            }
            // Called from doInBackground, so results reach the list only through the handler on
            // the main thread.
            Message message = new Message();
            message.what = 1;
            message.obj = parsedList;
            dynaHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a "d" that is not an array, ends in what 3.
            dynaHandler.sendEmptyMessage(3);
        }
    }

    /**************************************************************************
     * 成员操作结果返回
     * * @method parseResultJSON（） 成员操作（移除操作）结果返回
     */
    private void parseResultJSON(String jsonText) {
        try {
            JSONObject resultObject = new JSONObject(jsonText);
            resultShow = resultObject.getString("d");
            Message message = new Message();
            // The comparison includes the quote characters, so "d" must be True wrapped in double
            // quotes; a bare True counts as failure.
            if (resultShow.equals("\"True\"")) {
                message.what = 2;
                cancelhandler.sendMessage(message);
            } else {
                message.what = 0;
                cancelhandler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            cancelhandler.sendEmptyMessage(0);
        }
    }

    /**
     * 根据圈子ID获取用户信息
     */
    class CircleFollowAsyncTask extends AsyncTask<String, Void, List<CircleFollowBean>> {
        @Override
        protected List<CircleFollowBean> doInBackground(String... strings) {

            // JSONObject.quote escapes the id and wraps it in double quotes, and String.valueOf
            // turns a null id into "null"; circleid 12 gives {'info':{'CircleId':"12"}}.
            String requestbody = "{" +
                    "'info':{" +
                    "'CircleId':" + JSONObject.quote(String.valueOf(circleid)) +
                    "}}";
            OkHttpClient okHttpClient = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, requestbody);
            Request request = new Request.Builder()
                    .url("http://api.media-portal.example/WebService.asmx/SearchCircleUser")
                    .post(body)
                    .build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                // A non-success response, like an IOException, sends no message, so the list stays
                // as it was.
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseMediaJSON(responseData);

                }
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns the shared list; onPostExecute ignores its argument and reads the field.
            return FollowList;
        }

        @Override
        protected void onPostExecute(List<CircleFollowBean> circleFollowBeans) {
            super.onPostExecute(circleFollowBeans);
            // Runs on the main thread. Because the new adapter is also built on FollowList, it
            // shows whatever dynaHandler has appended.
            LinearLayoutManager circlelayoutManager = new LinearLayoutManager(getApplicationContext());
            circleFollowListAdapter = new CircleFollowListAdapter(CircleFollowListActivity.this, FollowList, android.R.attr.width, userid);
            recyclerView.setLayoutManager(circlelayoutManager);
            recyclerView.setAdapter(circleFollowListAdapter);
            //点击删除用户列表
            circleFollowListAdapter.deleteOnClick(new CircleFollowListAdapter.MyClickListener() {
                @Override
                public void clickListener(View view, int positon) {
                    // The position indexes FollowList; Userid is set before the task starts so its
                    // background thread can read it.
                    Userid = FollowList.get(positon).FollowUserId;
                    Log.e(TAG, "用户姓名");
                    new CancelUserAsyncTask().execute();
                }
            });
        }
    }

    /**
     * 从圈子中移除成员
     */
    class CancelUserAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPostExecute(String name) {
            super.onPostExecute(name);
        }

        @Override
        protected String doInBackground(String... strings) {


            // With Userid 5, circleid 12 and createrid 7 this gives
            // {'info':{'UserId':"5",'CircleId':"12",'CreaterId':"7"}}.
            String info = "{" +
                    "'info':{" +
                    "'UserId':" + JSONObject.quote(String.valueOf(Userid)) + "," +
                    "'CircleId':" + JSONObject.quote(String.valueOf(circleid)) + "," +
                    "'CreaterId':" + JSONObject.quote(String.valueOf(createrid)) +
                    "}}";
            OkHttpClient okHttpClient = new OkHttpClient(); // 1、创建OkHttpClient对象
            RequestBody body = RequestBody.create(JSON, info);
            Request request = new Request.Builder()
                    .url("http://api.media-portal.example/WebService.asmx/DeleteCircleUser")
                    .post(body)//执行POST请求
                    .build();
            try {
                Response response = okHttpClient.newCall(request).execute(); // 3、创建call并发送请求到服务器
                if (response.isSuccessful()) { // 响应信息包含在response中
                    String responseData = response.body().string(); // 4、将服务器端返回的数据解析到responseData当中
                    parseResultJSON(responseData);
                    Log.e(TAG, responseData);
                }
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // When no reply was parsed, this is null on a first removal or the value left by an
            // earlier one.
            return resultShow;
        }
    }
}
