/*
 * Shows a paged feed of posts in a RecyclerView, topped by a header with the signed-in user's
 * name, avatar, post and topic counts, a star level and three check-in day counts. The user id
 * comes from shared preferences, or from a local broadcast when none is stored; with neither, a
 * not-logged-in layout is shown. Each fetch is an AsyncTask that makes a blocking OkHttp POST,
 * parses the reply's "d" field as a JSON array string, stores the result in fields and sends a
 * Message to a Handler that updates views on the main thread. execute() runs these tasks one at a
 * time in submission order, so the header counts load only after the feed page. Scrolling to the
 * last item loads the next page, pull-to-refresh reloads from page 0, and some header taps record
 * a behavior event with coordinates from a one-shot location fix.
 */
package com.garviro.cyvod.net.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.CircleMoreActivity;
import com.garviro.cyvod.net.activity.CircleMyActivity;
import com.garviro.cyvod.net.activity.CircleShowActivity;
import com.garviro.cyvod.net.activity.MyInformationActivity;
import com.garviro.cyvod.net.activity.TopicListActivity;
import com.garviro.cyvod.net.activity.UserInformationActivity;
import com.garviro.cyvod.net.adapter.DynamicAdapter;
import com.garviro.cyvod.net.bean.CircleBean;
import com.garviro.cyvod.net.bean.DynamicBean;
import com.garviro.cyvod.net.bean.UserChecksBean;
import com.garviro.cyvod.net.bean.UserPostBean;
import com.garviro.cyvod.net.utils.BroadCastManager;
import com.garviro.cyvod.net.utils.LinearLayoutManagerWrapper;
import com.garviro.cyvod.net.utils.NetRequest;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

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
 * Implements AMapLocationListener so that the client built in initLocation delivers its fixes to
 * onLocationChanged on this fragment.
 */
@SuppressWarnings("deprecation")
public class DynamicFragment extends Fragment implements AMapLocationListener {

    public static final String TAG = "DynamicFragment";

    /**
     * Root view inflated in onCreateView; initView, initRefresh and the handlers look up child
     * views through it.
     */
    View view;

    private RecyclerView recyclerView;
    DynamicAdapter dynamicAdapter;

    /**
     * Set when the scroll listener schedules a page load and cleared in
     * DynamicAsyncTask.onPostExecute, so repeated scroll events at the bottom queue only one
     * request at a time.
     */
    boolean isLoading;

    SwipeRefreshLayout mRefeshLayout;
    /**
     * Re-inflated on each setHeaderView call; the header view fields below always point into the
     * newest header.
     */
    View header;
    LinearLayout llMyCircle;
    LinearLayout llNear;
    LinearLayout llCircleMore;
    LinearLayout llTopic;
    private TextView tvDynamicCount;
    private TextView tvTopicCount;
    private TextView tvCumulativeDays;
    private TextView tvContinuousDays;
    private TextView tvMaxContinuousDays;
    TextView tvLogin;
    private ImageView ivMyStar;
    private LocalReceiver mReceiver;
    /**
     * Last row parsed by parseUserPostJSON; handlerUserPost reads it on the main thread when its
     * message arrives.
     */
    UserPostBean UPBeans;
    /**
     * One object shared by the three check-in parsers, each of which fills its own field (number,
     * CumulativeDays, MaxContinuousDays) before signalling its handler.
     */
    UserChecksBean UCBeans;
    private String interfaceLike;
    private String interfaceCircleName;
    private String interfacereleaseid;
    CircleBean circleBeans;
    LinearLayout llNull;
    LocalBroadcastManager broadcastManager;
    ImageView ivLoign;
    private String purposeid;
    private String eventid;
    private String clienttype;
    /**
     * Id delivered by the "tell_fragment_id" broadcast; it becomes userid either in onCreateView
     * or when uiHandler reloads.
     */
    String orderid;
    String user;
    String userid;
    String username;
    String userType;
    String headurl;
    /**
     * Base prefix joined to every relative image path the server returns, and to the default
     * avatar path.
     */
    String cyvodurl = "http://www.vendor.example/";
    Handler userhandler;

    private String likecount;
    private String likeresult;
    String likevalue;
    private String value;
    String url;



    /**
     * 重写父类接受广播的方法
     */
    class LocalReceiver extends BroadcastReceiver {
        /**
         * 接收到广播以后的处理
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // The id arrives in the "yonghuid" extra and is kept in the field, because the reload
            // reads the field rather than a parameter.
            orderid = intent.getStringExtra("yonghuid");
            // The receiver only stores the id and hands off; the view work happens in uiHandler.
            loadData(orderid);
        }
    }

    /**
     * Sends what=1 to uiHandler, which reads the orderid field, clears the list and reloads the
     * feed and header for that id.
     */
    private void loadData(String orderid) {
        Message message = new Message();
        message.what = 1;
        uiHandler.sendMessage(message);
    }

    /**
     * 解除广播接收器
     */
    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView, which is guarded by mReceiver so it happens
        // once per fragment instance.
        BroadCastManager.getInstance().unregisterReceiver(getActivity(),
                mReceiver);
        // The client exists only once initLocation has run, so it may still be null here.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Single backing list handed to every DynamicAdapter built here; dynaHandler appends pages to
     * it, while pull-to-refresh and the broadcast reload clear it.
     */
    ArrayList<DynamicBean> dynamicList = new ArrayList<>();

