/*
 * Shows one circle's page: a header with the circle's name, description, counts, a follow button
 * and creator-only password controls, above a paged list of posts fetched from a web service.
 * onCreate reads the circle fields from Intent extras and the user id from preferences, builds the
 * views, asks AMap for one location fix, then starts the canceled-user check and the first page
 * load. Each background task posts a JSON body, parses the reply on its worker thread and passes
 * the outcome to the main thread through one of three Handlers. The scroll listener, refresh
 * listener and tasks share pagenum, isLoading and dynamicList.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.CircleShowAdapter;
import com.garviro.cyvod.net.bean.DynamicBean;
import com.garviro.cyvod.net.utils.LinearLayoutManagerWrapper;
import com.garviro.cyvod.net.utils.NetRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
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

/**
 * Implements AMapLocationListener so the client built in initLocation delivers its fix to
 * onLocationChanged on this activity.
 */
public class CircleShowActivity extends AppCompatActivity implements AMapLocationListener{
    RecyclerView recyclerView;
    DynamicBean mBeans;
    /**
     * Backing list of the adapter, which gets this same instance, so rows appear only after
     * dynaHandler appends a page and calls notifyDataSetChanged; a pull-to-refresh clears it
     * before page 0 is fetched again.
     */
    ArrayList<DynamicBean> dynamicList = new ArrayList<>();
    CircleShowAdapter circleShowAdapter;
    SwipeRefreshLayout mRefeshLayout;
    ImageView ivBack,ivBackFollow;
    TextView tvTest1;
    View headerView;
    String url;
    TextView tvList;
    /**
     * setHeaderView calls equals on createrId, passwordTag, circleid and status, so the extras
     * carrying them must be present; status "0" means not following and "1" means following.
     */
    String result,status,circlename,circleid,circledes,count,topicCount,dynamicCount,demandCount,circleCreater,createrId,createPassword,passwordTag;
    String cancelvalue,userid,username;
    /**
     * Tracks the state the follow button currently shows; the click listener sets it before the
     * request, and handler reads it to tell a follow reply from an unfollow reply.
     */
    boolean followstate;
    TextView tvCircleName,tvCircleDes,tvCount,tvFollow,tvTopicCount,tvDynamicCount,tvDongtaiTitle,tvHuatiTitle,tvCreaterTitle;
    TextView tvPasswordShow,tvCircleCreater;
    ImageView ivPublicTag,ivChangePassword;
    /**
     * Set when a load-more is scheduled and cleared in DynamicAsyncTask.onPostExecute, so repeated
     * scroll events at the bottom queue at most one extra page at a time.
     */
    boolean isLoading;
    private String interfacereleaseid;
    private Handler handler,dynaHandler,Cancelhandler;
    /**
     * Zero-based page index sent as PageNo; each load-more adds one and a refresh resets it to 0,
     * with pagesize posts requested per page.
     */
    private int pagenum =0;
    private int pagesize=5;
    /**
     * Built on the main thread in field setup; used only to delay each load-more by 1000 ms.
     */
    private Handler handlershow = new Handler();
    private String purposeid,eventid,clienttype;
    /**
     * Reused by every initBehavior call, which overwrites the same six keys each time.
     */
    HashMap<String,String> params = new HashMap<>();
    /**
     * Prefix joined to the relative image, avatar and share-image paths the service returns.
     */
    String cyvodurl = "http://www.service.example/";
    /**
     * Boxed and null until a successful fix, so initBehavior sends the text "null" for both if the
     * user taps follow before location arrives.
     */
    Double latitude,  longitude;
    LinearLayout llPasswordCreater;
    public static final String TAG = "CircleShowActivity";
    private static final String APIURL="http://api.service.example/WebService.asmx/";
    /**
     * Content type of every request body the three tasks send.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Setup order matters: views first, then the adapter, refresh and scroll handling, the header,
     * the three Handlers, and only then the tasks that post to those Handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // On API 21 and up, draws the layout behind transparent status and navigation bars instead
        // of translucent ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_circle_show);
        // Null when no id was ever stored under "info"; the creator check and every request body
        // then carry that null.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("info", MODE_PRIVATE);
        userid = preferences.getString("id", null);//用户id
        // getExtras returns null when the activity is started without extras, and the getString
        // calls below would then throw.
        Bundle bundle = this.getIntent().getExtras();
        circleid = bundle.getString("circleid");
        circlename = bundle.getString("circlename");
        circledes = bundle.getString("circledes");
        status = bundle.getString("circlestatus");
        count = bundle.getString("count");
        topicCount = bundle.getString("topicCount");
        dynamicCount = bundle.getString("dynamicCount");
        demandCount = bundle.getString("demandCount");
        Log.e(TAG,"CircleShowActivitydemandCount"+demandCount);
        circleCreater = bundle.getString("circleCreater");
        passwordTag = bundle.getString("passwordTag");
        createrId = bundle.getString("createrId");
        createPassword = bundle.getString("createPassword");
        // Must run before initRefresh and setHeaderView, which both use recyclerView.
        initView();
        //获取经纬度
        initLocation();

        // Replaced by the manager set just below and again in initRefresh; the one from
        // initRefresh is what stays and what the scroll listener queries.
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        Log.e(TAG,"res:" + followstate);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        circleShowAdapter = new CircleShowAdapter(getApplicationContext(),dynamicList,android.R.attr.width);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(circleShowAdapter);
        // Tapping a post's author area opens UserInformationActivity with that post's release id;
        // the position is only logged.
        circleShowAdapter.setonClickMyHeadView(new CircleShowAdapter.onClickMyHeadView() {
            @Override
            public void myHandTextViewClicl(String releaseid,int position) {
                Log.e(TAG,"releaseid:"+releaseid+"id:"+position);
                interfacereleaseid = releaseid;
                Intent intent = new Intent(CircleShowActivity.this, UserInformationActivity.class);
                intent.putExtra("releaseid",interfacereleaseid);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        initRefresh();
        // Runs after the adapter exists because it ends by handing the inflated header to the
        // adapter.
        setHeaderView(recyclerView);
        /*
        点击关注处理的handler
         */
        handler = new Handler(){
            // Replies to a follow tap; by the time this runs the click listener has already
            // flipped the button and followstate.
            public void handleMessage(Message msg)
            {
                // followstate false means the tap was an unfollow: on failure (0) the button
                // returns to "取消关注" and followstate to true; on success (1) it stays "+关注".
                if (followstate == false){
                    if(msg.what == 0){
                        Toast.makeText(getApplicationContext(),"取消关注失败",Toast.LENGTH_SHORT).show();
                        Log.e(TAG,"关注失败");
                        // The button width tracks its label in all branches: 250 for "取消关注" and
                        // 190 for "+关注", height 110.
                        ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
                        params.height = 110;
                        params.width = 250;
                        tvFollow.setText("取消关注");
                        tvFollow.setLayoutParams(params);
                        followstate = true;
                    }
                    else if(msg.what == 1){
                        Toast.makeText(getApplicationContext(),"取消关注成功",Toast.LENGTH_SHORT).show();
                        ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
                        params.height = 110;
                        params.width = 190;
                        tvFollow.setText("+关注");
                        followstate = false;
                        Log.e(TAG,"关注成功");
                    }
                }
                else{
                    // followstate true means the tap was a follow: failure (0) reverts to "+关注"
                    // and false, success (1) keeps "取消关注". Example: a non-follower taps, the
                    // server returns {"d":"\"True\""}, what is 1, and the toast reads "关注成功".
                    if(msg.what == 0){
                        Toast.makeText(getApplicationContext(),"关注失败",Toast.LENGTH_SHORT).show();
                        ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
                        params.height = 110;
                        params.width = 190;
                        tvFollow.setText("+关注");
                        tvFollow.setLayoutParams(params);
                        followstate = false;
                    }
                    else if(msg.what == 1){
                        Toast.makeText(getApplicationContext(),"关注成功",Toast.LENGTH_SHORT).show();
                        ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
                        params.height = 110;
                        params.width = 250;
                        tvFollow.setText("取消关注");
                        followstate = true;
                    }
                }
            }
        };

