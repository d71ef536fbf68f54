/*
 * Shows a paged list of media items for one fixed tag, fetched from a web service. onCreate sets
 * up the list and adapter, starts a MediaAsyncTask for page 0, and posts a behaviour record when a
 * saved user id exists. Each task sends pagenum, pagesize and tagname from a worker thread.
 * parseMediaJSON turns the reply into MediaBean objects and sends them to mediaHandler, which
 * appends them to mediaList on the UI thread and redraws. Scrolling to the last item raises
 * pagenum after a one-second delay and starts another task, while pull-to-refresh clears the list
 * and resets pagenum to 0.
 */
package com.garviro.cyvod.net.activity;

import android.content.SharedPreferences;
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
import com.garviro.cyvod.net.adapter.IndexMediaAdapter;
import com.garviro.cyvod.net.bean.MediaBean;
import com.garviro.cyvod.net.ui.ViewFlow;
import com.garviro.cyvod.net.utils.LinearLayoutManagerWrapper;
import com.garviro.cyvod.net.utils.NetRequest;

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
import org.json.JSONObject;

/*
 * 描述： 内容展示，聚合列表的内容展示。
 */
public class HighTechnologyActivity extends AppCompatActivity implements IndexMediaAdapter.OnItemClickListener {

    /**
     * Changed only on the UI thread. Each page parsed by parseMediaJSON is appended here by
     * mediaHandler, and only a pull-to-refresh clears it.
     */
    private List<MediaBean> mediaList = new ArrayList<MediaBean>();
    private static final String TAG = "HighTechnologyActivity";
    /**
     * Reused by parseMediaJSON: each loop pass assigns it a new MediaBean before filling it, so
     * the page list never holds the same object twice.
     */
    MediaBean mBeans;
    IndexMediaAdapter adapterIndex;//新的adapter
    //以下代码自定义下拉刷新控件
    RecyclerView recyclerView;
    SwipeRefreshLayout mRefeshLayout;//下拉刷新控件
    private ViewFlow viewFlow;
    Handler mediaHandler;

    View view;
    TextView tvTagname;
    ImageView ivBack;
    /**
     * Prefixed to each item's Image value in parseMediaJSON to form the picture address.
     */
    String cyvodurl = "http://www.mediaportal.example/";
    //标签的名字
    private String tagname;

    /**
     * Delays scroll-triggered loads by one second. It is created along with the activity on the UI
     * thread, so the delayed runnable raises pagenum and starts each task from that thread.
     */
    private Handler handler = new Handler();

    //获取当前页数
    private int pagenum = 0;
    //设置每页显示的个数
    private int pagesize = 4;
    //加载更多
    boolean isLoading;

    //.network
    private static final String APIURL = "http://api.mediaportal.example/WebService.asmx/";
    //设置请求数据类型
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    //行为记录
    private String clienttype;//客户端类型：必填 android/ios/web
    private String eventid;//行为id：必填，看参数列表，埋点记录相同的话就用埋点记录的eventid
    private String purposeid;//目的id:选填，有就传参，没有就不传
    private String userid;//用户id
    String url;//接口url
    /**
     * Filled by initBehavior with the behaviour fields under the server's key names, then handed
     * to NetRequest.
     */
    HashMap<String, String> params = new HashMap<String, String>();

