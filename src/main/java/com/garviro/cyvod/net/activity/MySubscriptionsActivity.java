/*
 * Shows a paged, pull-to-refresh list of subscribed items, each labelled as policy, guide or
 * notice. onCreate reads the stored user id and the tag name, binds ZztListAdapter to zztList and
 * starts ZztSubAsyncTask. The task posts page number, page size and user id to SubZhengCeList with
 * a blocking OkHttp call, and parseZztSubJSON turns the "d" array into ZztBean items that
 * zztHandler appends on the main thread. Reaching the last item fetches the next page after one
 * second, guarded by isLoading, while pulling down clears the list and starts again at page 0;
 * failures reach the handler as what 2 and show a toast.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.ZztListAdapter;
import com.garviro.cyvod.net.bean.ZztBean;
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

public class MySubscriptionsActivity extends AppCompatActivity {
    private static final String APIURL = "http://api.portal.example/WebService.asmx/";
    public static final String TAG = "SearchZCZNActivity";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    ZztListAdapter zztAdapter;
    RecyclerView recyclerZzt;
    TextView tvTagname;
    ImageView ivBack;
    ImageView ivShare;
    String tagname;
    String source;
    /**
     * Prefix joined to each item's home_img path to build ZztPicture.
     */
    String cyvodurl = "http://www.portal.example/NewWeb/img/News/";
    ArrayList<ZztBean> zztList = new ArrayList<>();
    ZztBean mBeans;
    /**
     * Zero-based page index sent as PageNo; the scroll listener increments it and refresh resets
     * it to 0.
     */
    private int pagenum = 0;
    /**
     * Items requested per page, sent as PageSize.
     */
    private int pagesize = 7;

    /**
     * what 1 carries a page to append, what 2 shows the failure toast, and what 0 (empty page)
     * does nothing.
     */
    Handler zztHandler;//政策指南订阅消息处理
    SwipeRefreshLayout mRefeshLayout;//下拉刷新列表
    /**
     * Set before a next-page fetch is scheduled and cleared in onPostExecute, so scroll callbacks
     * at the end schedule only one fetch at a time.
     */
    boolean isLoading;
    Handler handler = new Handler();


    String userid;//登陆用户id
    int width;//屏幕宽度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            // 由窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏颜色，实现统一样式
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_my_subscriptions);

        //取用户id
        SharedPreferences sharCollection=getApplicationContext().getSharedPreferences("info",MODE_PRIVATE);
        // Null when no user is logged in; it is still concatenated into the request body as
        // MyStatus.
        userid = sharCollection.getString("id", null);

        WindowManager wm= getWindowManager();
        DisplayMetrics dm=new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Item width for the adapter, e.g. a 1080-pixel screen gives 1070.
        width=dm.widthPixels-10;

        // Binds recyclerZzt and tvTagname, which the following lines use.
        initView();
        //获得Acitivity传来的值
        Intent intent = getIntent();
        // The starting intent must carry a bundle under "标签名" with "tagsname"; otherwise mybundle
        // is null and the next line throws.
        Bundle mybundle = intent.getBundleExtra("标签名");
        tagname = mybundle.getString("tagsname");
        tvTagname.setText(tagname);

        // initRefresh replaces this manager with the one the scroll listener keeps.
        recyclerZzt.setLayoutManager(new LinearLayoutManagerWrapper(getApplicationContext(), RecyclerView.VERTICAL, false));
        zztAdapter = new ZztListAdapter(getApplicationContext(), zztList,width);
        recyclerZzt.setAdapter(zztAdapter);
        // Needs zztAdapter already built, because it attaches the adapter and the scroll listener
        // reads its item count.
        initRefresh();
        zztHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    zztList.addAll((List<ZztBean>) msg.obj);
                    zztAdapter.notifyDataSetChanged();
                    // Also hides the refresh spinner once a page has been appended.
                    mRefeshLayout.setRefreshing(false);
                } else if (msg.what == 2) {
                    Toast.makeText(MySubscriptionsActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                } else {

                }
            }
        };
        // Started after zztHandler is assigned, since both the task and the parse step send
        // messages to it.
        new ZztSubAsyncTask().execute();

    }


    private void initRefresh() {
        mRefeshLayout = findViewById(R.id.layout_mysubsvriptions_refresh);
        mRefeshLayout.post(new Runnable() {
            @Override
            public void run() {

            }
        });
        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied and the adapter notified before the first page is fetched
                // again.
                zztList.clear();
                zztAdapter.notifyDataSetChanged();
                pagenum = 0;
                new ZztSubAsyncTask().execute();
                // Hides the spinner at once; the new page arrives later through zztHandler.
                mRefeshLayout.setRefreshing(false);
            }
        });
        //给recyclerView设置布局管理器
        final LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getApplicationContext());
        recyclerZzt.setLayoutManager(layoutManager);
        recyclerZzt.setAdapter(zztAdapter);

        recyclerZzt.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // True when the last adapter position is visible, e.g. with 7 items and last
                // visible index 6, 6 + 1 == 7.
                if ((lastVisibleItemPosition + 1) == zztAdapter.getItemCount()) {
                    boolean isRefreshing = mRefeshLayout.isRefreshing();
                    // No next page is requested while a pull-to-refresh is showing; the adapter is
                    // only re-notified on a later frame.
                    if (isRefreshing) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                zztAdapter.notifyDataSetChanged();
                            }
                        });
                        return;
                    }
                    if (!isLoading) {
                        isLoading = true;
                        Log.e(TAG, "loding.................");
                        // Waits one second; pagenum is incremented inside the runnable, so the
                        // request asks for the page after the last one loaded.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.e(TAG, pagenum + "");
                                pagenum++;
                                new ZztSubAsyncTask().execute();
                            }
                        }, 1000);

                    }
                }
            }
        });

    }

    /**
     * Fetches one page on a background thread; items reach the list through zztHandler, and
     * onPostExecute only clears the loading guard.
     */
    class ZztSubAsyncTask extends AsyncTask<String, Void, List<ZztBean>> {
        @Override
        protected List<ZztBean> doInBackground(String... params) {// params为传入的参数
            // Reads pagenum and userid when the task runs, e.g. pagenum 1 gives PageNo '1' and
            // PageSize '7'.
            String json = "{'info':{'PageNo':'"+String.valueOf(pagenum)+"',"
                    + "'PageSize':'"+pagesize+"',"
                    + "'MyStatus':'"+userid+"'"
                    +"}}";//初始化为需要传输字节码的数据
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, json);
            Request request = new Request.Builder()
                    .url(APIURL + "SubZhengCeList")//请求地址
                    .post(body)
                    .build();
            //同步请求
            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseZztSubJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Sent from the background thread; the toast is shown when the handler runs on the
                // main thread.
                zztHandler.sendEmptyMessage(2);
            }
            return zztList;
        }

        @Override
        protected void onPostExecute(List<ZztBean> zztBeanList) {
            super.onPostExecute(zztBeanList);
            // Cleared whether or not the fetch succeeded, so the next scroll to the end can try
            // again.
            isLoading = false;

        }
    }


    private void initView() {
        recyclerZzt = (RecyclerView) findViewById(R.id.recycler_mysubsvriptions);
        tvTagname = (TextView) findViewById(R.id.tv_mysubsvriptions);
        ivBack = (ImageView) findViewById(R.id.iv_mysubsvriptions_back_home);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The reply holds the array as a JSON string under "d", so it is parsed twice. Any missing key
     * or malformed text lands in the catch, which drops the page and sends what 2.
     */
    private void parseZztSubJSON(String jsonData) {
        try {
            JSONObject object = new JSONObject(jsonData);
            String value = object.getString("d");
            JSONArray array = new JSONArray(value);// 创建数组
            ArrayList<ZztBean> pageList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                mBeans = new ZztBean();
                JSONObject obj = array.getJSONObject(i);// 声明一个所需的对象
                mBeans.ZztId = obj.getString("id");
                mBeans.ZztTitle = obj.getString("title");

                // A type of "0" maps to 政策 (policy) and "1" to 指南 (guide); any other present value
                // maps to 通知 (notice).
                if (obj.getString("type").toString().equals("0")) {
                    mBeans.ZztType = "政策";
                } else if (obj.getString("type").toString().equals("1")) {
                    mBeans.ZztType = "指南";
                } else {
                    mBeans.ZztType = "通知";
                }
                mBeans.ZztLaiyuan = obj.getString("laiyuan");
                mBeans.ZztTime = obj.getString("fabu_time");
                mBeans.ZztPicture = cyvodurl + obj.getString("home_img");
                pageList.add(mBeans);
                Log.e(TAG, obj.getString("type"));

            }
            Message message = new Message();
            // An empty array sends what 0 with no items, which the handler ignores.
            if (value.equals("[]")) {
                message.what = 0;
                zztHandler.sendMessage(message);
            } else {
                message.what = 1;
                message.obj = pageList;
                zztHandler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            zztHandler.sendEmptyMessage(2);
        }
    }
}