        /*
        解析动态json后的handler
         */
        dynaHandler = new Handler(){
            // Runs on the main thread, so dynamicList is only changed here and in the refresh
            // listener, never from a worker thread.
            public void handleMessage(Message msg){
                if(msg.what == 1){
                    // Appends rather than replaces, so earlier pages stay visible below the
                    // header; a refresh clears the list first so page 0 does not duplicate.
                    dynamicList.addAll((List<DynamicBean>) msg.obj);
                    circleShowAdapter.notifyDataSetChanged();
                    mRefeshLayout.setRefreshing(false);
                    Log.e(TAG,"CircleShowActivityItem:"+circleShowAdapter.getItemCount());

                }
            }
        };

        /*
        解析取消用户状态的handler
         */
        Cancelhandler = new Handler(){
            // what 1, sent when the SearchCanceledUser reply is anything other than "[]", replaces
            // the whole screen with the canceled-user layout, whose only control is a back button;
            // what 0 leaves the page as is.
            public void handleMessage(Message msg){
                if(msg.what == 1){
                    setContentView(R.layout.activity_canceled_user_show);
                    ivBackFollow = (ImageView) findViewById(R.id.iv_back_follow);
                    ivBackFollow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
            }

        };
        // execute() on current Android runs AsyncTasks one after another on a shared serial
        // executor, so the canceled-user check finishes before the first page request starts.
        NoAttentionAsyncTask noAttentionAsyncTask = new NoAttentionAsyncTask();
        noAttentionAsyncTask.execute();
        DynamicAsyncTask dynamicAsyncTask = new DynamicAsyncTask();
        dynamicAsyncTask.execute();
    }