    List<String> list = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_high_technology);
        //初始化组件
        initView();
        //初始化数据
        tagname = "尖端科技";
        //为textview设置标签名字
        tvTagname.setText(tagname);
        //recyclerview
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_more);
        // initRefresh later installs a second LinearLayoutManagerWrapper in place of this one, and
        // that second one is the manager the scroll listener queries.
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        WindowManager wm = this.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        // The adapter gets the screen width less 10 pixels, read from the default display just
        // above; for example, 1080 becomes 1070.
        adapterIndex = new IndexMediaAdapter(this.getApplicationContext(), mediaList, (widthPixels - 10));
        //设置下拉刷新
        initRefresh();
        //表情设置监听,监听的adapterIndex要与recyclerview所设置的Adapter一致
        adapterIndex.setOnItemClickListener(this);

        // This handler must exist before any MediaAsyncTask runs, because parseMediaJSON posts to
        // it from the worker thread. Being created in onCreate, it delivers its messages on the UI
        // thread.
        mediaHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Code 1 is the only one sent, carrying a parsed page. It appends the page, redraws
                // the list and stops the refresh spinner.
                if (msg.what == 1) {
                    // msg.obj is the fresh page list built in parseMediaJSON. Appending it here
                    // keeps every change to mediaList on the UI thread.
                    mediaList.addAll((List<MediaBean>) msg.obj);
                    adapterIndex.notifyDataSetChanged();
                    //设置刷新false，则会停止刷新动画
                    mRefeshLayout.setRefreshing(false);
                }
            }
        };
        //获取数据的异步任务
        MediaAsyncTask mediaAsyncTask = new MediaAsyncTask();
        // This is the first load, so pagenum is still 0.
        mediaAsyncTask.execute();
        //获取access
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("info", MODE_PRIVATE);
        // The user id is read from key "id" in the "info" preferences. With nothing stored, the
        // value is null and no behaviour is recorded.
        userid = preferences.getString("id", null);
        if (userid != null) {
            initBehavior();
        }
    }

    /**
     * Sets up pull-to-refresh and load-more, installs the layout manager and attaches the adapter.
     * It must run after adapterIndex is created, because the adapter is attached here and captured
     * by both listeners.
     */
    private void initRefresh() {
        mRefeshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_refresh_more);
        mRefeshLayout.post(
                new Runnable() {
                    @Override
                    public void run() {
                    }
                }
        );
        mRefeshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh restarts at page 0. The spinner is stopped at once here, and
                        // mediaHandler stops it again when the new page arrives.
                        adapterIndex.notifyDataSetChanged();
                        mediaList.clear();
                        pagenum = 0;
                        //设置刷新false，则会停止刷新动画
                        mRefeshLayout.setRefreshing(false);
                        MediaAsyncTask mediaAsyncTask = new HighTechnologyActivity.MediaAsyncTask();
                        // 开始执行异步任务
                        mediaAsyncTask.execute();
                    }
                }
        );
// RecyclerView设置布局管理器
        final LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getApplicationContext());
        recyclerView.setLayoutManager((layoutManager));
// RecyclerView设置适配器
        recyclerView.setAdapter(adapterIndex);
// RecyclerView滑动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // RecyclerView滑动状态改变时调用
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            // RecyclerView滑动时调用
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("test：", "onScrolled");
                // With 4 items and the last visible index at 3, 3 + 1 equals 4, so the bottom has
                // been reached and a load may be queued.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
