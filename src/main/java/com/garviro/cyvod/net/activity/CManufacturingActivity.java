/*
 * Shows a paged, pull-to-refresh list of media items for the column whose code and display name
 * are set in onCreate. MediaAsyncTask fetches each page on a background thread by posting the page
 * number, page size and column code to a web service. parseMediaJSON turns the reply into
 * MediaBean objects and hands them to mediaHandler, which appends them to mediaList on the main
 * thread and refreshes the adapter. Pull-to-refresh clears the list and restarts at page 0, while
 * scrolling to the last row requests the next page after a one-second delay. The scroll listener,
 * the task and the handler share isLoading, pagenum and mediaList. When a user id is stored,
 * onCreate also posts a behavior record.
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

public class CManufacturingActivity extends AppCompatActivity implements IndexMediaAdapter.OnItemClickListener{

    /**
     * Content type of every POST body built by MediaAsyncTask.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");  //post请求颁布类型，用json格式
    private static final String TAG = "CManufacturingActivity";
    private static final String APIURL = "http://api.videoshare.example/WebService.asmx/";

    //控件声明部分
    View view;
    SwipeRefreshLayout mRefeshLayout;
    RecyclerView recyclerView;
    IndexMediaAdapter adapterIndex;
    /**
     * The scroll listener sets this before it queues a delayed page load, and
     * MediaAsyncTask.onPostExecute clears it, so repeated scroll events queue at most one
     * load-more task until that task finishes.
     */
    boolean isLoading ;
    private ViewFlow viewFlow;
    TextView tvTagname;

    //主页数据定义
    MediaBean mBeans;
    /**
     * Backing list of the adapter; it is changed only on the main thread (appended in
     * mediaHandler, cleared on refresh), never from the background task.
     */
    private List<MediaBean> mediaList = new ArrayList<MediaBean>();       //调用存储栏目的JavaBean集合
    Handler mediaHandler;
    ImageView ivBack;
    /**
     * Base address that each item's image path is appended to in parseMediaJSON.
     */
    String cyvodurl = "http://www.videoshare.example/";            //CY-VOD官网地址
    /**
     * Zero-based page index sent as PageNo; reset to 0 on refresh and incremented before each
     * load-more request.
     */
    private int pagenum = 0;                //主页第一页
    /**
     * Sent as PageSize in every page request.
     */
    private int pagesize = 4;               //默认主页展现4个
    /**
     * Sent as MenLeiId in every page request.
     */
    private String menlei;                  //栏目的代号
    private String menleiname;              //栏目的名称

    /**
     * Main-thread handler used only to delay load-more requests by 1000 ms.
     */
    private Handler handler = new Handler();       //用来实现加载更多一秒之后自动加载
    String url;
    /**
     * initBehavior fills this with the behavior fields before posting it.
     */
    HashMap<String, String> params = new HashMap<>();
    List<String> list = new ArrayList<>();

    //搜索使用的参数
    private String eventid;                 //绑定至ID
    private String purposeid;               //绑定目的ID
    private String userid;                  //用户搜索对象，因为可能没有登录，故此对象可为空
    private String clienttype;              //客户端行为（此时android）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmanufacturing);
        initView();
        menleiname ="C制造业";
        menlei = "C";
        tvTagname.setText(menleiname);  //显示当前的栏目名称
        //获取屏幕的宽度，减去10后设置到RecycleView的适配器中
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_more);
        LinearLayoutManager manager = new LinearLayoutManagerWrapper(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The adapter receives the screen width minus 10 pixels; e.g. a 1080-pixel-wide screen
        // gives 1070.
        int width = dm.widthPixels-10;

        //根据收集的数据去实现数据的加载
        adapterIndex = new IndexMediaAdapter(getApplicationContext(),mediaList,width);
        // initRefresh needs adapterIndex already built because it attaches it to the RecyclerView;
        // it also replaces the layout manager set above with the one the scroll listener queries.
        initRefresh();
        //注册一个点击事件
        adapterIndex.setOnItemClickListener(this);
        //处理传入的数据
        //新开线程得到全部信息
        mediaHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Runs on the main thread because the Handler was created in onCreate; what 1
                // carries one parsed page, which is appended to the existing rows so successive
                // pages accumulate, and the refresh spinner is stopped once data arrives.
                if(msg.what == 1){
                    mediaList.addAll((List<MediaBean>) msg.obj);
                    adapterIndex.notifyDataSetChanged();
                    mRefeshLayout.setRefreshing(false);
                }
            }
        };
        // Loads page 0 at once; later pages come from the scroll listener.
        new MediaAsyncTask().execute();   //加载主页的异步线程
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("info",MODE_PRIVATE);
        // A null id means no stored login, and then no behavior record is sent.
        userid = preferences.getString("id",null);
        if(userid!=null)
            initBehavior();         //储存用户搜索的行为

    }

    /**
     * 初始化刷新控件
     */
    private void initRefresh() {
        // Initial RefreshLayout
        mRefeshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_refresh_more);
        mRefeshLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });

        // 下拉刷新事件回调
        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapterIndex.notifyDataSetChanged();
                mediaList.clear();//清除就数据
                // Resetting the index makes the new task fetch page 0 again; the spinner is
                // stopped at once and the new rows arrive later through mediaHandler.
                pagenum = 0;
                mRefeshLayout.setRefreshing(false);
                new MediaAsyncTask().execute();
            }
        });

        // 加载更多
        LinearLayoutManager manager = new LinearLayoutManagerWrapper(getApplicationContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapterIndex);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("test：", "onScrolled");
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                // True when the last row is visible; e.g. with 8 loaded items the last position is
                // 7, and 7 + 1 == 8 triggers loading. With an empty list the manager reports -1,
                // so the check also passes.
                if (lastVisibleItemPosition + 1 == adapterIndex.getItemCount()) {
                    Log.e("test：", "执行加载……" + lastVisibleItemPosition);

                    // While a refresh runs, load-more is skipped so no page is requested on top of
                    // the reset list; the adapter notification is posted so it runs after the
                    // current scroll callback.
                    if (mRefeshLayout.isRefreshing()) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                adapterIndex.notifyDataSetChanged();
                            }
                        });
                      return;
                    }
                    // Guards against queuing another delayed load while one is pending or running.
                    if (!isLoading) {
                        isLoading = true;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Incremented inside the delayed runnable, so the page number
                                // advances only when a request is actually started.
                                pagenum++;
                                new MediaAsyncTask().execute();
                                Log.e("test", "加载更多完成！");
                            }
                        }, 1000);
                    }
                }
            }
        });
    }
    /**
     * 初始化控件
     */
    private void initView() {
        tvTagname = (TextView) findViewById(R.id.tv_tagname_Cmanufacturing);
        ivBack = (ImageView) findViewById(R.id.iv_show_back_Cmanufacturing);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Expects an object whose "d" member is a string that itself holds a JSON array of item
     * objects. Every key read below must be present, otherwise getString throws, the whole page is
     * dropped and only the stack trace is printed. The method runs on the background thread, so it
     * passes the page to mediaHandler instead of touching the list.
     */
    private void parseMediaJSON(String jsonInfo){
        try{
            JSONObject jsonobject = new JSONObject(jsonInfo);
            String jsonrespond = jsonobject.getString("d");
            JSONArray jsonarray = new JSONArray(jsonrespond);
            List<MediaBean> pageList = new ArrayList<MediaBean>();
            for(int i=0;i<jsonarray.length();i++){
                mBeans = new MediaBean();
                JSONObject node = jsonarray.getJSONObject(i);
                mBeans.MediaTitle = node.getString("MusName");              //传入媒体文件名称
                mBeans.MediaTag = node.getString("tagsname");              //传入媒体标签
                mBeans.MediaTimeslice = node.getString("Timeslice");        //传入时间长度
                mBeans.MediaScore = node.getString("ComentScore");          //传入用户评分
                // The image path from the reply is appended directly to cyvodurl.
                mBeans.MediaPicture = cyvodurl + node.getString("Image");   //传入图片地址，需要在官网地址的基础上加上媒体的图片地址
                mBeans.MediaAuthor = node.getString("MusSinger");           //传入作者
                mBeans.MediaSource = node.getString("Source");             //传入来源
                mBeans.MediaUpLoadTime = node.getString("Time");            //传入时间
                mBeans.MediaCollect = node.getString("collect");            //传入收藏
                mBeans.MediaLike = node.getString("likeme");                //传入点赞
                mBeans.MediaInform = node.getString("inform");              //传入通知
                mBeans.MediaId = node.getString("MusId");                   //传入MUSID
                mBeans.MediaType = node.getString("SecondId");              //传入SecondId
                mBeans.MediaBrowse = node.getString("clicks");              //传入浏览量
                pageList.add(mBeans);                                       //加入列表
            }
            //传递msg开始消息显示
            Message msg = new Message();
            // mediaHandler acts only on what 1.
            msg.what = 1;
            msg.obj = pageList;
            mediaHandler.sendMessage(msg);
            Log.e("CManufacturingActivity","-----111:"+pageList.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //当主页最新的item被点击时候触发
    @Override
    public void onItemClick(View view, int position) {

        // The first click replaces the activity as the adapter's listener with one whose body is
        // empty, so that click and later ones cause no action in this class.
        adapterIndex.setOnItemClickListener(new IndexMediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });

    }

    //使用post方式，实现用户搜索行为的collection功能
    private void initBehavior(){
        //客户端行为变量声明：
        clienttype = "android";
            // Posts EventId, PurposeId, UserId and ClientType "android" through NetRequest; both
            // callbacks are empty, so the outcome is ignored.
            url = "http://api.videoshare.example/WebService.asmx/RecordBehavior";
            params.put("EventId",eventid);

        params.put("PurposeId",purposeid);          //Post发送的关键字参数
        params.put("UserId",userid);
        params.put("ClientType",clienttype);

        //开始执行网络连接
        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }

    //异步加载主页资讯列表
    class MediaAsyncTask extends AsyncTask<String,Void,List<MediaBean>> {
        //新建访问地址常量存储部分
        private final String URL = "http://api.videoshare.example/WebService.asmx/SearchIndexSortList";
        /**
         * The body is built by string concatenation with single-quoted values, e.g. page 0 of
         * column C gives {'info':{'PageNo':'0','PageSize':'4','MenLeiId':'C'}}; pagenum is read
         * when the task runs, so it reflects the latest increment or reset.
         */
        @Override
        protected List<MediaBean> doInBackground(String... params) {
            //调用post方法得到相关的数据，并且会转话为json
            // post参数定义
            String getjson = "{'info':{'PageNo':'"+pagenum+"','PageSize':'"+pagesize+"','MenLeiId':'"+menlei+"'}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON,getjson);
            Request requestInfo = new Request.Builder()
                    .url(URL)
                    .post(body)
                    .build();
            // A non-successful response is closed with no message sent, and an IOException is only
            // printed, so in both cases the list stays unchanged.
            try {
                //开始
                Response responses = client.newCall(requestInfo).execute();
                //解析
                if (responses.isSuccessful()){
                    final String jsonInfo = responses.body().string();
                    //处理返回过来的真是数据
                    parseMediaJSON(jsonInfo);
                    Log.e("CManufacturingActivity",jsonInfo);
                } else {
                    responses.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.e("CManufacturingActivity","111111111111111111mediaList");
            // Returns the shared list, which onPostExecute ignores; new rows reach the adapter
            // only through mediaHandler.
            return mediaList;
        }

        @Override
        protected void onPostExecute(List<MediaBean> mediaBeans) {
            super.onPostExecute(mediaBeans);
            // Cleared whether the request succeeded or not, so the next bottom-of-list scroll can
            // queue another page.
            isLoading = false;

        }
    }
}
