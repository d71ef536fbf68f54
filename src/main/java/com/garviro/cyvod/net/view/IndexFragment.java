/*
 * Builds the home screen: a RecyclerView whose header holds an auto-scrolling image banner and a
 * flipper of text headlines, followed by pages of media items. Three background fetches each POST
 * JSON to the web service: the banner on a plain thread, media pages through MediaAsyncTask, and
 * headlines through ZztAsyncTask. Parsed results reach the UI through viewflowHandler and
 * mediaHandler, or through onPostExecute. Paging state is shared by the scroll listener,
 * pull-to-refresh and the page task: pagenum selects the page and isLoading blocks overlapping
 * requests.
 */
package com.garviro.cyvod.net.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.MoreClassificationActivity;
import com.garviro.cyvod.net.activity.SearchActivity;
import com.garviro.cyvod.net.activity.ZztListActivity;
import com.garviro.cyvod.net.adapter.IndexMediaAdapter;
import com.garviro.cyvod.net.adapter.ViewFlowAdapter;
import com.garviro.cyvod.net.bean.MediaBean;
import com.garviro.cyvod.net.bean.ZztBean;
import com.garviro.cyvod.net.ui.ViewFlow;
import com.garviro.cyvod.net.ui.viewflow.CircleFlowIndicator;
import com.garviro.cyvod.net.utils.LinearLayoutManagerWrapper;
import com.garviro.cyvod.net.utils.NetState;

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

public class IndexFragment extends Fragment implements IndexMediaAdapter.OnItemClickListener{
    private static final String TAG = "IndexFragment";
    /**
     * Content type for every request body. Each endpoint's response wraps its result in a "d"
     * field holding a JSON array as a string, which each parser unwraps twice.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    RecyclerView recyclerView;
    private List<MediaBean> mediaList = new ArrayList<>();
    IndexMediaAdapter adapterIndex;
    boolean isLoading;

    private ViewFlow viewFlow;
    private CircleFlowIndicator mFlowIndicator;
    /**
     * Base address. Endpoint names such as "SearchBanner" are appended directly.
     */
    private static final String APIURL = "http://api.videoportal.example/WebService.asmx/";

    private String userid;
    private String eventid;
    private String tagname, clienttype, purposeid;
    double latitude, longitude;

    /**
     * These three lists are filled together by parseJSON, so index i in each one describes the
     * same banner slide.
     */
    ArrayList<String> viewimgList = new ArrayList<>();
    ArrayList<String> viewurlList = new ArrayList<>();
    ArrayList<String> viewtitleList = new ArrayList<>();
    Handler viewflowHandler;
    Handler mediaHandler;

    /**
     * Prefix joined to the relative "pic" and "Image" paths in responses to form full image URLs.
     */
    String cyvodurl = "http://www.videoportal.example/";

    String url;

    /**
     * Zero-based page index sent as PageNo. The scroll listener increments it, refresh resets it,
     * and a failed request steps it back.
     */
    private int pagenum = 0;
    /**
     * Number of items asked for per page.
     */
    private int pagesize = 4;

    /**
     * Created with the fragment, so it is bound to the constructing thread's looper. It delays
     * page loads and rolls back pagenum after a failure.
     */
    private Handler handler = new Handler();

    RelativeLayout llSearch;

    View header;

    TextView tv_search;

    //刷新的框架
    SwipeRefreshLayout mRefeshLayout;
    View view;
    ImageView iv_morenew;

    /**
     * Holds only the bean built most recently by parseMediaJSON. Each page item is still a
     * separate object.
     */
    MediaBean mBeans;

    //跑马灯
    ZztBean zztBean;
    HashMap<String, String> params = new HashMap<String, String>();
    /**
     * Headline count sent as the Num string by ZztAsyncTask.
     */
    String zztnum = "30";
    ArrayList<ZztBean> zztList = new ArrayList<ZztBean>();