// 判断是否滑动到了最后一个item
                if ((lastVisibleItemPosition + 1) == adapterIndex.getItemCount()) {
                    Log.e("test：", "执行加载……" + lastVisibleItemPosition);
// 判断是否正在刷新
                    if (mRefeshLayout.isRefreshing()) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                adapterIndex.notifyDataSetChanged();
                            }
                        });
                        return;
                    }
                    // onScrolled keeps firing while at the bottom. The flag allows only one
                    // load at a time. It is cleared when the task finishes.
                    if (!isLoading) {
                        // 触发执行上拉加载功能，延时1s
                        isLoading = true;
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                // pagenum is raised only when the delayed runnable runs, so the
                                // task started next reads the new value in doInBackground.
                                pagenum++;  //获取下一页数据
                                MediaAsyncTask mediaAsyncTask = new HighTechnologyActivity.MediaAsyncTask();
                                // 开始执行异步任务
                                mediaAsyncTask.execute();
                                Log.e("test", "加载更多完成！");
                            }
                        }, 1000);
                    }
                }
            }
        });
    }

    //初始化各个组件
    private void initView() {
        tvTagname = (TextView) findViewById(R.id.tv_tagname_hightechnology);
        ivBack = (ImageView) findViewById(R.id.iv_show_back_hightechnology);

        //点击返回
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fetches one page of items for tagname; parseMediaJSON hands it to mediaHandler, which
     * appends it to mediaList. onPostExecute does nothing with the returned list.
     */
    class MediaAsyncTask extends AsyncTask<String, Void, List<MediaBean>> {
        @Override
        protected List<MediaBean> doInBackground(String... strings) {//可变长参数，可变长度string
            // url地址
            String url = "http://api.mediaportal.example/WebService.asmx/SearchIndexSortList";
            // The body is built by string concatenation with single quotes. For example, pagenum 2
            // gives {'info':{'PageNo':'2','PageSize':'4','TagName':...}}, where TagName is the
            // tagname field.
            String info = "{'info':{'PageNo':'" + String.valueOf(pagenum) + "','PageSize':'" + pagesize + "','TagName':'" + tagname + "'}}";
            // Okhttp第一步，创建客户端
            OkHttpClient client = new OkHttpClient();
            // 创建组装好的Json对象，针对该网址的请求
            RequestBody requestBody = RequestBody.create(JSON, info);
            // Okhttp第二步，进行url和参数传递给创建请求
            Request request = new Request.Builder().url(url).post(requestBody).build();
            // On a non-success status, or an IOException, no message reaches mediaHandler and the
            // list is left unchanged. onPostExecute still clears isLoading.
            try {
                // Okhttp第三步,执行请求
                Response response = client.newCall(request).execute();
                // 判断返回状态
                if (response.isSuccessful()) {
                    // 如果访问成功则获取body
                    String body = response.body().string();
                    // Parsing happens on this worker thread. The UI is updated through
                    // mediaHandler, not through this method's return value.
                    parseMediaJSON(body);
                    Log.e(TAG, body);
                }
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.e(TAG, "111111111111111111mediaList");
            return mediaList;
        }

        @Override
        protected void onPostExecute(List<MediaBean> list1) {
            super.onPostExecute(list1);
            // Runs on the UI thread after doInBackground, whether or not the fetch succeeded,
            // which allows the next scroll-triggered load.
            isLoading = false;
        }
    }

    //解析Json格式数据
    private void parseMediaJSON(String body) {
        try {
            // The response must hold a field "d" whose string value is a JSON array. Any missing
            // key throws into the catch below. Items parsed before that point are dropped, and no
            // update message is sent.
            JSONObject object = new JSONObject(body);
            //json数组
            String jsonData = object.getString("d");
            // The value of "d" is JSON text, so it is parsed a second time to get the array.
            JSONArray jsonArr = new JSONArray(jsonData);
            // A new list is made for each response, so the handler receives only this batch and
            // appends it to what is already shown.
            List<MediaBean> page = new ArrayList<MediaBean>();
            for (int i = 0; i < jsonArr.length(); i++) {
                mBeans = new MediaBean();
                // 遍历一下循环中的数据
                JSONObject singleMenu = jsonArr.getJSONObject(i);
                mBeans.MediaTitle = singleMenu.getString("MusName");
                mBeans.MediaTag = singleMenu.getString("tagsname");
                mBeans.MediaTimeslice = singleMenu.getString("Timeslice");
                mBeans.MediaScore = singleMenu.getString("ComentScore");
                mBeans.MediaPicture = cyvodurl + singleMenu.getString("Image");
                mBeans.MediaAuthor = singleMenu.getString("MusSinger");
                //媒体源
                mBeans.MediaSource = singleMenu.getString("Source");
                //媒体上传时间
                mBeans.MediaUpLoadTime = singleMenu.getString("Time");
                //收藏
                mBeans.MediaCollect = singleMenu.getString("collect");
                //点赞
                mBeans.MediaLike = singleMenu.getString("likeme");
                //inform
                mBeans.MediaInform = singleMenu.getString("inform");
                mBeans.MediaId = singleMenu.getString("MusId");
                //媒体的类型
                mBeans.MediaType = singleMenu.getString("SecondId");

                //浏览量
                mBeans.MediaBrowse = singleMenu.getString("clicks");
                page.add(mBeans);
            }
            //更新UI
            Message msg = new Message();
            msg.what = 1;
            msg.obj = page;
            mediaHandler.sendMessage(msg);
            Log.e(TAG, "-----111:" + page.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //新的RecyclerView可以用回调方式
    @Override
    public void onItemClick(View v, int position) {
        adapterIndex.setOnItemClickListener(new IndexMediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
            }
        });
    }

    //初始化行为
    private void initBehavior() {
        // Sends EventId, PurposeId, UserId and ClientType to the RecordBehavior address through
        // NetRequest.postJsonRequest. Both callbacks are empty, so the result has no effect on the
        // screen. It is called only when a user id was found.
        clienttype = "android";
        url = "http://api.mediaportal.example/WebService.asmx/RecordBehavior";

        params.put("EventId", eventid);//必填，看参数列表，埋点记录相同的话就用埋点记录的eventid
        params.put("PurposeId", purposeid);//选填，有就传参，没有就不传
        params.put("UserId", userid);
        params.put("ClientType", clienttype);

        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {

            @Override
            public void requestFailure(Request request, IOException e) {
            }

            @Override
            public void requestSuccess(String result) throws Exception {
            }
        });
    }
}