    /**
     * Inflates the header with recyclerView as parent but without attaching it, binds its views,
     * applies creator, privacy, count and follow-state rules, wires the follow button, and finally
     * gives the header to the adapter.
     */
    private void setHeaderView(RecyclerView recyclerView){
        headerView = LayoutInflater.from(this).inflate(R.layout.view_circle_show_head,recyclerView,false);
        tvCircleName = (TextView) headerView.findViewById(R.id.tv_circle_show_name);
        tvCircleDes = (TextView) headerView.findViewById(R.id.tv_circle_show_description);
        tvCount = (TextView) headerView.findViewById(R.id.tv_circle_show_follow_count);
        tvFollow = (TextView) headerView.findViewById(R.id.tv_circle_follow);
        tvTopicCount = (TextView) headerView.findViewById(R.id.tv_circle_show_topic_count);
        tvDynamicCount = (TextView) headerView.findViewById(R.id.tv_circle_show_dynamic_count);
        tvDongtaiTitle = (TextView) headerView.findViewById(R.id.tv_dongtai);
        tvHuatiTitle = (TextView) headerView.findViewById(R.id.tv_huati);
        tvCircleCreater = (TextView) headerView.findViewById(R.id.tv_circle_creater1);
        ivPublicTag = (ImageView) headerView.findViewById(R.id.iv_circle_private);
        tvPasswordShow = (TextView) headerView.findViewById(R.id.tv_password_show);
        ivChangePassword = (ImageView) headerView.findViewById(R.id.iv_change_password);
        llPasswordCreater = (LinearLayout) headerView.findViewById(R.id.ll_password_creater);
        // The listener is attached for everyone, but the icon is visible only in the creator
        // branch below, so only the creator can open the password change screen.
        ivChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(CircleShowActivity.this, ChangeCirclePasswordActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("password",createPassword);
                bundle1.putString("circleid",circleid);
                bundle1.putString("createrid",createrId);
                intent1.putExtras(bundle1);
                startActivity(intent1);
            }
        });
        /*
        判断，当前用户是否是圈子创建者，并且设置是否是私密圈子状态，为创建者添加查看关注者列表的组件。
         */

        if(createrId.equals(userid) && passwordTag.equals("0")){
            // The password row and change icon show only when the viewer's id equals the creator
            // id and passwordTag is "0"; every other viewer gets both set to GONE.
            ivChangePassword.setVisibility(View.VISIBLE);
            // For the creator, the privacy icon doubles as the entry to the follower list for this
            // circle.
            ivPublicTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CircleShowActivity.this, CircleFollowListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("circleid",circleid);
                    bundle.putString("createrid",createrId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            llPasswordCreater.setVisibility(View.VISIBLE);
            tvPasswordShow.setText("圈子密码为："+createPassword);
        }
        else {
            ivChangePassword.setVisibility(View.GONE);
            llPasswordCreater.setVisibility(View.GONE);
        }

        // passwordTag "0" shows the creator name and the privacy icon; "1" hides the icon with
        // INVISIBLE, so its space is kept; any other value shows the icon with no creator line.
        if(passwordTag.equals("0")){
            tvCircleCreater.setText("圈子创建者："+circleCreater);
        }
        if(passwordTag.equals("1")){
            ivPublicTag.setVisibility(View.INVISIBLE);
        }
        else {
            ivPublicTag.setVisibility(View.VISIBLE);
        }

        // Circle id "183" gets its own counter: the first count reads demandCount under the "供需："
        // label and the topic count is hidden; all other circles show topic and post counts.
        if(circleid.equals("183")){
            tvDongtaiTitle.setText("供需：");
            tvDynamicCount.setText(demandCount +"个");
            tvHuatiTitle.setVisibility(View.GONE);
            tvTopicCount.setVisibility(View.GONE);
        }
        else {
            tvTopicCount.setText(topicCount +"个");
            tvDynamicCount.setText(dynamicCount + "篇，");
        }
        tvCount.setText(count + "人，");
        tvCircleName.setText(circlename);
        tvCircleDes.setText(circledes);

        // status "0" shows "+关注" and "1" shows "取消关注"; any other value leaves the layout's default
        // button and followstate at false.
        if(status.equals("0")){
            ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
            params.height = 110;
            params.width = 190;
            tvFollow.setText("+关注");
            tvFollow.setLayoutParams(params);
            followstate = false;
        }
        else if(status.equals("1")){
            ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
            params.height = 110;
            params.width = 250;
            tvFollow.setText("取消关注");
            tvFollow.setLayoutParams(params);
            followstate = true;
        }
        /*
        点击关注和取消关注的处理
         */
        tvFollow.setOnClickListener(new View.OnClickListener() {
            // Flips the button from its current label before the network call, then sends one
            // SetCircleFollow request whose body is the same for follow and unfollow; handler
            // confirms or reverts. It also records behaviour event "68".
            @Override
            public void onClick(View v) {
                if (tvFollow.getText().toString().equals("+关注")){
                    ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
                    params.height = 110;
                    params.width = 250;
                    tvFollow.setText("取消关注");
                    tvFollow.setLayoutParams(params);
                    followstate = true;
                }
                else {
                    ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
                    params.height = 110;
                    params.width = 190;
                    tvFollow.setText("+关注");
                    tvFollow.setLayoutParams(params);
                    followstate = false;
                }
                FollowAsyncTask followAsyncTask = new FollowAsyncTask();
                followAsyncTask.execute();
                eventid="68";
                purposeid="68";
                // Runs right away on the main thread; NetRequest handles the call, and it reads
                // whatever latitude and longitude hold at this moment.
                initBehavior();
            }
        });

        circleShowAdapter.setHeaderView(headerView);
    }

    /**
     * Finds the refresh layout, wires pull-to-refresh, installs the layout manager that stays, and
     * adds the load-more scroll listener.
     */
    private void initRefresh(){
        mRefeshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_circle_show_refresh);
        mRefeshLayout.post(new Runnable() {
            @Override
            public void run() {

            }
        });
        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts paging from page 0 with an empty list; the spinner is stopped here at
                // once and again by dynaHandler when the page arrives.
                circleShowAdapter.notifyDataSetChanged();
                dynamicList.clear();
                pagenum = 0;
                DynamicAsyncTask dynamicAsyncTask = new DynamicAsyncTask();
                dynamicAsyncTask.execute();
                mRefeshLayout.setRefreshing(false);
            }
        });
        // This manager replaces the ones set in onCreate and is captured by the scroll listener
        // below.
        LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(circleShowAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("test：", "CircleShowActivityonScrolled");
                // Load-more fires when the last visible row is the adapter's last item; for
                // example with 6 items it fires once position 5 is on screen.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if (lastVisibleItemPosition + 1 == circleShowAdapter.getItemCount()){
                    Log.e("test：","CircleShowActivity执行加载……"+lastVisibleItemPosition);
                    boolean isRefreshing = mRefeshLayout.isRefreshing();
                    // While a pull-to-refresh is running, the list is only re-notified and no
                    // extra page is requested, so paging does not race the reload from page 0.
                    if (isRefreshing){
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                circleShowAdapter.notifyDataSetChanged();
                            }
                        });
                        return;
                    }
                    // isLoading stays true through the 1000 ms delay and the request, so only one
                    // page is fetched per trip to the bottom; onPostExecute clears it even when
                    // the request fails.
                    if (!isLoading){
                        isLoading = true;
                        handlershow.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pagenum ++;
                                DynamicAsyncTask dynamicAsyncTask = new DynamicAsyncTask();
                                dynamicAsyncTask.execute();
                                Log.e("test", "加载更多完成！");
                            }
                        },1000);
                    }
                }
            }
        });
    }
    /**
     * Binds the list and the back arrow, which simply finishes the activity.
     */
    private void initView(){
        recyclerView = (RecyclerView) findViewById(R.id.recycler_circle_show);
        ivBack = (ImageView) findViewById(R.id.iv_show_back_circle);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /*
    解析加载的动态数据
     */

    private void parseMediaJSON(String json){
        // Runs on the DynamicAsyncTask worker thread, including the avatar checks below, which
        // open one connection per post. Any exception drops the whole page: nothing is sent to
        // dynaHandler, and only the stack trace is printed.
        try {
            JSONObject jsonObject2 = new JSONObject(json);
            // The value under "d" is itself a JSON array serialized as a string, so it is parsed a
            // second time.
            String result = jsonObject2.getString("d");
            JSONArray jsonArray = new JSONArray(result);
            List<DynamicBean> loaded = new ArrayList<>();
            for(int i = 0; i < jsonArray.length(); i++){
                List<String> images = new ArrayList<>();
                // A new bean per item is built in the shared field, and each one is kept in
                // loaded, which is sent as a single batch at the end.
                mBeans = new DynamicBean();
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                mBeans.DynamicId = jsonObject1.getString("DynamicId");
                mBeans.DynamicUserName = jsonObject1.getString("UserName");
                mBeans.DynamicUserID = jsonObject1.getString("UserId");

                // Images holds relative paths split on "|": "a.jpg|b.jpg" becomes two URLs, each
                // cyvodurl plus one path; a single path gives one URL; an empty value gives no
                // images.
                if(!jsonObject1.getString("Images").isEmpty()){
                    if(jsonObject1.getString("Images").toString().contains("|")){
                        String[] urls;
                        urls = jsonObject1.getString("Images").split("\\|");
                        for(String image:urls){
                            String murl = "" +  cyvodurl + image;
                            Log.e("CircleShowActivity","----1111--murl" + murl);
                            images.add(murl);
                            mBeans.DynamicImages.add(murl);
                        }
                    }
                    else
                    {
                        Log.e("CircleShowActivity","----11---------" + jsonObject1.getString("Images"));
                        mBeans.DynamicImages.add("" + cyvodurl +  jsonObject1.getString("Images"));
                    }
                }
                else if(jsonObject1.getString("Images")==null){
                    Log.e("CircleShowActivity","===================没有图片没有图片没有图片没有图片");
                    mBeans.DynamicImages.add(null);
                }


                // An empty imageName gets the default avatar path without any network call.
                if(jsonObject1.getString("imageName").equals("")){
                    mBeans.DynamicUserHead = cyvodurl + "NewWeb/img/default.png";
                }
                else {
                    // 头像地址可访问且未被重定向时才使用，否则使用默认头像
                    try{
                            // Opens the avatar URL and, after the stream opens, compares the
                            // connection's final URL with the requested one ignoring case; a
                            // redirect makes them differ and selects the default avatar.
                            URL phpUrl1 = new URL("" + cyvodurl + jsonObject1.getString("imageName"));
                            URLConnection conn1 = phpUrl1.openConnection();
                            InputStream iStr1 = conn1.getInputStream();
                            String ret1 = (cyvodurl + jsonObject1.getString("imageName")).equalsIgnoreCase(conn1.getURL().toString()) ? "SUCCESS" : "ERROR";
                            if(ret1.equals("SUCCESS")){
                                mBeans.DynamicUserHead = cyvodurl + jsonObject1.getString("imageName");
                            }
                            else {
                                mBeans.DynamicUserHead = cyvodurl + "NewWeb/img/default.png";
                            }
                            iStr1.close();
                    }catch (Exception e){
                            mBeans.DynamicUserHead = cyvodurl + "NewWeb/img/default.png";
                            }
                }

                mBeans.DynamicCircleName = jsonObject1.getString("CircleName");
                mBeans.DynamicContent = jsonObject1.getString("Contents");
                mBeans.DynamicFujian = jsonObject1.getString("Fujian");
                mBeans.DynamicComment = jsonObject1.getString("commentnum");
                mBeans.DynamicLike = jsonObject1.getString("likenum");
                mBeans.DynamicUpLoadTime = jsonObject1.getString("ReleaseTime");
                mBeans.ShareId = jsonObject1.getString("ShareId");
                mBeans.Tag = jsonObject1.getString("Tag");
                mBeans.ShareTitle = jsonObject1.getString("ShareTitle");
                // The prefix is added unconditionally, so an empty ShareImage yields just
                // cyvodurl.
                mBeans.ShareImage = cyvodurl + jsonObject1.getString("ShareImage");
                mBeans.ShareUrl = jsonObject1.getString("ShareUrl");
                mBeans.ShareCommentContent = jsonObject1.getString("ShareCommentContent");
                mBeans.DynamicReport = jsonObject1.getString("reportnum");
                mBeans.TopicId = jsonObject1.getString("TopicId");
                mBeans.TopicTitle = jsonObject1.getString("TopicTitle");
                Log.e(TAG,"举报数："+mBeans.DynamicReport);
                loaded.add(mBeans);
                Log.e("动态信息获取：",mBeans.DynamicUserHead);
            }
            // The whole page goes to the main thread in one message, with what 1 being the only
            // code dynaHandler acts on.
            Message message = new Message();
            message.what = 1;
            message.obj = loaded;
            dynaHandler.sendMessage(message);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /*
        解析点击关注的结果
         */
    private void parseFollowJSON(String json){
        // Called from FollowAsyncTask's worker thread. The "d" value must equal the text "True"
        // including its surrounding double quotes to count as success (what 1); any other value
        // sends 0. A parse error sends nothing, leaving the button as the click set it.
        try {
            Log.e(TAG, "resu1:");
            JSONObject jsonObject2 = new JSONObject(json);
            // Stored in the field so FollowAsyncTask can return it.
            result = jsonObject2.getString("d");
            Log.e("result:111",result);
            Log.e("resultdataJson:",json);
            Message message = new Message();
            Log.e("result:",result);
            if(result.equals("\"True\"")){
                Log.e(TAG,"result:----------true");
                message.what = 1;
                handler.sendMessage(message);
            }
            else {
                Log.e(TAG,"result:----------false");
                message.what = 0;
                handler.sendMessage(message);
            }
            Log.e(TAG, "resu2:");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    private void parseCancelJSON(String json){
        // Called from NoAttentionAsyncTask's worker thread; an empty array "[]" under "d" sends 0
        // and keeps the page, anything else sends 1, which swaps in the canceled-user layout. A
        // parse error sends nothing.
        try {
            JSONObject jsonObject = new JSONObject(json);
            cancelvalue = jsonObject.getString("d");
            Message message = new Message();
            if(cancelvalue.equals("[]")){
                message.what =0;
                Cancelhandler.sendMessage(message);
            }
            else{
                message.what =1;
                Cancelhandler.sendMessage(message);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    //获取当前经纬度坐标的方法
    private void initLocation() {
        //初始化client
        mlocationClient = new AMapLocationClient(this.getApplicationContext());
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //只定位一次
        mLocationOption.setOnceLocation(true);
        //获取最近的定位结果
        mLocationOption.setOnceLocationLatest(true);
        // The options must be applied before startLocation, since the client reads them when it
        // starts.
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();

    }

    /**
     * Error code 0 marks a good fix; only then are latitude and longitude stored, otherwise they
     * keep their earlier values, which are null if no fix ever succeeded.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if(aMapLocation != null){
            if(aMapLocation.getErrorCode() == 0){
                latitude= aMapLocation.getLatitude();//获取纬度
                longitude= aMapLocation.getLongitude();//获取经度
                Log.e(TAG, "经纬度,来了" + latitude + "," + longitude);
            }else {
                Log.e(TAG, "错误代码:"+ aMapLocation.getErrorCode());
            }
        }else{
            Log.e(TAG,"经纬度------------------null");
        }
    }
    /**
     * Stops and releases the location client before the activity goes away so no callback reaches
     * a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }
    //行为统计
    private void initBehavior(){
        // Sends one behaviour record with the current event and purpose ids, user id, client type
        // and coordinates; both callbacks are empty, so the outcome of this request is never used.
        clienttype = "android";
        url = "http://api.service.example/WebService.asmx/RecordBehavior";
        params.put("EventId",eventid);
        params.put("PurposeId",purposeid);
        params.put("UserId",userid);
        params.put("ClientType",clienttype);
        params.put("Longitude",longitude+"");
        params.put("Latitude",latitude+"");
        Log.e(TAG,"经纬度"+"circleshow"+latitude+","+longitude);
        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {

            }

            @Override
            public void requestSuccess(String result) throws Exception {

            }

        });
    }
    /*
    异步加载item数据
     */
    class DynamicAsyncTask extends AsyncTask<String,Void,List<DynamicBean>>{
        /**
         * Builds a single-quoted JSON body from pagenum, pagesize and circleid; page 2 of circle
         * 57 gives {'info':{'PageNo':'2','PageSize':'5','CircleId':'57'}}. A non-success status or
         * IOException parses nothing, so no rows are added.
         */
        @Override
        protected List<DynamicBean> doInBackground(String... params) {
            String jsonString = "{'info':{'PageNo':'"+String.valueOf(pagenum)+"','PageSize':'"+pagesize+"','CircleId':'"+circleid+"'}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, jsonString);
            final Request request = new Request.Builder().url(APIURL+"SearchDynamic").post(body).build();
            // try-with-resources closes the response, releasing its connection even when parsing
            // fails.
            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful()){
                    String responseBody = response.body().string();
                    parseMediaJSON(responseBody);
                    Log.e(TAG, responseBody);
                }
            }catch (IOException e){
                e.printStackTrace();
            }
            // Returns the shared list itself; onPostExecute ignores it, and the new rows arrive
            // through dynaHandler instead.
            return dynamicList;
        }

        /**
         * Runs on the main thread after doInBackground, whether or not the request worked, which
         * is what reopens load-more.
         */
        @Override
        protected void onPostExecute(List<DynamicBean> dynamicBeans) {
            super.onPostExecute(dynamicBeans);
            isLoading = false;
        }
    }

    /*
    点击关注后，进行取消和重新关注的异步任务
     */
    class FollowAsyncTask extends AsyncTask<String,Void,String>{
        /**
         * Posts circle and user ids to SetCircleFollow; parseFollowJSON signals handler on a
         * readable reply, while a non-success status or IOException sends 0 directly so handler
         * reverts the optimistic button change.
         */
        @Override
        protected String doInBackground(String... params) {
            Log.e("参数：","CircleId:" + circleid + ", UserId:" + userid);
            String jsonString = "{'info':{'CircleId':'" + circleid + "','UserId':'" + userid +"'}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON,jsonString);

            final Request request = new Request.Builder().url(APIURL + "SetCircleFollow").post(body).build();
            try (Response response = client.newCall(request).execute()) {
                if(response.isSuccessful()){
                    String responsebody = response.body().string();
                    parseFollowJSON(responsebody);
                }
                else {
                    handler.sendEmptyMessage(0);
                }

            }catch (IOException e){
                e.printStackTrace();
                handler.sendEmptyMessage(0);
            }
            // Returns the field set by parseFollowJSON, which still holds any earlier reply when
            // this request failed.
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    /**
     * Asks SearchCanceledUser about this circle and user when the page opens; parseCancelJSON
     * decides through Cancelhandler whether the page is replaced.
     */
    class NoAttentionAsyncTask extends AsyncTask<String,Void,String>{

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Same single-quoted body shape as the follow request, carrying circleid and userid.
            String jsonString ="{'info':{'CircleId':'"+circleid +"','UserId':'"+userid+"'}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON,jsonString);
            final Request request = new Request.Builder().url(APIURL+"SearchCanceledUser").post(body).build();
            try (Response response = client.newCall(request).execute()) {
                // A non-success status or IOException leaves the page unchanged, since no message
                // reaches Cancelhandler.
                if(response.isSuccessful()){
                    String responseBody = response.body().string();
                    parseCancelJSON(responseBody);
                }
            }catch (IOException e){
                e.printStackTrace();
            }
            return cancelvalue;
        }
    }
}