    /**
     * A new instance is made for each parsed row, so each page entry is a separate object even
     * though the field is reused.
     */
    DynamicBean mBeans;

    /**
     * These handlers are assigned inside onCreateView; the background parsers post to them, so
     * fetches must start after they exist.
     */
    Handler dynaHandler;
    Handler uiHandler;
    Handler handlerLike;
    Handler handlerUserChecks;
    Handler handlerCumulativeDays;
    Handler handlerMaxContinuousDays;

    /**
     * Content type for every request body this fragment sends.
     */
    private static final MediaType JSON = MediaType
            .parse("application/json; charset=utf-8");
    /**
     * Web service base; each request appends a method name such as "SearchDynamic".
     */
    private static final String APIURL = "http://api.vendor.example/WebService.asmx/";
    /**
     * Zero-based page index sent as PageNo; the scroll listener increments it and refreshes reset
     * it to 0.
     */
    private int pagenum = 0;
    /**
     * Rows requested per page; with 5, page 2 asks the server for rows 10 to 14 if it counts pages
     * from zero as this code does.
     */
    private int pagesize = 5;

    /**
     * Main-thread handler used only to delay the next-page load by one second.
     */
    private Handler handler = new Handler();

    /**
     * Boxed and null until a fix succeeds; string concatenation in initBehavior then sends the
     * text "null".
     */
    Double latitude;
    Double longitude;

    public DynamicFragment() {
        // Required empty public constructor
    }

    /**
     * Reused map for behavior records; each initBehavior call overwrites the same six keys.
     */
    HashMap<String, String> params = new HashMap<>();

    /**
     * Runs in order: inflate, find the list, start a location fix, read the stored id, register
     * the receiver, choose a layout branch, create the handlers, and start the header and feed
     * fetches if an id is known.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.view_dynamic_new, null);
        initView();
        initLocation();
        // The "id" key in the "info" preferences is null when no user is signed in, which drives
        // the branch below.
        userid = getContext().getSharedPreferences("info", Context.MODE_PRIVATE).getString("id", null);

        // Replaced in initRefresh by the layout manager the scroll listener queries.
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.VERTICAL, false));

        // Registration is skipped when mReceiver already exists, so a recreated view does not add
        // a second receiver while this fragment instance lives.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("tell_fragment_id");
            if (mReceiver == null) {
                mReceiver = new LocalReceiver();
                BroadCastManager.getInstance().registerReceiver(getActivity(),
                        mReceiver, intentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A stored id exists, so the adapter and header are built now and the fetches at the end
        // of this method fill them.
        if (userid != null) {
            recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.VERTICAL, false));
            Log.e(TAG, "dynamicList:" + dynamicList);
            dynamicAdapter = new DynamicAdapter(getContext(), dynamicList, android.R.attr.width);

            initRefresh();
            setHeaderView(recyclerView);
            // Tapping a circle name in a row stores the name and starts CircleAsyncTask; if the
            // server finds the circle, circlehandler opens its screen.
            dynamicAdapter.setOnClickMyCircleView(new DynamicAdapter.onClickMyCircleView() {
                @Override
                public void myTextViewClicl(String name, int id) {
                    Log.e(TAG, "name:" + name + "id:" + id);
                    interfaceCircleName = name;
                    new CircleAsyncTask().execute();
                }
            });
            // Tapping a row's head opens that poster's profile screen, passing the row's release
            // id.
            dynamicAdapter.setonClickMyHeadView(new DynamicAdapter.onClickMyHeadView() {
                @Override
                public void myHandTextViewClicl(String releaseid, int id) {
                    Log.e(TAG, "releaseid:" + releaseid + "id:" + id);
                    interfacereleaseid = releaseid;
                    Intent intent = new Intent(getContext(), UserInformationActivity.class);
                    intent.putExtra("releaseid", interfacereleaseid);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
            });


        } else if (orderid != null) {
            userid = orderid;
            recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.VERTICAL, false));
            new DynamicAsyncTask().execute();
            dynamicAdapter = new DynamicAdapter(getContext(), dynamicList, android.R.attr.width);
            dynamicAdapter.setHasStableIds(true);
            initRefresh();
            setHeaderView(recyclerView);
        } else {
            llNull = (LinearLayout) view.findViewById(R.id.ll_circle_nologin);
            llNull.setVisibility(View.VISIBLE);
        }

        // Replaces the placeholder handler created with the field; it copies the circleBeans
        // filled by parseCircleJSON into the extras of CircleShowActivity.
        circlehandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    Intent intent = new Intent(getContext(), CircleShowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("circleid", circleBeans.CircleId);
                    bundle.putString("circlename", circleBeans.Circlename);
                    bundle.putString("circledes", circleBeans.CircleDescription);
                    Log.e(TAG, "CircleStatus:" + circleBeans.CircleStatus);
                    bundle.putString("circlestatus", circleBeans.CircleStatus);
                    bundle.putString("count", circleBeans.CircleFollowCount);
                    bundle.putString("topicCount", circleBeans.CircleTopicCount);
                    bundle.putString("dynamicCount", circleBeans.CircleDynamicCount);
                    bundle.putString("demandCount", circleBeans.DemandCount);
                    bundle.putString("circleCreater", circleBeans.CircleCreater);
                    bundle.putString("passwordTag", circleBeans.PasswordTag);
                    bundle.putString("createrId", circleBeans.CreaterId);
                    bundle.putString("createPassword", circleBeans.CreatePassword);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
            }
        };


        // Broadcast reload: hides the prompt, adopts orderid, empties the list, restarts paging
        // from 0 and builds a new adapter over the same list.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    //将未登录提示的布局设置为不可见。
                    llNull = (LinearLayout) view.findViewById(R.id.ll_circle_nologin);
                    llNull.setVisibility(View.GONE);
                    userid = orderid;
                    dynamicList.clear();
                    pagenum = 0;
                    // initRefresh adds a new scroll listener each time it runs, so the old ones
                    // are removed first; otherwise each reload would add another listener that
                    // schedules its own page load.
                    recyclerView.clearOnScrollListeners();
                    new DynamicAsyncTask().execute();
                    dynamicAdapter = new DynamicAdapter(getContext(), dynamicList, android.R.attr.width);
                    initRefresh();
                    setHeaderView(recyclerView);
                }
            }
        };

        // Receives each parsed page from parseMediaJSON, appends it to the shared list and stops
        // the refresh spinner.
        dynaHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // msg.obj is the List of DynamicBean built in parseMediaJSON; the cast is
                    // unchecked.
                    dynamicList.addAll((List<DynamicBean>) msg.obj);
                    dynamicAdapter.notifyDataSetChanged();
                    mRefeshLayout.setRefreshing(false);
                    Log.e(TAG, "DynamicFragmentItem:" + dynamicAdapter.getItemCount());
                    dynamicAdapter.notifyItemRemoved(dynamicAdapter.getItemCount() - 1);
                }
            }
        };

        // what 0 means the server returned no user row, so the default avatar loads at 100 px with
        // memory and network caches bypassed; what 1 or 2 loads the stored or default avatar at
        // 200 px.
        userhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    tvLogin.setText(username);
                    //使用Picasso加载头像
                    Picasso.with(getActivity())
                            .load(headurl)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .resize(100, 100)
                            .into(ivLoign);
                    // Sets a default head drawable as the background behind the image Picasso
                    // loads.
                    ivLoign.setBackgroundResource(R.drawable.head_default);
                } else if (msg.what == 1 || msg.what == 2) {
                    Log.e(TAG, "username:" + username);
                    tvLogin.setText(username);
                    //使用Picasso加载头像
                    Picasso.with(getActivity())
                            .load(headurl)
                            .resize(200, 200)
                            .into(ivLoign);
                }
            }

        };

        /**
         * 用户中心的handler
         * */
        handlerUserPost = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    tvTopicCount.setText(UPBeans.UserTopicCount);
                    tvDynamicCount.setText(UPBeans.UserDynamicCount);

