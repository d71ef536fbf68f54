/*
 * Shows a paged list of policy items for one fixed source, with pull-to-refresh and load-more on
 * scroll. Each ZztAsyncTask posts the current pagenum, pagesize and source to the
 * SearchZhengCeList service. parseZztJSON turns the reply into ZztBean objects and sends them as
 * one message to zztHandler, which appends them to zztList on the main thread and redraws the
 * adapter. zztList, pagenum and isLoading are shared by the scroll listener, the refresh listener,
 * the task and the handler. zztHandler must exist before the first task runs, so onCreate creates
 * it before starting that task.
 */
package com.garviro.cyvod.net.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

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

public class MOSTActivity extends AppCompatActivity {
    private static final String TAG="MOSTActivity";
    RecyclerView recyclerZzt;
    /**
     * The same list instance is handed to the adapter, so appending or clearing it here and then
     * calling notifyDataSetChanged is how the screen updates.
     */
    ArrayList<ZztBean> zztList = new ArrayList<>();
    private static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    private static final String APIURL="http://api.service.example/WebService.asmx/";
    /**
     * Zero-based page index sent as PageNo; reset to 0 on refresh and incremented once before each
     * load-more request.
     */
    private int pagenum=0;
    /**
     * Number of items requested per page, sent as PageSize.
     */
    private int pagesize=7;
    String source;
    ZztListAdapter zztAdapter;
    /**
     * Stops the scroll listener from queuing another load-more while one is pending; set in the
     * listener and cleared in onPostExecute.
     */
    boolean isLoading;
    SwipeRefreshLayout mRefeshLayout;
    Handler handler = new Handler();
    int width;
    ZztBean mBeans;
    Handler zztHandler;
    String tagname;
    String cyvodurl="http://www.service.example/NewWeb/img/News/";
    TextView tvTagname;
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_most);
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        //获取宽度
        width = dm.widthPixels-10;
        initView();
        tagname="国家科技部";
        tvTagname.setText(tagname);
        // The tag name doubles as the Source filter sent with every request.
        source=tagname;
        // This layout manager is replaced in initRefresh by the instance the scroll listener
        // queries.
        recyclerZzt.setLayoutManager(new LinearLayoutManagerWrapper(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        zztAdapter=new ZztListAdapter(getApplicationContext(),zztList,width);
        recyclerZzt.setAdapter(zztAdapter);

        initRefresh();
        zztHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what==1)
                {
                    // Pages are appended, not swapped in, so earlier pages stay visible after a
                    // load-more.
                    zztList.addAll((List<ZztBean>) message.obj);
                    zztAdapter.notifyDataSetChanged();
                    mRefeshLayout.setRefreshing(false);
                }
            }
        };
        // First load, with pagenum still 0.
        new ZztAsyncTask().execute();
    }
    private void initRefresh(){
        mRefeshLayout=(SwipeRefreshLayout) findViewById(R.id.layout_refresh_more);
        mRefeshLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                    //执行访问网络的操作
                zztList.clear();
                zztAdapter.notifyDataSetChanged();
                // The page is reset so the refetch starts from the first page into the
                // just-cleared list.
                pagenum=0;
                new ZztAsyncTask().execute();
                // The spinner is hidden at once, before the new data arrives.
                mRefeshLayout.setRefreshing(false);
            }
        });
        // Kept final so the scroll listener can ask this exact manager for the last visible
        // position.
        final LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getApplicationContext());
        recyclerZzt.setLayoutManager(layoutManager);
        recyclerZzt.setAdapter(zztAdapter);
        recyclerZzt.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // True when the last adapter item is on screen, e.g. 7 items loaded and position 6
                // visible.
                if (layoutManager.findLastVisibleItemPosition()+1 == zztAdapter.getItemCount()){
                        if (mRefeshLayout.isRefreshing()) { //下拉刷新要执行的操作
                            //刷新布局管理器,在滚动监听外执行刷新操作
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    zztAdapter.notifyDataSetChanged();
                                }
                            });
                            return;
                        } else {
                            if (!isLoading) { //上拉加载要执行的操作
                                isLoading = true;
                                Log.e(TAG,"loding.................");
                                // After a 1 s delay the page number is advanced on the main thread
                                // and then the next page is requested.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //加载更多操作
                                        Log.e(TAG,""+pagenum);
                                        pagenum++;
                                        new ZztAsyncTask().execute();
                                    }
                                }, 1000);
                            }
                        }

                }
            }
        });
    }
    private void initView() {
        recyclerZzt=(RecyclerView) findViewById(R.id.recycler_view_more);
        tvTagname=(TextView)findViewById(R.id.tv_tagname_MOST);
        ivBack=(ImageView) findViewById(R.id.iv_show_back_MOST);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MOSTActivity.this.finish();
            }
        });
    }
    class ZztAsyncTask extends AsyncTask<String, Void, List<ZztBean>> {

        @Override
        protected List<ZztBean> doInBackground(String... strings) {
            // The body is a single-quoted JSON-like string with every value quoted, e.g. page 2
            // gives 'PageNo':'2','PageSize':'7'.
            String data = "{'info':{'PageNo':'" + pagenum +
                    "','PageSize':'"+pagesize+"','Source':'"+source+"'}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, data);
            Request request = new Request.Builder()
                    .url(APIURL+"SearchZhengCeList")
                    .post(body)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                // The finally block closes the response even if reading or parsing the body fails.
                try {
                    if (response.isSuccessful()){
                        String backStr=response.body().string();
                        parseZztJSON(backStr);
                    }
                } finally {
                    response.close();
                }


            } catch (IOException e) {
                e.printStackTrace();
            }
            return zztList;
        }

        @Override
        protected void onPostExecute(List<ZztBean> media) {

            super.onPostExecute(media);
            // Runs after every task, with or without new data, so scrolling can trigger load-more
            // again.
            isLoading = false;
        }


    }
    //解析政策法规的JSON
    private void parseZztJSON(String backStr) {
        try{
            JSONObject jsonBack = new JSONObject(backStr);
            // The "d" field holds the item array encoded as a string, so it is parsed a second
            // time.
            String backStr2=jsonBack.getString("d");
            JSONArray arraynew=new JSONArray(backStr2);
            List<ZztBean> beans = new ArrayList<>();
            for (int i=0;i<arraynew.length();i++){
                mBeans = new ZztBean();
                JSONObject object = arraynew.getJSONObject(i);
                mBeans.ZztId = object.getString("id");
                mBeans.ZztTitle = object.getString("title");
                // A type of "0" or "1" selects one of the first two labels; any other value falls
                // through to the third.
                if(object.getString("type").toString().equals("0")){
                    mBeans.ZztType = "政策";
                }else if (object.getString("type").toString().equals("1")){
                    mBeans.ZztType ="指南";
                }else {
                    mBeans.ZztType ="通知";
                }
                mBeans.ZztLaiyuan = object.getString("laiyuan");
                mBeans.ZztTime = object.getString("fabu_time");
                //拼接图片的全路径
                mBeans.ZztPicture = cyvodurl+object.getString("home_img");
                beans.add(mBeans);
                Log.e(TAG, object.getString("type") );
            }
            // One message carries the whole page; an empty array still sends an empty list, which
            // adds nothing but stops the refresh spinner.
            Message msg = new Message();
            msg.what=1;
            msg.obj=beans;
            zztHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