    /**
     * Titles filled by parsezZztJSON on a background thread and read by setView on the main thread
     * after the task finishes.
     */
    List<String> list = new ArrayList<String>();
    ViewFlipper viewFlipper;

    /**
     * Order matters here: viewflowHandler must exist before initView starts the banner thread,
     * adapterIndex before initRefresh attaches it, and mediaHandler before the first
     * MediaAsyncTask posts to it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_index, container, false);
        // Created on the main thread, so initBanner runs there when parseJSON sends what 1.
        viewflowHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    initBanner(viewimgList);
                }
            }
        };
        initView();
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.VERTICAL, false));
        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Item width given to the adapter is the screen width minus 10 pixels; a 1080 px screen
        // gives 1070.
        int width = metrics.widthPixels - 10;
        adapterIndex = new IndexMediaAdapter(getActivity(), mediaList, width);

        initRefresh();

        setHeaderView(recyclerView);
        adapterIndex.setOnItemClickListener(this);

        // msg.obj is the new page list built by parseMediaJSON. Appending it here keeps every
        // change to mediaList on the main thread, and the refresh spinner is stopped once data
        // arrives.
        mediaHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    mediaList.addAll((List<MediaBean>) msg.obj);
                    adapterIndex.notifyDataSetChanged();
                    mRefeshLayout.setRefreshing(false);
                    adapterIndex.notifyItemRemoved(adapterIndex.getItemCount() - 1);
                }
            }
        };
        // The first request uses pagenum 0.
        new MediaAsyncTask().execute();
        // userid stays null if no "id" has been saved.
        SharedPreferences pre=getContext().getSharedPreferences("info",Context.MODE_PRIVATE);
        userid=pre.getString("id",null);
        // The connectivity check only shows a toast. The fetches above have already started either
        // way.
        if (NetState.isNetworkConnected(getActivity())) {
            if (!NetState.getConnectedType(getActivity())) {
                Toast.makeText(getActivity(), "当前为移动网络，会消耗较多流量，土豪请继续！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "当前网络未连接", Toast.LENGTH_SHORT).show();
        }
        // Fragment fields outlive the view. Without this, a recreated view would add the earlier
        // titles to the flipper again along with the new ones.
        list.clear();
        new ZztAsyncTask().execute();
        return view;
    }

    //初始化自带的刷新
    private void initRefresh() {
        mRefeshLayout = view.findViewById(R.id.layout_refresh);
        mRefeshLayout.post(new Runnable() {
            @Override
            public void run() {

            }
        });
        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapterIndex.notifyDataSetChanged();
                mediaList.clear();
                pagenum = 0;
                mRefeshLayout.setRefreshing(false);
                new MediaAsyncTask().execute();
            }
        });
        final LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapterIndex);

        //监听加载
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("test：", "onScrolled");
                // The end counts as reached when the last visible position is the final adapter
                // index. For example, with getItemCount 5 and last visible position 4, 4 + 1 == 5.
                int position = layoutManager.findLastVisibleItemPosition();
                if (position + 1 == adapterIndex.getItemCount()) {
                    Log.e("test：", "执行加载……" + position);
                    // While a refresh is showing, no extra page is requested; the list is only
                    // redrawn.
                    if (mRefeshLayout.isRefreshing()) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                adapterIndex.notifyDataSetChanged();
                            }
                        });
                    } else {
                        // onScrolled fires many times per gesture. The flag lets only one page
                        // request be scheduled or running at a time. It is cleared when the task
                        // finishes.
                        if (!isLoading) {
                            isLoading = true;
                            // After 1000 ms, pagenum is incremented on the main thread and the
                            // next page is fetched.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pagenum++;
                                    new MediaAsyncTask().execute();
                                    Log.e("test", "加载更多完成！");
                                }
                            }, 1000);
                        }
                    }
                }
            }
        });
    }

    //加载视图的信息
    private void initView() {
        // OkHttp's execute() blocks, so the banner request runs off the main thread. Its result
        // comes back through viewflowHandler.
        new Thread() {
            public void run() {
                getViewFlow();
            }
        }.start();
        tv_search = view.findViewById(R.id.tv_search);
        //drawable左侧搜索图标
        Drawable drawable = getResources().getDrawable(R.drawable.search);
        // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set here
        // to 40 by 40 pixels.
        drawable.setBounds(0, 0, 40, 40);
        tv_search.setCompoundDrawables(drawable, null, null, null);

        llSearch = (RelativeLayout) view.findViewById(R.id.ll_search);
        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                startActivity(intent);
            }
        });

        iv_morenew = (ImageView) view.findViewById(R.id.iv_more_new);
        iv_morenew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MoreClassificationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

    }

    //获取viewflow图片
    private void getViewFlow() {
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, "");
        Request request = new Request.Builder()
                .url(APIURL + "SearchBanner")
                .post(body)
                .build();
        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String responseData = response.body().string();
                parseJSON(responseData);
                Log.e(TAG, "轮播图：" + responseData);
            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //VIEWFLOW解析json数据
    private void parseJSON(String jsonStr) {
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            String tags = jsonObj.getString("d");
            Log.e(TAG, "-----1" + tags);
            JSONArray jsonArray = new JSONArray(tags);
            Message msg = new Message();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                // A "pic" value of "img/a.jpg" becomes cyvodurl followed by "img/a.jpg".
                String pic = cyvodurl + jsonObject1.getString("pic");
                viewimgList.add(pic);
                viewtitleList.add(jsonObject1.getString("text"));
                viewurlList.add(jsonObject1.getString("links"));
            }
            msg.what = 1;
            viewflowHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //分页获取列表视频
    class MediaAsyncTask extends AsyncTask<String, Void, List<MediaBean>> {

        @Override
        protected List<MediaBean> doInBackground(String... strings) {
            // With pagenum 2 and pagesize 4, the body is {'info':{'PageNo':'2','PageSize':'4'}}.
            String requestJson = "{'info':{'PageNo':'" + String.valueOf(pagenum) + "','PageSize':'" + pagesize + "'}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, requestJson);
            Request request = new Request.Builder()
                    .url(APIURL + "SearchIndexSortList")
                    .post(body)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseMediaJSON(responseData);
                    Log.e(TAG, responseData);
                }
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
                // After a network failure, pagenum is stepped back on the main thread so the next
                // scroll asks for the same page again. The check keeps it from dropping below 0.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pagenum > 0) {
                            pagenum--;
                        }
                    }
                });
            }
            Log.e(TAG, "111111111111111111mediaList:" + mediaList.size());
            return mediaList;
        }

        @Override
        protected void onPostExecute(List<MediaBean> mediaBeans) {
            super.onPostExecute(mediaBeans);
            isLoading = false;
        }
    }

    /**
     * Maps each array element to a MediaBean field by field. A missing key throws, which drops the
     * whole page and sends nothing to mediaHandler.
     */
    private void parseMediaJSON(String jsonStr) {
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            String tags = jsonObj.getString("d");
            JSONArray jsonArray = new JSONArray(tags);
            // The page is collected in its own list so the background thread never touches
            // mediaList; the handler appends it on the main thread.
            final List<MediaBean> page = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                mBeans = new MediaBean();
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                mBeans.MediaTitle = jsonObject1.getString("MusName");
                mBeans.MediaTag = jsonObject1.getString("tagsname");
                mBeans.MediaTimeslice = jsonObject1.getString("Timeslice");
                mBeans.MediaScore = jsonObject1.getString("ComentScore");
                mBeans.MediaPicture = cyvodurl + jsonObject1.getString("Image");
                mBeans.MediaAuthor = jsonObject1.getString("MusSinger");
                mBeans.MediaSource = jsonObject1.getString("Source");
                mBeans.MediaUpLoadTime = jsonObject1.getString("Time");
                mBeans.MediaCollect=jsonObject1.getString("collect");
                mBeans.MediaLike=jsonObject1.getString("likeme");
                mBeans.MediaInform=jsonObject1.getString("inform");
                mBeans.MediaId=jsonObject1.getString("MusId");
                mBeans.MediaType=jsonObject1.getString("SecondId");
                mBeans.MediaBrowse=jsonObject1.getString("clicks");
                mBeans.MediaUpLoader=jsonObject1.getString("uploadername");

                page.add(mBeans);
            }
            Message msg = new Message();
            msg.what = 1;
            msg.obj = page;
            mediaHandler.sendMessage(msg);
            Log.e(TAG, "-----111:" + page.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the adapter's listener with an empty one. Later clicks reach that empty listener
     * instead of this method.
     */
    @Override
    public void onItemClick(View v, int position) {
        adapterIndex.setOnItemClickListener(new IndexMediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

            }
        });
    }

    //头视图和轮播图
    private void setHeaderView(RecyclerView view) {
        header = LayoutInflater.from(getActivity()).inflate(R.layout.view_header, view, false);
        viewFlow = (ViewFlow) header.findViewById(R.id.viewflow);
        mFlowIndicator = header.findViewById(R.id.viewflowindic);
        //跑马灯
        viewFlipper = header.findViewById(R.id.viewflipper);
        adapterIndex.setHeaderView(header);

        viewFlipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ZztListActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * The adapter loops without end, and the first position is placed far from 0 so the user can
     * also scroll backwards. With 5 images it starts at 5000, which is 0 modulo 5, so the first
     * image shows. Slides advance every 4500 ms.
     */
    private void initBanner(ArrayList<String> viewimgList) {
        ViewFlowAdapter adapter = new ViewFlowAdapter(getActivity(), viewurlList, viewtitleList, viewimgList);
        viewFlow.setAdapter(adapter.setInfiniteLoop(true));
        viewFlow.setmSideBuffer(viewimgList.size()); // 实际图片张数，
        viewFlow.setFlowIndicator(mFlowIndicator);
        viewFlow.setTimeSpan(4500); // 自动播放间隔
        viewFlow.setSelection(viewimgList.size() * 1000); // 设置初始位置
        viewFlow.startAutoFlowTimer(); // 启动自动播放
    }

    //政策热点通知等信息
    class ZztAsyncTask extends AsyncTask<String, Void, List<ZztBean>> {

        @Override
        protected List<ZztBean> doInBackground(String... strings) {
            String pageno=String.valueOf(pagenum);
            // With zztnum "30", the body is {'info':{'Num':'30'}}.
            String requestJson = "{'info':{'Num':'" + zztnum + "'}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, requestJson);
            Request request = new Request.Builder()
                                    .url(APIURL + "SearchZhengCeRecommend")
                                    .post(body)
                                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parsezZztJSON(responseData);
                }
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return zztList;
        }
        @Override
        protected void onPostExecute(List<ZztBean> zztBeans) {
            super.onPostExecute(zztBeans);
            setView();
        }
    }

    /**
     * Keeps only each element's "title" and appends it to list. A parse error stops the loop, but
     * titles read before it stay and are still shown.
     */
    private void parsezZztJSON(String jsonStr) {
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            String tags = jsonObj.getString("d");
            JSONArray jsonArray = new JSONArray(tags);
            for (int i = 0; i < jsonArray.length(); i++) {
                zztBean = new ZztBean();
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                zztBean.ZztTitle = jsonObject1.getString("title");
                list.add(zztBean.ZztTitle.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early when the fragment is no longer attached, because inflating needs the Activity.
     * Each title becomes one row appended to the flipper; existing rows are kept.
     */
    private void setView() {
        if (getActivity() == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            LinearLayout linearLayout = null;
            // Inflated without a parent, so the root's XML layout params are not applied and the
            // flipper uses its own defaults.
            linearLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_home_zzzt, null);
            TextView textView = linearLayout.findViewById(R.id.tv_vfcontent);
            textView.setText(list.get(i).toString());
            viewFlipper.addView(linearLayout);
        }
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