                    // A non-numeric postcount throws NumberFormatException here on the main
                    // thread, outside any try block.
                    int star = Integer.parseInt(UPBeans.UserPostCount);
                    // Levels step at 50, 100, 200, 400 and 800: for example, a count of 150 falls
                    // in 100 to 199 and gives level 2, and 1000 gives level 5.
                    if (star < 50) {
                        ivMyStar.getDrawable().setLevel(0);
                    } else if (50 <= star && star <= 99) {
                        ivMyStar.getDrawable().setLevel(1);
                    } else if (100 <= star && star <= 199) {
                        ivMyStar.getDrawable().setLevel(2);
                    } else if (200 <= star && star <= 399) {
                        ivMyStar.getDrawable().setLevel(3);
                    } else if (400 <= star && star <= 799) {
                        ivMyStar.getDrawable().setLevel(4);
                    } else if (800 <= star) {
                        ivMyStar.getDrawable().setLevel(5);
                    }

                }
            }
        };

        // what 0 means the server returned an empty array, shown as "0"; what 1 shows the value
        // parseUserChecksJSON stored.
        handlerUserChecks = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    tvContinuousDays.setText("0");
                } else if (msg.what == 1) {
                    tvContinuousDays.setText(UCBeans.number);
                }
            }
        };

        // Same pattern as handlerUserChecks, for the cumulative-days field.
        handlerCumulativeDays = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    tvCumulativeDays.setText("0");
                } else if (msg.what == 1) {
                    tvCumulativeDays.setText(UCBeans.CumulativeDays);
                }
            }
        };

        // Same pattern again, for the longest-streak field.
        handlerMaxContinuousDays = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    tvMaxContinuousDays.setText("0");
                } else if (msg.what == 1) {
                    tvMaxContinuousDays.setText(UCBeans.MaxContinuousDays);
                }
            }
        };

        // Started last so that every handler the parsers post to already exists; the tasks then
        // run one after another in this order.
        if (userid != null) {
            new DynamicAsyncTask().execute();
            new UserPostAsyncTask().execute();
            new FHeadAsyncTask().execute();
            new UserChecksAsyncTask().execute();
            new CumulativeDaysAsyncTask().execute();
            new MaxContinuousDaysAsyncTask().execute();
        }

        return view;
    }

    /**
     * Binds the refresh layout, gives the list a fresh layout manager and the current adapter, and
     * adds the paging scroll listener; it runs again each time the adapter is rebuilt.
     */
    private void initRefresh() {

        mRefeshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_circle_refresh);
        mRefeshLayout.post(new Runnable() {
            @Override
            public void run() {

            }
        });
        //设置刷新监听
        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {


            // A pull reloads page 0 and every header value; the spinner is turned off at once
            // here, and dynaHandler turns it off again when the page arrives.
            @Override
            public void onRefresh() {

                dynamicAdapter.notifyDataSetChanged();
                dynamicList.clear();
                //清空数据，从头开始加载；
                pagenum = 0;

                new DynamicAsyncTask().execute();
                //获取用户上传数的数据
                new UserPostAsyncTask().execute();
                new FHeadAsyncTask().execute();
                new UserChecksAsyncTask().execute();
                new CumulativeDaysAsyncTask().execute();
                new MaxContinuousDaysAsyncTask().execute();
                mRefeshLayout.setRefreshing(false);
            }
        });


        // Kept final so the scroll callback can ask this same manager for the last visible
        // position.
        final LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getContext());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(dynamicAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                //dx 表示与上次水平滑动的位置之间的差异。如果用户向左滚动，则该值为负；如果用户向右滚动，则该值为正。
                //dy 表示与上次垂直滚动的位置之间的差异。如果用户向上滚动，则该值为负；如果用户向下滚动，则该值为正。
                super.onScrolled(recyclerView, dx, dy);
                //获取最后一个可见的itemPosition
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();

                //获取item总数
                int itemCount = dynamicAdapter.getItemCount();

                //在一次显示5项之内，加载至少是5项。因为，分页数是5，
                //当从第六项开始加载时1计算的第五项的position是4，item总数是6.所以4+1=5，不等于6
                //不满足时，重新从后端获取数据。
                if ((lastItemPosition + 1) == itemCount) {
                    Log.e("test：", "DynamicFragment执行加载……" + lastItemPosition);
                    boolean isRefreshing = mRefeshLayout.isRefreshing();
                    // While a refresh is running, no page is requested; the list is only redrawn
                    // on the next frame and the method returns.
                    if (isRefreshing) {
                        //这样直接返回不会走到下面
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                dynamicAdapter.notifyDataSetChanged();
                            }
                        });
                        return;
                    }

                    // Scroll callbacks keep coming while the bottom is visible; this flag lets
                    // only the first one schedule a load until DynamicAsyncTask finishes.
                    if (!isLoading) {
                        isLoading = true;
                        // After one second pagenum moves on (for example from 0 to 1) and the task
                        // is started, which reads the new value when it builds its request.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                pagenum++;
                                new DynamicAsyncTask().execute();

                                Log.e("test", "加载更多完成！");
                            }
                        }, 1000);
                    }
                }
            }
        });
    }

    /**
     * Must run before anything uses recyclerView, which is why onCreateView calls it first.
     */
    private void initView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_dynamic_circle);
    }

    /**
     * Runs on the task's background thread: it turns the "d" array into one page of beans and
     * sends the page to dynaHandler in a single message. Any exception before the send drops the
     * whole page.
     */
    private void parseMediaJSON(String dataJSON) {
        try {
            JSONObject responseJSONObject = new JSONObject(dataJSON);
            String value = responseJSONObject.getString("d");
            JSONArray jsonArray = new JSONArray(value);
            List<DynamicBean> page = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                List<String> imageUrl = new ArrayList<>();
                mBeans = new DynamicBean();
                JSONObject jasonObject = jsonArray.getJSONObject(i);
                Log.e(TAG, "jasonObject:" + jasonObject);

                mBeans.DynamicId = jasonObject.getString("DynamicId");
                mBeans.DynamicUserName = jasonObject.getString("UserName");
                mBeans.DynamicUserID = jasonObject.getString("UserId");
                Log.e(TAG, "用户ID:" + mBeans.DynamicUserID);
                //获取头像的url
                if (jasonObject.getString("imageName").equals("")) {
                    //设置默认头像url；
                    mBeans.DynamicUserHead = cyvodurl + "NewWeb/img/default.png";
                } else {
                    // Opens the avatar URL on this background thread, one request per row; if the
                    // final URL after redirects differs from the requested one, ignoring case, or
                    // the request throws, the default avatar is used.
                    try {
                        URL url = new URL(cyvodurl + jasonObject.getString("imageName"));
                        URLConnection conn = url.openConnection();
                        InputStream inStream = conn.getInputStream();
                        if ((cyvodurl + jasonObject.getString("imageName")).equalsIgnoreCase(conn.getURL().toString())) {
                            mBeans.DynamicUserHead = cyvodurl + jasonObject.getString("imageName");
                        } else {
                            mBeans.DynamicUserHead = cyvodurl + "NewWeb/img/default.png";
                        }
                        inStream.close();
                    } catch (Exception e) {
                        //设置默认头像url；
                        mBeans.DynamicUserHead = cyvodurl + "NewWeb/img/default.png";
                    }
                }
                //获取动态图片，若为动态图片传入多个，需切割字符串

                if (!jasonObject.getString("Images").isEmpty()) {
                    String imagetag1 = jasonObject.getString("Images").toString();
                    if (imagetag1.contains("|")) {
                        // split takes a regular expression, in which "|" alone means alternation,
                        // so it is escaped to match the literal character.
                        String[] images = imagetag1.split("\\|");
                        for (String url : images) {
                            String imageurl = cyvodurl + url;
                            Log.e(TAG, "------bbb---------" + imageurl);
                            imageUrl.add(imageurl);
                            mBeans.DynamicImages.add(imageurl);
                        }

                    } else {
                        mBeans.DynamicImages.add(cyvodurl + jasonObject.getString("Images"));
                    }
                } else {

                    jasonObject.getString("Images");
                }
                //获取动态内容
                Log.e(TAG, "动态内容：" + jasonObject.getString("Contents"));
                Log.e(TAG, "附件内容：" + jasonObject.getString("Fujian"));
                mBeans.DynamicFujian = jasonObject.getString("Fujian");
                mBeans.Tag = jasonObject.getString("Tag");
                //获取圈子名称
                mBeans.DynamicCircleName = jasonObject.getString("CircleName");
                //获取动态内容
                mBeans.DynamicContent = jasonObject.getString("Contents");
                //获取评论数
                mBeans.DynamicComment = jasonObject.getString("commentnum");
                //获取点赞数
                mBeans.DynamicLike = jasonObject.getString("likenum");
                //获取上传时间
                mBeans.DynamicUpLoadTime = jasonObject.getString("ReleaseTime");

                mBeans.ShareId = jasonObject.getString("ShareId");

                mBeans.ShareTitle = jasonObject.getString("ShareTitle");

                // The prefix is added even when ShareImage is empty, which leaves just the base
                // URL.
                mBeans.ShareImage = cyvodurl + jasonObject.getString("ShareImage");

                mBeans.ShareUrl = jasonObject.getString("ShareUrl");

                mBeans.ShareCommentContent = jasonObject.getString("ShareCommentContent");


                mBeans.DynamicReport = jasonObject.getString("reportnum");
                mBeans.TopicId = jasonObject.getString("TopicId");
                mBeans.TopicTitle = jasonObject.getString("TopicTitle");


                Log.e(TAG, "举报数：" + mBeans.DynamicReport);
                page.add(mBeans);

            }

            // Sent once, after every row has parsed, so the adapter receives whole pages.
            Message message = new Message();
            message.what = 1;
            message.obj = page;
            dynaHandler.sendMessage(message);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the "d" value in likeresult, which LikeAsyncTask returns from its background method.
     */
    private void parseLikeJSON(String dataJSON) {
        try {
            JSONObject responseJSONObject = new JSONObject(dataJSON);
            likeresult = responseJSONObject.getString("d");
            Log.e(TAG, "有几个人点赞" + likeresult);
            Message message = new Message();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Inflates a new header without attaching it, rebinds every header view field to it and hands
     * it to the current adapter, so dynamicAdapter must already be built. Each shortcut checks
     * userid and shows a toast when no one is signed in.
     */
    private void setHeaderView(RecyclerView recyclerView) {

        header = LayoutInflater.from(getActivity()).inflate(R.layout.view_circle_head, recyclerView, false);

        //加载用户信息
        ImageView ivMore = (ImageView) header.findViewById(R.id.iv_personal_information);
        tvLogin = (TextView) header.findViewById(R.id.tv_circle_login);
        ivLoign = (ImageView) header.findViewById(R.id.civ_circle_user_use_head);
        //加载用户动态数、话题数
        tvDynamicCount = (TextView) header.findViewById(R.id.tv_circle_user_show_dynamic_count);
        tvTopicCount = (TextView) header.findViewById(R.id.tv_circle_user_show_topic_count);
        //加载用户签到数
        tvCumulativeDays = (TextView) header.findViewById(R.id.tv_cumulative_days);
        tvContinuousDays = (TextView) header.findViewById(R.id.tv_continuous_days);
        tvMaxContinuousDays = (TextView) header.findViewById(R.id.tv_maxcontinuous_days);
        //加载用户等级星级
        ivMyStar = (ImageView) header.findViewById(R.id.iv_circle_user_view_my_star);

        llMyCircle = (LinearLayout) header.findViewById(R.id.ll_my_circle);
        llNear = (LinearLayout) header.findViewById(R.id.ll_near);
        llCircleMore = (LinearLayout) header.findViewById(R.id.ll_circle_more);
        llTopic = (LinearLayout) header.findViewById(R.id.ll_topic);
        llMyCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userid != null) {
                    Intent intent = new Intent(getContext(), CircleMyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("myid", userid);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    // The event and purpose ids are set before initBehavior reads them; the fix
                    // started by initLocation arrives later through onLocationChanged, so the
                    // record carries coordinates from an earlier fix, if any.
                    eventid = "65";
                    purposeid = "65";
                    initLocation();
                    initBehavior();
                } else {
                    Toast.makeText(getContext(), "请先登录！！！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        llNear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userid != null) {
                    Toast.makeText(getContext(), "附近搜索功能更新中，请稍后再试……", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "请先登录！！！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        llCircleMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userid != null) {
                    Intent intent = new Intent(getContext(), CircleMoreActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("myid", userid);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Same recording steps as the my-circle shortcut, with this shortcut's event
                    // id.
                    eventid = "67";
                    purposeid = "67";
                    initLocation();
                    initBehavior();
                } else {
                    Toast.makeText(getContext(), "请先登录！！！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        llTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userid != null) {
                    Intent intent = new Intent(getContext(), TopicListActivity.class);
                    startActivity(intent);

                } else {
                    Toast.makeText(getContext(), "请先登录！！！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The adapter shows this view as its header.
        dynamicAdapter.setHeaderView(header);


        //长按进入用户信息
        ivLoign.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(getContext(), MyInformationActivity.class);
                startActivity(intent);
                return false;
            }
        });


    }


    //获取用户的头像信息
    private String getLogin() {

        // The body is a single-quoted JSON-like string with the id inserted as it stands; the
        // other request builders follow the same form.
        String json2 = "{'info':{'UserId':'" + userid + "'}}";
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, json2);
        Request request = new Request.Builder()
                .url(APIURL + "SearchUserInfo")
                .post(body)
                .build();
        try {
            Response response = client.newCall(request).execute();
            // For a non-success status the body is not parsed and no message is sent, so the
            // header keeps its previous text and image.
            if (response.isSuccessful()) {
                String responseData = response.body().string();
                parseJSON(responseData);
                Log.e(TAG, "异步获取用户信息:" + "responseData:" + responseData);
            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return username;
    }


    //登录解析的JSON
    private void parseJSON(String dataJSON) {

        try {
            JSONObject responseJSONObject = new JSONObject(dataJSON);
            user = responseJSONObject.getString("d");

            JSONArray jsonArray = new JSONArray(user);

            Message message = new Message();
            if (user.equals("[]")) {
                headurl = cyvodurl + "NewWeb/img/default.png";
                Log.e(TAG, "-----------------该用户无头像----------");
                message.what = 0;
                userhandler.sendMessage(message);
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jasonObject = jsonArray.getJSONObject(i);
                    username = jasonObject.getString("UserName");
                    userType = jasonObject.getString("UserType");
                    if (jasonObject.getString("imageName").isEmpty()) {
                        headurl = cyvodurl + "NewWeb/img/default.png";
                        message.what = 2;
                        userhandler.sendMessage(message);
                    } else {
                        headurl = cyvodurl + jasonObject.getString("imageName");
                        message.what = 1;
                        userhandler.sendMessage(message);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<UserPostBean> userpostList = new ArrayList<UserPostBean>();
    Handler handlerUserPost;


    /**
     * Blocking fetch of the user's post, topic and dynamic counts; the result reaches the header
     * through handlerUserPost.
     */
    private List<UserPostBean> getUserPost() {

        String json2 = "{'info':{'UserId':'" + userid + "'}}";
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, json2);
        Request request = new Request.Builder()
                .url(APIURL + "SearchUserPost")
                .post(body)
                .build();
        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String responseData = response.body().string();
                parseUserPostJSON(responseData);

            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return userpostList;
    }

    /**
     * For each row, stores a new UPBeans, adds it to userpostList and sends what 1; the handler
     * reads the UPBeans field at the time it runs.
     */
    private void parseUserPostJSON(String dataJSON) {

        try {
            JSONObject responseJSONObject = new JSONObject(dataJSON);
            value = responseJSONObject.getString("d");
            JSONArray jsonArray = new JSONArray(value);
            for (int i = 0; i < jsonArray.length(); i++) {
                UPBeans = new UserPostBean();
                JSONObject jasonObject = jsonArray.getJSONObject(i);

                //获取用户发帖数、话题数、动态数
                UPBeans.UserPostCount = jasonObject.getString("postcount");
                UPBeans.UserTopicCount = jasonObject.getString("topiccount");
                UPBeans.UserDynamicCount = jasonObject.getString("dynamiccount");
                userpostList.add(UPBeans);
                Message message = new Message();
                message.what = 1;
                handlerUserPost.sendMessage(message);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Placeholder that onCreateView replaces; circle lookups start only from row taps, after that
     * replacement.
     */
    private Handler circlehandler = new Handler();


    /**
     * Each row overwrites circleBeans, so the last row of the reply wins; when the array is empty
     * nothing is sent and no screen opens.
     */
    private void parseCircleJSON(String dataJSON) {

        try {
            JSONObject responseJSONObject = new JSONObject(dataJSON);
            String value = responseJSONObject.getString("d");
            JSONArray jsonArray = new JSONArray(value);
            for (int i = 0; i < jsonArray.length(); i++) {
                circleBeans = new CircleBean();
                JSONObject jasonObject = jsonArray.getJSONObject(i);
                Log.e("动态信息获取：", jasonObject.optString("CircleId"));
                //获取圈子id
                circleBeans.CircleId = jasonObject.getString("CircleId");
                //获取圈子名称
                circleBeans.Circlename = jasonObject.getString("CircleName");
                //获取圈子描述
                circleBeans.CircleDescription = jasonObject.getString("Description");
                //获取关注状态
                circleBeans.CircleStatus = jasonObject.getString("followstatus");
                Log.e(TAG, "CircleStatus:===" + circleBeans.CircleStatus);
                //获取圈子关注数
                circleBeans.CircleFollowCount = jasonObject.getString("counts");
                //需求数
                circleBeans.DemandCount = jasonObject.getString("demandcounts");
                //话题数
                circleBeans.CircleTopicCount = jasonObject.getString("topiccounts");
                //动态数
                circleBeans.CircleDynamicCount = jasonObject.getString("dynamiccounts");
                //创建者
                circleBeans.CircleCreater = jasonObject.getString("CircleCreater");
                //加密圈子标识 PasswordTag
                circleBeans.PasswordTag = jasonObject.getString("PasswordTag");
                //创建者的id
                circleBeans.CreaterId = jasonObject.getString("CreaterId");
                //得到创建圈子时，输入的密码  CreatePassword
                circleBeans.CreatePassword = jasonObject.getString("CreatePassword");


            }
            if (jsonArray.length() > 0) {
                Message message = new Message();
                message.what = 1;
                circlehandler.sendMessage(message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //设置圈子名字的点击事件
    class CircleAsyncTask extends AsyncTask<String, Void, List<CircleBean>> {

        @Override
        protected List<CircleBean> doInBackground(String... params) {

            // 圈子名称来自用户内容，需转义后再拼入请求
            String json2 = "{'info':{'MyStatus':'" + userid + "','CircleName':" + JSONObject.quote(interfaceCircleName) + "}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, json2);
            Request request = new Request.Builder()
                    .url(APIURL + "SearchCirclePost")
                    .post(body)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseCircleJSON(responseData);
                }
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }


    /**
     * Loads the header's name and avatar; all view work goes through userhandler, so onPostExecute
     * does nothing.
     */
    class FHeadAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return getLogin();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }

    /**
     * Loads the header counts; results reach the views through handlerUserPost.
     */
    class UserPostAsyncTask extends AsyncTask<String, Void, List<UserPostBean>> {
        @Override
        protected List<UserPostBean> doInBackground(String... params) {
            return getUserPost();
        }

        @Override
        protected void onPostExecute(List<UserPostBean> userPostBeens) {
            super.onPostExecute(userPostBeens);

        }
    }

    /**
     * Fetches page pagenum and appends it through dynaHandler; the value returned is the shared
     * list, not the new page.
     */
    class DynamicAsyncTask extends AsyncTask<String, Void, List<DynamicBean>> {

        @Override
        protected List<DynamicBean> doInBackground(String... params) {

            // For pagenum 2 the body is
            // {'info':{'PageNo':'2','PageSize':'5','UserId':…,'DynamicType':'1'}}, built when the
            // task runs, so it uses pagenum as it stands at that moment.
            String json2 = "{'info':{'PageNo':'" + String.valueOf(pagenum) + "','PageSize':'" + pagesize + "','UserId':'" + userid + "','DynamicType':'1'}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, json2);
            Request request = new Request.Builder()
                    .url(APIURL + "SearchDynamic")
                    .post(body)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseMediaJSON(responseData);
                }
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return dynamicList;
        }

        @Override
        protected void onPostExecute(List<DynamicBean> dynamicBeen) {
            super.onPostExecute(dynamicBeen);
            // Runs on the main thread after the page message was queued, so the list has already
            // grown, or not, before the next load is allowed. It also runs after a failed request,
            // which lets scrolling try again.
            isLoading = false;
        }
    }


    /**
     * Sends a like for the post id in interfaceLike on behalf of userid and returns the "d" value
     * parsed into likeresult.
     */
    class LikeAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String json2 = "{'info':{'DynamicId':'" + interfaceLike + "','UserId':'" + userid + "'}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, json2);
            Request request = new Request.Builder()
                    .url(APIURL + "SetDynamicLike")
                    .post(body)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseLikeJSON(responseData);
                }
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return likeresult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }


    /**
     * Destroys any earlier client first so only one is active and delivering to this listener,
     * then requests a single high-accuracy fix that prefers the most recent result.
     */
    public void initLocation() {

        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = new AMapLocationClient(getContext());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置只定位一次
        mLocationOption.setOnceLocation(true);
        //获取最近的定位结果
        mLocationOption.setOnceLocationLatest(true);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    /**
     * Error code 0 marks a successful fix; on any other code or a null location the earlier
     * coordinates are kept.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        if (aMapLocation != null) {

            if (aMapLocation.getErrorCode() == 0) {
                //获取纬度
                latitude = aMapLocation.getLatitude();
                //获取经度
                longitude = aMapLocation.getLongitude();
                Log.e(TAG, "经纬度,来了" + latitude + "," + longitude);

            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e(TAG, "错误代码:" + aMapLocation.getErrorCode());
            }
        } else {
            Log.e(TAG, "经纬度------------------null");
        }
    }


    /**
     * Records a behavior event for the ids set by the caller and ignores the response. It reloads
     * userid from shared preferences, which replaces the field for every later request of this
     * fragment.
     */
    private void initBehavior() {

        userid = getContext().getSharedPreferences("info", Context.MODE_PRIVATE).getString("id", null);
        initLocation();
        clienttype = "android";
        url = "http://api.vendor.example/WebService.asmx/RecordBehavior";

        params.put("EventId", eventid);
        params.put("PurposeId", purposeid);
        params.put("UserId", userid);
        params.put("ClientType", clienttype);
        // These values come from earlier location callbacks, not from the fix just started by
        // initLocation.
        params.put("Longitude", longitude + "");
        params.put("Latitude", latitude + "");

        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });

    }

    /**
     * Only delegates; the receiver and location client are released in onDestroy instead.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /*获取用户签到快照信息*/
    class UserChecksAsyncTask extends AsyncTask<String, Void, List<UserChecksBean>> {
        @Override
        protected List<UserChecksBean> doInBackground(String... params) {
            return getnumber();
        }

        @Override
        protected void onPostExecute(List<UserChecksBean> userChecksBeen) {
            super.onPostExecute(userChecksBeen);

        }
    }


    /**
     * Blocking fetch from the "ContinuousDays" method; parsing and the view update happen in
     * parseUserChecksJSON.
     */
    private List<UserChecksBean> getnumber() {

        String json2 = "{'info':{'UserId':'" + userid + "'}}";
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, json2);
        Request request = new Request.Builder()
                .url(APIURL + "ContinuousDays")
                .post(body)
                .build();
        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String responseData = response.body().string();
                parseUserChecksJSON(responseData);
            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return userChecksBeanList;
    }


    /**
     * Shared by all three check-in fetches, each of which appends the same UCBeans object once per
     * row it parses.
     */
    private List<UserChecksBean> userChecksBeanList = new ArrayList<>();

    /**
     * The exact text "[]" sends what 0 so the view shows "0"; otherwise each row overwrites
     * UCBeans.number, so the last row wins, and what 1 is sent once after the loop.
     */
    private void parseUserChecksJSON(String dataJSON) {

        try {
            JSONObject responseJSONObject = new JSONObject(dataJSON);
            value = responseJSONObject.getString("d");
            JSONArray jsonArray = new JSONArray(value);
            Message message = new Message();
            if (value.equals("[]")) {
                message.what = 0;
                handlerUserChecks.sendMessage(message);

            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Created on first use and then reused; because the tasks run one after
                    // another, the three parsers do not race on this check.
                    if (UCBeans == null) UCBeans = new UserChecksBean();
                    JSONObject jasonObject = jsonArray.getJSONObject(i);
                    //获取连续签到的天数
                    UCBeans.number = jasonObject.getString("number");
                    userChecksBeanList.add(UCBeans);
                }
                message.what = 1;
                handlerUserChecks.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*获取累计参加天数的异步*/
    class CumulativeDaysAsyncTask extends AsyncTask<String, Void, List<UserChecksBean>> {
        @Override
        protected List<UserChecksBean> doInBackground(String... params) {
            return getcumulativeday();
        }

        @Override
        protected void onPostExecute(List<UserChecksBean> checksBeen) {
            super.onPostExecute(checksBeen);

        }
    }


    /**
     * Blocking fetch from the "CumulativeDays" method, parsed by parseCumulativeDaysJSON.
     */
    private List<UserChecksBean> getcumulativeday() {

        String json2 = "{'info':{'UserId':'" + userid + "'}}";
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, json2);
        Request request = new Request.Builder()
                .url(APIURL + "CumulativeDays")
                .post(body)
                .build();
        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String responseData = response.body().string();
                parseCumulativeDaysJSON(responseData);
            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return userChecksBeanList;
    }


    /**
     * Same flow as parseUserChecksJSON, but it reads the row's "number" key into the
     * CumulativeDays field and signals handlerCumulativeDays.
     */
    private void parseCumulativeDaysJSON(String dataJSON) {

        try {
            JSONObject responseJSONObject = new JSONObject(dataJSON);
            value = responseJSONObject.getString("d");
            JSONArray jsonArray = new JSONArray(value);
            Message message = new Message();
            if (value.equals("[]")) {
                message.what = 0;
                handlerCumulativeDays.sendMessage(message);

            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (UCBeans == null) UCBeans = new UserChecksBean();
                    JSONObject jasonObject = jsonArray.getJSONObject(i);
                    //获取累计签到的天数
                    UCBeans.CumulativeDays = jasonObject.getString("number");
                    userChecksBeanList.add(UCBeans);
                }
                message.what = 1;
                handlerCumulativeDays.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*获取最多连续参加天数的异步*/
    class MaxContinuousDaysAsyncTask extends AsyncTask<String, Void, List<UserChecksBean>> {
        @Override
        protected List<UserChecksBean> doInBackground(String... params) {
            return getday();
        }


        @Override
        protected void onPostExecute(List<UserChecksBean> userChecksBeen) {
            super.onPostExecute(userChecksBeen);

        }
    }


    /**
     * Blocking fetch from the "MaxContinuousDays" method, parsed by parseMaxContinuousDaysJSON.
     */
    private List<UserChecksBean> getday() {

        String json2 = "{'info':{'UserId':'" + userid + "'}}";
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, json2);
        Request request = new Request.Builder()
                .url(APIURL + "MaxContinuousDays")
                .post(body)
                .build();
        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String responseData = response.body().string();
                parseMaxContinuousDaysJSON(responseData);
            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return userChecksBeanList;
    }


    /**
     * Same flow again; the value comes from the row key spelled "continous_day" and goes into
     * MaxContinuousDays before handlerMaxContinuousDays is signalled.
     */
    private void parseMaxContinuousDaysJSON(String dataJSON) {

        try {
            JSONObject responseJSONObject = new JSONObject(dataJSON);
            value = responseJSONObject.getString("d");
            JSONArray jsonArray = new JSONArray(value);
            Message message = new Message();
            if (value.equals("[]")) {
                message.what = 0;
                handlerMaxContinuousDays.sendMessage(message);
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (UCBeans == null) UCBeans = new UserChecksBean();
                    JSONObject jasonObject = jsonArray.getJSONObject(i);
                    //获取最多连续签到的天数
                    UCBeans.MaxContinuousDays = jasonObject.getString("continous_day");
                    userChecksBeanList.add(UCBeans);
                }
                message.what = 1;
                handlerMaxContinuousDays.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
