/*
 * Shows one discussion topic: a header with the topic's title, description, counts and follow
 * button, above a paged, pull-to-refresh list of discussion posts. onCreate reads the topic id and
 * title from the launching Intent and the stored user id, wires the views, builds three
 * main-thread Handlers and then starts two background tasks. Each task posts a JSON body to a
 * web-service method, parses the reply's "d" field on the worker thread and passes the result to a
 * Handler that updates views: post pages go to dynaHandler, topic details to topichandler and
 * follow results to followhandler. Scrolling to the last item raises pagenum and fetches the next
 * page, and isLoading stops a second load from starting while one is pending.
 */
package com.garviro.cyvod.net.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.CircleShowAdapter;
import com.garviro.cyvod.net.adapter.TopicAdapter;
import com.garviro.cyvod.net.bean.TopicBean;
import com.garviro.cyvod.net.bean.TopicDiscussionBean;
import com.garviro.cyvod.net.utils.LinearLayoutManagerWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicActivity extends AppCompatActivity {

    public static final String TAG = "TopicActivity";
    View headerView;
    SwipeRefreshLayout mRefeshLayout;
    private Toolbar mToolbar;
    TextView tvTitle;
    RecyclerView recyclerView;
    /**
     * Running total of every vertical scroll delta since the list was created, used to fade the
     * toolbar in as the header scrolls away.
     */
    private int mDistanceY;
    TopicAdapter topicAdapter;
    private String interfaceCircleName;
    private String interfacereleaseid;
    TextView tvFollow, tvTotleTitle, tvDescription, tvTopicCount, tvTopicFolowCount, tvTopicInfromation;
    CircleShowAdapter circlemoreAdapter;
    ImageView ivBack;
    LinearLayout llTopicDescription;
    /**
     * Follow state the user last chose (true means following), set optimistically on click and
     * read by followhandler to word its toast and to decide what to revert to on failure.
     */
    boolean followstate;
    Button btDiscuss;
    /**
     * Set when a load-more page is scheduled and cleared in
     * TopicTitleDiscussionAsyncTask.onPostExecute, so that repeated scroll events at the bottom
     * queue only one request.
     */
    boolean isLoading;
    Handler dynaHandler;
    Handler topichandler;
    Handler followhandler;
    TopicDiscussionBean mBeans;
    /**
     * Holds the last topic parsed by parsesearchtopictitleJSON; topichandler reads its fields, so
     * with several topics in a reply the header shows the last one.
     */
    TopicBean tmBeans;
    /**
     * Base address to which each web-service method name (SearchTopicDiscussion, SearchTopicShow,
     * SetTopicTitleFollow) is appended.
     */
    private static final String APIURL = "http://api.sample-site.example/WebService.asmx/";
    /**
     * result keeps the raw "d" text of the most recent follow reply, and FollowAsyncTask returns
     * it.
     */
    String topictitle, topicid, result, userid;
    /**
     * Site prefix joined to the relative image, avatar and share-image paths the service returns.
     */
    String cyvodurl = "http://www.sample-site.example/";
    /**
     * Whether the topic description panel is expanded; toggled by the header's details link.
     */
    Boolean click = false;
    //后台参数
    private int pagenum = 0;
    /**
     * Number of posts requested per page; together with pagenum it forms the PageNo/PageSize pair
     * of each request.
     */
    private int pagesize = 5;
    /**
     * Created on the main thread, so the delayed load-more Runnable also runs there.
     */
    private Handler handlershow = new Handler();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    ArrayList<TopicDiscussionBean> topicdiscussionList = new ArrayList<>();//添加动态实体类
    /**
     * Each parsed topic is appended here and nothing in this class clears it, so it grows across
     * refreshes.
     */
    ArrayList<TopicBean> searchtopicList = new ArrayList<>();//添加话题搜索数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, which is why this comes first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);//无标题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();//全透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // The layout flags let content draw under the status and navigation bars, and with
            // both bars set transparent below the header image reaches the top of the screen.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_topic);
        //读取保存的用户id号
        userid = getApplicationContext().getSharedPreferences("info", MODE_PRIVATE).getString("id",null);
        //Intent接收数据并且Log输出数据
        Bundle bundle = this.getIntent().getExtras();
        // The Activity expects extras with "topicid" and "topictitle"; the title drives every
        // request, while the id is only forwarded to the publish screen.
        topicid = bundle.getString("topicid");
        topictitle = bundle.getString("topictitle");
        Log.e("TopicTitle","话题title"+topictitle);
        Log.e("topicid","话题ID"+topicid);
        //获取控件
        initView();

        // This layout manager and adapter binding is replaced a moment later in initRefresh by a
        // LinearLayoutManagerWrapper.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        topicAdapter = new TopicAdapter(getApplicationContext(), topicdiscussionList, android.R.attr.width);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(topicAdapter);
        // initRefresh uses recyclerView and topicAdapter, so it has to run after initView and
        // after the adapter is created.
        initRefresh();
        //给RecycleView添加头布局
        setHeaderView(recyclerView);
        //根据滑动的高度判断TextView展示出来的状态
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: with a toolbar bottom of 200 px and 100 px scrolled, scale is 0.5 and
                // alpha is (int) 127.5 = 127, a half-opaque blue; the title stays blank until the
                // distance passes 200.
                mDistanceY += dy;
                int bottom = mToolbar.getBottom();
                if (mDistanceY <= bottom) {
                    float scale = (float) mDistanceY / bottom;
                    float alpha = (255 * scale);
                    mToolbar.setBackgroundColor(Color.argb((int) alpha, 57, 174, 255));
                    tvTitle.setText("");
                } else {
                    // Past the toolbar height the fade stops, the gradient background is used and
                    // the title appears in the toolbar.
                    mToolbar.setBackgroundResource(R.drawable.background_gradient);
                    tvTitle.setText(topictitle);
                }
            }
        });

        //Adapter定义接口在Activity实现接口
        topicAdapter.setonClickMyHeadView(new TopicAdapter.onClickMyHeadView() {
            @Override
            public void myHandTextViewClicl(String releaseId, int id) {
                Log.e("TopicActivity", "releaseid:" + releaseId + "id:" + id);
                //通过topic控件给TopicActivity传值，topic跳转到其它用户页面
                interfacereleaseid = releaseId;
                Intent intent=new Intent(TopicActivity.this,UserInformationActivity.class);
                intent.putExtra("releaseid",interfacereleaseid);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // The Handlers are created on the main thread, so the parse methods, which run on
        // AsyncTask worker threads, update views through them; they must exist before the tasks
        // start at the end of onCreate.
        dynaHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // The cast matches the ArrayList<TopicDiscussionBean> that parseTitleJSON
                    // sends; each page is appended, so paging builds one growing list.
                    topicdiscussionList.addAll((List<TopicDiscussionBean>) msg.obj);
                    topicAdapter.notifyDataSetChanged();
                    // Stops the pull-to-refresh spinner once a page has arrived.
                    mRefeshLayout.setRefreshing(false);
                    Log.e("TopicActivity","TopicActivity:"+topicAdapter.getItemCount());
                    topicAdapter.notifyItemRemoved(topicAdapter.getItemCount() - 1);
                }
            }
        };

        //handler更新头布局内容
        topichandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    Log.e("TopicActivity","TopicActivity111:"+tmBeans.TopicTitle);
                    tvTotleTitle.setText(tmBeans.TopicTitle);
                    // An empty TopicContent shows a placeholder text instead of a blank
                    // description.
                    if (tmBeans.TopicContent.equals("")) {
                        tvDescription.setText("暂无详情");
                    } else {
                        tvDescription.setText(tmBeans.TopicContent);
                    }
                    //注意这里获取到的是String类型的数据
                    tvTopicFolowCount.setText(tmBeans.TopicFollowCounts);
                    tvTopicCount.setText(tmBeans.DiscussionCounts);
                    // The service reports follow status as the strings "0" and "1"; any other
                    // value leaves the button as it was and followstate unchanged.
                    if (tmBeans.TopicFollowStatus.equals("0")) {
                        ViewGroup.LayoutParams tv1Params = tvFollow.getLayoutParams();
                        // LayoutParams sizes are in pixels; the unfollow label gets 220 px against
                        // 170 px for the shorter follow label.
                        tv1Params.height = 80;
                        tv1Params.width = 170;//设置宽度高度
                        tvFollow.setText("+关注");
                        tvFollow.setLayoutParams(tv1Params);
                        followstate = false;
                    } else if (tmBeans.TopicFollowStatus.equals("1")) {
                        ViewGroup.LayoutParams tv1Params = tvFollow.getLayoutParams();
                        tv1Params.height = 80;
                        tv1Params.width = 220;//设置宽度高度
                        tvFollow.setText("取消关注");
                        tvFollow.setLayoutParams(tv1Params);
                        followstate = true;
                    }
                } else if (msg.what == 0) {
                    // what 0 is sent when the topic search returns an empty array, so the screen
                    // shows a hint and closes itself.
                    Toast.makeText(getApplicationContext(), "不存在该话题相关信息，您可以自主发起该话题", Toast.LENGTH_SHORT).show();
                    //并关闭该页面
                    finish();
                }
            }
        };

        //关注
        followhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // By now the click listener has already flipped followstate and the label, so
                // false means an unfollow was requested: success keeps the follow label, failure
                // restores the unfollow label and sets followstate back to true; the else branch
                // mirrors this for a follow request.
                if (followstate == false) {
                    if (msg.what == 0) {
                        Toast.makeText(getApplicationContext(), "取消关注失败", Toast.LENGTH_SHORT).show();
                        ViewGroup.LayoutParams tv1Params = tvFollow.getLayoutParams();
                        tv1Params.height = 80;
                        tv1Params.width = 220;
                        tvFollow.setText("取消关注");
                        tvFollow.setLayoutParams(tv1Params);
                        followstate = true;
                        Log.e("TopicActivity","关注失败");
                    } else if (msg.what == 1) {
                        Toast.makeText(getApplicationContext(), "取消关注成功", Toast.LENGTH_SHORT).show();
                        ViewGroup.LayoutParams tv1Params = tvFollow.getLayoutParams();
                        tv1Params.height = 80;
                        tv1Params.width = 170;
                        tvFollow.setText("+关注");
                        followstate = false;
                        Log.e("TopicActivity","关注成功");
                    }
                } else {
                    if (msg.what == 0) {
                        Toast.makeText(getApplicationContext(), "关注失败", Toast.LENGTH_SHORT).show();
                        ViewGroup.LayoutParams tv1Params = tvFollow.getLayoutParams();
                        tv1Params.height = 80;
                        tv1Params.width = 170;
                        tvFollow.setText("+关注");
                        tvFollow.setLayoutParams(tv1Params);
                        followstate = false;
                    } else if (msg.what == 1) {
                        Toast.makeText(getApplicationContext(), "关注成功", Toast.LENGTH_SHORT).show();
                        ViewGroup.LayoutParams tv1Params = tvFollow.getLayoutParams();
                        tv1Params.height = 80;
                        tv1Params.width = 220;
                        tvFollow.setText("取消关注");
                        followstate = true;
                    }
                }
            }
        };
        // Both loads start at once: the first page of posts (pagenum 0) and the header details.
        new TopicTitleDiscussionAsyncTask().execute();
        new SearchTopicTitleAsyncTask().execute();
    }

    //头布局的填充
    private void setHeaderView(RecyclerView recyclerView) {
        // Inflating with the RecyclerView as parent but attachToRoot false gives correct layout
        // params, while the adapter is left to place the view.
        headerView = LayoutInflater.from(TopicActivity.this).inflate(R.layout.view_topic_show_head, recyclerView, false);
        tvTotleTitle = (TextView) headerView.findViewById(R.id.tv_topic_show_name);
        tvFollow = (TextView) headerView.findViewById(R.id.tv_topic_follow);
        tvTopicCount = (TextView) headerView.findViewById(R.id.tv_topic_count);
        tvTopicFolowCount = (TextView) headerView.findViewById(R.id.tv_topic_follow_count);
        tvDescription = (TextView) headerView.findViewById(R.id.tv_topic_show_description);
        llTopicDescription = (LinearLayout) headerView.findViewById(R.id.ll_topic_show_description);
        tvTopicInfromation = (TextView) headerView.findViewById(R.id.tv_topic_infromation);
        tvTopicInfromation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap toggles the description panel and swaps the link text between collapse
                // and details.
                if (click != true) {
                    llTopicDescription.setVisibility(View.VISIBLE);
                    click = true;
                    tvTopicInfromation.setText("收起");
                } else {
                    llTopicDescription.setVisibility(View.GONE);
                    click = false;
                    tvTopicInfromation.setText("话题详情>");
                }
            }
        });
        //给关注设置点击监听
        tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current label decides the direction; the label, size and followstate change
                // before the request, and followhandler confirms or reverts them when the reply
                // comes.
                if (tvFollow.getText().toString().equals("+关注")) {
                    ViewGroup.LayoutParams tv1Params = tvFollow.getLayoutParams();
                    tv1Params.height = 80;
                    tv1Params.width = 220;
                    tvFollow.setText("取消关注");
                    tvFollow.setLayoutParams(tv1Params);
                    followstate = true;
                } else {
                    ViewGroup.LayoutParams tv1Params = tvFollow.getLayoutParams();
                    tv1Params.height = 80;
                    tv1Params.width = 170;
                    tvFollow.setText("+关注");
                    tvFollow.setLayoutParams(tv1Params);
                    followstate = false;
                }
                // The same request is sent for follow and unfollow, since the body carries only
                // title and user id; how the reply is reported depends on the followstate set just
                // above.
                new FollowAsyncTask().execute();
            }
        });
        // The header is handed to the adapter, which owns its position in the list.
        topicAdapter.setHeaderView(headerView);
    }

    /**
     * Sets up pull-to-refresh and the load-more scroll listener; called from onCreate after the
     * adapter exists.
     */
    private void initRefresh() {
        mRefeshLayout = findViewById(R.id.layout_topic_show_refresh);
        mRefeshLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh empties the post list, resets paging to the first page and reloads
                // both posts and header details; the spinner is turned off right away and
                // dynaHandler turns it off again when the page arrives.
                topicAdapter.notifyDataSetChanged();
                topicdiscussionList.clear();
                pagenum = 0;
                new TopicTitleDiscussionAsyncTask().execute();
                new SearchTopicTitleAsyncTask().execute();
                pagenum = 0;
                mRefeshLayout.setRefreshing(false);

            }
        });

        // Replaces the manager set in onCreate; the scroll listener below captures this instance
        // to find the last visible position.
        LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(topicAdapter);
        //给RecycleView添加滑动事件（用于实现加载更多）
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("test：", "CircleShowActivityonScrolled");
                //判断是否滑到底部
                int lastitem = layoutManager.findLastVisibleItemPosition();//最后一个可见的ITEM
                // Example: with 6 items in the adapter, a last visible position of 5 gives 5 + 1
                // == 6, so the bottom has been reached.
                if (lastitem + 1 == topicAdapter.getItemCount()) {
                    Log.e("test：", "CircleShowActivity执行加载……" + lastitem);
                    //没有获取到更多加载，首先判断下拉刷新是否在工作
                    if (mRefeshLayout.isRefreshing()) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                topicAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        // Only the first bottom-reach event schedules a load; later ones are
                        // ignored until onPostExecute clears isLoading.
                        if (!isLoading) {
                            //判断加载更多事件是否在工作
                            isLoading = true;
                            //增加网络请求后台id、刷新数据
                            handlershow.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // After a 1000 ms delay the page number is raised on the main
                                    // thread and the next page is fetched, so the worker reads the
                                    // new pagenum.
                                    pagenum++;
                                    new TopicTitleDiscussionAsyncTask().execute();
                                    Log.e("test", "加载更多完成！");
                                }
                            }, 1000);
                        }
                    }

                }
            }
        });
    }

    private void initView() {
        recyclerView = findViewById(R.id.recycler_topic_show);
        tvTitle = findViewById(R.id.tv_topic_title);
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setContentInsetsRelative(0, 0);
        //初始化按钮
        btDiscuss = findViewById(R.id.bt_topic_discuss);
        btDiscuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到话题讨论页面
                Intent intent = new Intent(TopicActivity.this, TopicDiscussionPublishActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("topicid", topicid);
                bundle.putString("topictitle", topictitle);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        //初始化返回键
        ivBack = findViewById(R.id.iv_topic_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    //异步获取网路数据
    class TopicTitleDiscussionAsyncTask extends AsyncTask<String, Void, List<TopicDiscussionBean>> {
        @Override
        protected List<TopicDiscussionBean> doInBackground(String... params) {
            //标题经过转义后再拼接，避免破坏JSON结构
            String param = "{'info':{'PageNo':'" + String.valueOf(pagenum) + "','PageSize':'" + pagesize + "','TopicTitle':" + JSONObject.quote(String.valueOf(topictitle)) + "}}";
            // A new OkHttpClient is built for each call, and execute() blocks, which is acceptable
            // here because doInBackground runs off the main thread.
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, param);
            Request request = new Request.Builder().
                    url(APIURL + "SearchTopicDiscussion").
                    post(body).
                    build();
            try {
                Response response = client.newCall(request).execute();
                // For a non-2xx status nothing is parsed and no message reaches dynaHandler, so
                // the list stays as it was.
                if (response.isSuccessful()) {
                    String resultdataJson = response.body().string();
                    parseTitleJSON(resultdataJson);
                    Log.e(TAG, resultdataJson);
                }
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The returned list is the shared field; onPostExecute uses the call only to clear
            // isLoading.
            return topicdiscussionList;
        }

        @Override
        protected void onPostExecute(List<TopicDiscussionBean> tmBeans) {
            super.onPostExecute(tmBeans);
            // Runs on the main thread after the request finishes, whether or not it succeeded, and
            // allows the next load-more.
            isLoading = false;
        }
    }

    private void parseTitleJSON(String jsonData) {
        try {
            JSONObject resultjsonObject = new JSONObject(jsonData);
            // The "d" field holds the post array as a JSON-encoded string, so it is parsed a
            // second time into a JSONArray.
            JSONArray resultjsonArray = new JSONArray(resultjsonObject.getString("d"));
            ArrayList<TopicDiscussionBean> pageList = new ArrayList<>();
            for (int i = 0; i < resultjsonArray.length(); i++){
                List<String> imgsTopic=new ArrayList<>();
                mBeans = new TopicDiscussionBean();
                JSONObject jsonObject = resultjsonArray.getJSONObject(i);
                mBeans.TopicDiscussionId = jsonObject.getString("TopicDiscussionId");
                mBeans.TopicId = jsonObject.getString("TopicId");
                mBeans.TopicTitle = jsonObject.getString("TopicTitle");
                mBeans.TopicUserName = jsonObject.getString("UserName");
                mBeans.TopicUserID = jsonObject.getString("UserId");
                //获取话题图片url(话题一次要传递多张图片，因此实体类里面需要重新定义
                if (!jsonObject.getString("Images").isEmpty()) {
                    if (jsonObject.getString("Images").toString().contains("|")) {
                        // split takes a regex and "|" means alternation there, so it is escaped;
                        // "a.jpg|b.jpg" gives two URLs, each prefixed with the site base.
                        String[] imgs = jsonObject.getString("Images").toString().split("\\|");
                        for (String img : imgs) {
                            String murl = cyvodurl + img;
                            Log.e(TAG,"----1111--murl"+murl);
                            imgsTopic.add(murl);
                            mBeans.TopicDiscussionImages.add(murl);
                        }
                    }
                    else {
                        // A single image name without a separator becomes one prefixed URL; an
                        // empty Images string adds none.
                        Log.e(TAG,"----11---------"+jsonObject.getString("Images"));
                        String imgurl=cyvodurl+jsonObject.getString("Images");
                        mBeans.TopicDiscussionImages.add(imgurl);
                    }
                }
                else if (jsonObject.getString("Images") == null) {
                    Log.e(TAG, "===================没有图片没有图片没有图片没有图片");
                    mBeans.TopicDiscussionImages.add(null);
                }
                // An empty imageName falls back to the site's default avatar path.
                if (jsonObject.getString("imageName").equals("")) {
                    mBeans.TopicUserHead = cyvodurl + "NewWeb/img/default.png";
                } else {
                    try {
                        // The avatar URL is opened, and this network work happens on the worker
                        // thread because parseTitleJSON is called from doInBackground.
                        URL url = new URL(cyvodurl + jsonObject.getString("imageName"));
                        URLConnection uc = url.openConnection();
                        InputStream in = uc.getInputStream();
                        // The avatar is used only when the connection's final URL equals the
                        // requested one, ignoring case, so a redirected request does not set it.
                        if ((cyvodurl + jsonObject.getString("imageName")).equalsIgnoreCase(uc.getURL().toString())) {
                            mBeans.TopicUserHead = cyvodurl + jsonObject.getString("imageName");
                        }
                        in.close();
                    } catch (Exception e) {
                        // Any failure opening or reading the avatar falls back to the default
                        // image.
                        mBeans.TopicUserHead = cyvodurl + "NewWeb/img/default.png";
                    }
                }
                mBeans.TopicDiscussionContent = jsonObject.getString("DiscussionContents");
                mBeans.TopicDiscussionComment = jsonObject.getString("commentnum");
                mBeans.TopicDiscussionLike = jsonObject.getString("likenum");
                mBeans.TopicUpLoadTime = jsonObject.getString("ReleaseTime");
                //后台传递标志，判断是不是分享信息
                mBeans.Tag = jsonObject.getString("Tag");
                mBeans.ShareId = jsonObject.getString("ShareId");
                mBeans.ShareTitle = jsonObject.getString("ShareTitle");
                // ShareImage is always prefixed, so an empty value yields the site base alone.
                mBeans.ShareImage = cyvodurl + jsonObject.getString("ShareImage");
                mBeans.ShareUrl = jsonObject.getString("ShareUrl");
                mBeans.ShareCommentContent = jsonObject.getString("ShareCommentContent");
                Log.e(TAG,"话题标题："+mBeans.ShareTitle);

                pageList.add(mBeans);
            }
            // One message carries the whole page; if any field is missing the JSONException skips
            // the page and no message is sent.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = pageList;
            dynaHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //异步获取搜索后话题内容数据（为头布局填充数据）
    class SearchTopicTitleAsyncTask extends AsyncTask<String, Void, List<TopicBean>> {
        @Override
        protected List<TopicBean> doInBackground(String... params) {
            // A null user id or title is sent as the quoted string "null", because String.valueOf
            // turns null into "null".
            String param = "{'info':{'UserId':" + JSONObject.quote(String.valueOf(userid)) + ",'TopicTitle':" + JSONObject.quote(String.valueOf(topictitle)) + "}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, param);
            Request request = new Request.Builder()
                    .url(APIURL + "SearchTopicShow")
                    .post(body)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String resultdataJson = response.body().string();
                    parsesearchtopictitleJSON(resultdataJson);
                }
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return searchtopicList;
        }

        @Override
        protected void onPostExecute(List<TopicBean> tmBeans) {
            super.onPostExecute(tmBeans);

        }
    }
    //解析
    private void parsesearchtopictitleJSON(String jsonData) {
        try {
            JSONObject resultjsonObject = new JSONObject(jsonData);
            String value = resultjsonObject.getString("d");
            Log.e("动态信息获取Topicvalue22：", value);
            JSONArray resultjsonArray = new JSONArray(value);
            for (int i = 0; i < resultjsonArray.length(); i++) {
                // A fresh bean is made for each array element, and the field ends up pointing at
                // the last one.
                tmBeans = new TopicBean();
                JSONObject jsonObject = resultjsonArray.getJSONObject(i);
                //话题基本信息
                tmBeans.TopicId = jsonObject.getString("TopicId");
                tmBeans.CircleId = jsonObject.getString("CircleId");
                tmBeans.TopicTitle = jsonObject.getString("TopicTitle");
                tmBeans.TopicContent = jsonObject.getString("TopicContent");
                tmBeans.CircleName = jsonObject.getString("CircleName");
                tmBeans.Contents = jsonObject.getString("Contents");
                tmBeans.DiscussionCounts = jsonObject.getString("DiscussionCounts");
                tmBeans.TopicFollowStatus = jsonObject.getString("followTopicstatus");
                tmBeans.TopicFollowCounts = jsonObject.getString("TopicFollowcounts");

                Log.e("话题id信息获取：", tmBeans.TopicId);
                Log.e(TAG, "mBeans.TopicTitle" + tmBeans.TopicTitle);
                searchtopicList.add(tmBeans);

            }
            // The empty-array check runs after the loop, which adds nothing for "[]", and chooses
            // between closing the screen (0) and filling the header (1).
            if (value.equals("[]")) {
                Message msg = new Message();
                msg.what = 0;
                topichandler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = 1;
                topichandler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class FollowAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            Log.e("参数：", "TopicTitle:" + topictitle + ", UserId:" + userid);
            // The body names only the topic title and user id, with no follow or unfollow flag.
            String param = "{'info':{'TopicTitle':" + JSONObject.quote(String.valueOf(topictitle)) + ",'UserId':" + JSONObject.quote(String.valueOf(userid)) + "}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, param);
            Request request = new Request.Builder()
                    .url(APIURL + "SetTopicTitleFollow")
                    .post(body)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String resultdataJson = response.body().string();
                    parseFollowJSON(resultdataJson);
                }
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A network failure reports what 0, so followhandler reverts the optimistic
                // change; a non-2xx status sends no message and leaves it in place.
                followhandler.sendEmptyMessage(0);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String tmBeans) {
            super.onPostExecute(tmBeans);
        }
    }

    private void parseFollowJSON(String jsonData) {
        try {
            Log.e(TAG, "resu1:");
            JSONObject resultjsonObject = new JSONObject(jsonData);
            result = resultjsonObject.getString("d");
            Log.e("result:111", result);
            Log.e("resultdataJson:", jsonData);
            Message msg = new Message();
            Log.e("result:", result);
            // The "d" value holds a JSON-encoded string, so success means the text True with its
            // own double quotes; any other reply counts as failure (what 0).
            if (result.equals("\"True\"")) {
                Log.e(TAG, "result:----------true");
                msg.what = 1;
                followhandler.sendMessage(msg);
            } else {
                Log.e(TAG, "result:----------false");
                msg.what = 0;
                followhandler.sendMessage(msg);
            }

            Log.e(TAG, "resu2:");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
