/*
 * Shows the signed-in user's friend list as a letter-indexed, searchable list. The user id comes
 * from the "info" shared preferences or, when absent, from a local broadcast carrying "yonghuid",
 * which handlerUI turns into a list load. FriendAsyncTask posts to the SearchFriend service on a
 * worker thread, where parseJSON builds UserBean items and getFriend sorts them with
 * SortComparator. On the main thread it copies them into userBeanList, attaches a FriendMyAdapter
 * and asks Common to count chat messages for badges. Search text, sidebar jumps and scroll-driven
 * letter updates all read the same displayed list so positions agree, while button clicks set
 * eventid and purposeid and post a behavior record with the last known coordinates.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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
import com.garviro.cyvod.net.activity.FriendNewActivity;
import com.garviro.cyvod.net.activity.FriendRecommendActivity;
import com.garviro.cyvod.net.adapter.FriendMyAdapter;
import com.garviro.cyvod.net.bean.UserBean;
import com.garviro.cyvod.net.im.BadgeView;
import com.garviro.cyvod.net.im.Common;
import com.garviro.cyvod.net.sidebar.SideBarLayout;
import com.garviro.cyvod.net.sidebar.SortComparator;
import com.garviro.cyvod.net.utils.BroadCastManager;
import com.garviro.cyvod.net.utils.NetRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself both as the location listener (in initLocation) and as the search box watcher
 * (in onCreateView), so those callbacks arrive on this instance.
 */
public class SocialPage extends Fragment implements AMapLocationListener, TextWatcher {

    private static final String TAG = "SocialPage";
    /**
     * Null means nobody is signed in; onCreateView and both click handlers branch on it, and
     * handlerUI replaces it with orderid once the broadcast arrives.
     */
    String userid;
    View view;
    /**
     * Scratch reference reused by both parse loops; each array item still gets its own new
     * UserBean.
     */
    UserBean userBean = null;
    /**
     * Prefix joined directly with the server's imageName or the default image path, so it must end
     * with a slash.
     */
    private String cyvodurl = "http://www.sample-host.example/";
    /**
     * Backs the unfiltered adapter and is the source for search and sidebar lookups;
     * FriendAsyncTask refills it on the main thread, and parse2JSON appends to it.
     */
    private List<UserBean> userBeanList = new ArrayList<>();
    /**
     * Replaced with a fresh list at the start of every parseJSON, so each fetch starts from empty
     * before being sorted and returned by getFriend.
     */
    private List<UserBean> fetchedList = new ArrayList<>();
    private FrameLayout layout_list;
    private EditText edt_search;
    LinearLayout ll_newfriend;
    ImageButton ib_recomfriend;
    /**
     * User id taken from the "yonghuid" extra of the local broadcast; handlerUI copies it into
     * userid.
     */
    String orderid;
    TextView tvNoLogin;
    private RecyclerView recycler;
    /**
     * handler receives what=0 after a non-empty parse; handlerUI acts only on what=1, sent by
     * loadData.
     */
    Handler handler, handlerUI;
    private LocalReceiver mReceiver;
    LocalBroadcastManager broadcastManager;
    private View target = null;
    private SideBarLayout sidebar;
    private FriendMyAdapter friendAdapter;
    private BadgeView badge = null;
    /**
     * Gets the map built by Common.checkEveryContactChatMessage; a null obj is passed on as a null
     * map, and Common applies the counts to the rows of recycler.
     */
    private Handler chatInfromHandler = new Handler() {
        public void handleMessage(Message msg) {
            Map<String, String> messages = msg.obj == null ? null
                    : (Map<String, String>) msg.obj;
            Common.setMessagesCount(getActivity(), recycler, messages);
        }
    };
    /** 下拉刷新 */
    SwipeRefreshLayout refreshLayout;
    /** 请求地址 */
    String url;
    /**
     * Shared by every behavior post; each initBehavior call overwrites all six keys before
     * sending.
     */
    HashMap<String, String> params = new HashMap<>();
    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Last successful fix from onLocationChanged; both stay null until the first fix with error
     * code 0 arrives.
     */
    Double longitude, latitude;
    private String eventid, purposeid;
    private String clienttype;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is also kept in a field because the handlers and initView look up children
        // through it later.
        view = inflater.inflate(R.layout.view_friend_my, null);

        // A missing "id" key gives null, which selects the not-signed-in branch below.
        userid = getContext().getSharedPreferences("info", Context.MODE_PRIVATE).getString("id", null);
        /** 界面初始化 */
        initView();

        /** 注册广播接收调节方法 */
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("tell_fragment_id");
            // The receiver is created and registered only once per fragment instance; onDestroy
            // unregisters it.
            if (mReceiver == null) {
                mReceiver = new LocalReceiver();
                BroadCastManager.getInstance()
                        .registerReceiver(getActivity(), mReceiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                int key = msg.what;
            }
        };
        // Three cases: a stored id loads the list and records an event; no stored id but an
        // orderid already set only records an event, using whatever eventid and purposeid were
        // left by earlier calls; otherwise the not-signed-in text replaces the list.
        if (userid != null) {
            FriendAsyncTask friendAsyncTask = new FriendAsyncTask();
            friendAsyncTask.execute();
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recycler.setLayoutManager(layoutManager);

            // initBehavior reads these fields, so they must be set before it is called.
            eventid = "31";
            purposeid = "31";
            // The fix is delivered asynchronously, so the behavior post that follows sends the
            // coordinates from an earlier fix, or "null" if none has arrived.
            initLocation();
            initBehavior();

        } else if (orderid != null) {
            initBehavior();
        } else {
            /** 提示没有登录界面 */
            tvNoLogin = view.findViewById(R.id.tv_social_nologin);
            tvNoLogin.setVisibility(View.VISIBLE);
            layout_list.setVisibility(View.GONE);
        }
        // Runs on the main thread when the broadcast supplies an id: it swaps the prompt for the
        // list, adopts orderid as userid so later clicks and posts use it, and starts the same
        // load as the signed-in branch.
        handlerUI = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if ((msg.what)==1){
                    /** 隐藏登陆提示界面，显示好友列表 */
                    tvNoLogin = view.findViewById(R.id.tv_social_nologin);
                    tvNoLogin.setVisibility(View.GONE);
                    layout_list.setVisibility(View.VISIBLE);
                    userid = orderid;
                    FriendAsyncTask friendAsyncTask = new FriendAsyncTask();
                    friendAsyncTask.execute();
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                    recycler.setLayoutManager(layoutManager);
                    initBehavior();
                }
            }
        };

        /** 监听搜索框变化调用方法 */
        edt_search.addTextChangedListener(this);

        //设置滑动RecyclerView的监听
        connectData();

        return view;
    }

    /**
     * Acts only when the trimmed search text is empty, by showing a toast; non-empty text does
     * nothing here.
     */
    private void submit() {
        // validate
        String key = edt_search.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            Toast.makeText(getContext(), "搜索", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Hands the work to handlerUI with what=1; the handler reads orderid from the field rather
     * than from the argument.
     */
    private void loadData(String id) {
        /** 通知界面加载好友列表 */
            Message msg = new Message();
            msg.what = 1;
            handlerUI.sendMessage(msg);
    }

    @Override
    public void onDestroy() {
        BroadCastManager.getInstance().unregisterReceiver(getActivity(), mReceiver);
        // The client exists only if initLocation has run at least once.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
    * 初始化界面.
    */
    private void initView() {
        layout_list = view.findViewById(R.id.layout_list);
        edt_search = view.findViewById(R.id.edt_search);
        recycler = view.findViewById(R.id.recycler_friend);
        ll_newfriend = view.findViewById(R.id.ll_friend_more);
        ib_recomfriend = view.findViewById(R.id.ib_friend_recom);

        /** 新的朋友界面，查找好友 */
        ll_newfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the new-friend screen with the current id in the "myid" extra, then
                // records an event under code "60".
                if (userid != null) {
                    Intent intent = new Intent(getContext(), FriendNewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("myid", userid);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    if(userid != null){
                        eventid = "60";
                        purposeid = "60";
                        initLocation();
                        initBehavior();
                    }
                } else {
                    Toast.makeText(getContext(), "请先登录！！！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        /** 好友推荐 */
        ib_recomfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the new-friend button, passing "myid" to the recommendation screen
                // and recording code "33".
                if (userid != null) {
                    Intent intent = new Intent(getContext(), FriendRecommendActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("myid", userid);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    eventid = "33";
                    purposeid = "33";
                    initLocation();
                    initBehavior();
                } else {
                    Toast.makeText(getContext(), "请先登录！！！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        sidebar = view.findViewById(R.id.sidebar);
    }

    /**
     * @return 获取好友列表
     */
    private List<UserBean> getFriend() {
        // Called from FriendAsyncTask on a worker thread, because execute() blocks until the
        // response arrives.
        OkHttpClient client = new OkHttpClient();
        String url = "http://api.sample-host.example/WebService.asmx/SearchFriend";
        // The id is inserted by concatenation; for id 42 the body is {'info':{'UserId':'42'}}.
        String str = "{'info':{'UserId':'" + userid + "'}}";
        RequestBody requestBody = RequestBody.create(JSON, str);

        // Create request for remote resource.
        Request request = new Request.Builder().url(url).post(requestBody).build();
        try {
            Response response = client.newCall(request).execute();
            // On an unsuccessful status or an IOException, fetchedList keeps its previous
            // contents, which are still sorted and returned.
            if (response.isSuccessful()) {
                parseJSON(response.body().string());
            } else {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        //        【字符串按照姓名首字母顺序排序】
        // 使用SortComparator比较仿函数做sort排序
        Collections.sort(fetchedList, new SortComparator());

        return fetchedList;
    }

    /** 解析JSON,添加到fetchedList */
    private void parseJSON(String responseData) {
        // Field "d" holds the array as a JSON string, so it is parsed a second time. If an item
        // lacks a required key, the exception stops the loop and the items parsed before it
        // remain; for example, a missing UserName on the third item keeps the first two.
        fetchedList = new ArrayList<>();
        try {
            JSONObject jsonData = new JSONObject(responseData);
            String value = jsonData.getString("d");

            JSONArray jsonArray = new JSONArray(value);
            Message message = new Message();
            // An empty array adds no items and sends no message to handler.
            if (!value.equals("[]")) {
                for(int i=0; i<jsonArray.length(); i++){
                    userBean = new UserBean();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    userBean.userId = jsonObject.getString("UserId");
                    userBean.setUserName(jsonObject.getString("UserName"));
                    // isNull is true both when "imageName" is absent and when it is JSON null, and
                    // either case gets the default picture.
                    if (jsonObject.isNull("imageName")){
                        userBean.userPicture = cyvodurl+"NewWeb/img/default.png";
                    } else {
                        userBean.userPicture = cyvodurl+jsonObject.getString("imageName");
                    }
                    fetchedList.add(userBean);
                }
                message.what=0;
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  高德地图定位
     */
    public void initLocation() {
        //初始化client
        if (mlocationClient == null) {
            // The client is created once and reused, while a new option object is built and
            // applied on every call.
            mlocationClient = new AMapLocationClient(getContext());
        }
        //设置定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位监听
        mlocationClient.setLocationListener(this);
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        // 设置只定位一次
        mLocationOption.setOnceLocation(true);
        // 设置是否返回最新定位结果
        mLocationOption.setOnceLocationLatest(true);
        // 设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mlocationClient.startLocation();
    }
    // 定位结果回调
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // 定位回调监听
        if (amapLocation != null) {
            // Only error code 0 updates the stored coordinates; any failure leaves the previous
            // fix in place.
            if (amapLocation.getErrorCode() == 0) {
                // 定位成功回调信息，设置相关消息
                latitude = amapLocation.getLatitude();//获取纬度
                longitude = amapLocation.getLongitude();//获取经度
                Log.e(TAG, "经纬度,来了" + latitude + "," + longitude);
            } else {
                // 显示错误信息ErrCode是错误码
                Log.e(TAG, "错误代码:" + amapLocation.getErrorCode());
            }
        } else {
            Log.e(TAG, "经纬度------------------null");
        }
    }

    /**
     * 用户行为记录
     * @eventId 事件编号
     * @purposeid 事件目的
     * @userId 用户编号
     * @clientType 客户端类型
     * @longitude 经度
     * @latitude 纬度
     */
    private void initBehavior() {
        // Starts another location request; because the result is asynchronous, this post still
        // uses the coordinates already stored.
        initLocation();
        clienttype = "android";
        //请求地址
        url = "http://api.sample-host.example/WebService.asmx/RecordBehavior";
        //请求参数
        params.put("EventId", eventid);
        params.put("PurposeId", purposeid);
        params.put("UserId", userid);
        params.put("ClientType", clienttype);
        // Concatenating a null Double gives the text "null", which is what gets sent before any
        // fix.
        params.put("Longitude", longitude+"");
        params.put("Latitude", latitude+"");
        Log.e(TAG, "经度，socialpage纬度"+longitude+","+latitude);
        // Both callbacks are empty, so the outcome of the post does not affect the screen.
        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
            }
            @Override
            public void requestSuccess(String result) throws Exception {
            }
        });
    }

    /**
     * 数据源设置适配器并刷新、监听
     */
    private void connectData() {
        // 联系人字母列表筛选触摸变化监听
        sidebar.setSideBarLayout(new SideBarLayout.OnSideBarLayoutListener() {
            @Override
            public void onSideBarScrollUpdateItem(String word) {
                // 该字母首次出现的位置
                List<UserBean> shown = displayedList();
                for (int i = 0; i < shown.size(); i++) {
                    if (shown.get(i).getWord().equals(word)) {
                        recycler.smoothScrollToPosition(i);//平滑移动到对应位置
                        break;
                    }
                }
            }
        });
        // 滑动RecyclerView列表联动字母提示更新
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

                                         @Override
                                         public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                             super.onScrollStateChanged(recyclerView, newState);
                                             // Keeps the latest scroll state so onScrolled can
                                             // tell whether a scroll is in progress.
                                             mScrollState = newState;
                                         }

                                         @Override
                                         public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                             super.onScrolled(recyclerView, dx, dy);
                                             // -1 means no state change has been seen since the
                                             // last idle, so onScrolled calls that come without a
                                             // scroll state change leave the floating letter
                                             // alone.
                                             if (mScrollState != -1) {
                                                 int position = 0;
                                                 RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                                                 if (layoutManager instanceof LinearLayoutManager) {
                                                     position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                                                 }
                                                 List<UserBean> shown = displayedList();
                                                 // findFirstVisibleItemPosition returns -1 when
                                                 // nothing is laid out, and the filtered list can be
                                                 // shorter than the adapter was, so both bounds are
                                                 // checked.
                                                 if (position >= 0 && position < shown.size()) {
                                                     sidebar.OnItemScrollUpdateText(shown.get(position).getWord());//悬浮字母更新
                                                 }
                                                 // Resetting after idle stops later onScrolled calls
                                                 // from updating the letter until a new scroll
                                                 // starts.
                                                 if (mScrollState == RecyclerView.SCROLL_STATE_IDLE) {
                                                     mScrollState = -1;
                                                 }
                                             }
                                         }
                                     }
        );
    }

    /** 输入框内变化时的回调
     * @param s
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Edits are ignored until the friend list has loaded at least one entry.
        if (userBeanList != null && userBeanList.size() > 0) {
            String key = s.toString();
            Log.i("test", "------------key=" + key);
            if (!key.equals("")) {
                // matcherSearch runs up to three times for one key, and each run yields the same
                // list.
                if (matcherSearch(key, userBeanList).size() > 0) {
                    sidebar.OnItemScrollUpdateText(matcherSearch(key, userBeanList).get(0).getWord());//悬浮字母更新
                }
                // 刷新
                friendAdapter = new FriendMyAdapter(getContext(), matcherSearch(key, userBeanList),android.R.attr.width);
                recycler.setAdapter(friendAdapter);
            } else {
                // 悬浮字母更新
                sidebar.OnItemScrollUpdateText( userBeanList.get(0).getWord());
                // 刷新
                friendAdapter = new FriendMyAdapter(getContext(), userBeanList,android.R.attr.width);
                recycler.setAdapter(friendAdapter);
            }
        }
    }

    /**
     * Returns a new list, in input order, of users whose word, getPinyin(), getJianpin() or
     * userName contains the key as a case-insensitive substring; Pattern.quote makes characters
     * such as "." or "*" match literally. For example, "zh" matches a pinyin value containing
     * "Zh".
     */
    public List<UserBean> matcherSearch(String key, List<UserBean> data) {
        List<UserBean> mSearchList = new ArrayList<>();
        Pattern p = Pattern.compile(Pattern.quote(key), Pattern.CASE_INSENSITIVE);
        for (int i = 0; i < data.size(); i++) {
            Matcher mWord = p.matcher(data.get(i).getWord());
            Matcher mPinyin = p.matcher(data.get(i).getPinyin());
            Matcher mJianpin = p.matcher(data.get(i).getJianpin());
            Matcher mUserName = p.matcher(data.get(i).userName);
            if (mWord.find() || mPinyin.find() || mUserName.find() || mJianpin.find()) {
                mSearchList.add(data.get(i));
            }
        }
        return mSearchList;
    }

    /** 当前列表所显示的数据 */
    private List<UserBean> displayedList() {
        // Uses the untrimmed text just as afterTextChanged does, so the list rebuilt here matches
        // the adapter currently shown.
        String key = edt_search.getText().toString();
        return key.equals("") ? userBeanList : matcherSearch(key, userBeanList);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * -1 is the idle sentinel used by the scroll listener in connectData.
     */
    private int mScrollState = -1;

    /**
     * Runs getFriend2 off the main thread; its onPostExecute does not update the view.
     */
    class Friend2AsyncTask extends AsyncTask<String,Void,List<UserBean>>{
        @Override
        protected List<UserBean> doInBackground(String... strings) {
            return getFriend2();
        }
        @Override
        protected void onPostExecute(List<UserBean> userList) {
            super.onPostExecute(userList);

        }
    }

    /**
     * Loads off the main thread, then updates the view in onPostExecute, which runs on the main
     * thread.
     */
    class FriendAsyncTask extends AsyncTask<String,Void,List<UserBean>>{
        @Override
        protected List<UserBean> doInBackground(String... strings) {
            return getFriend();
        }
        @Override
        protected void onPostExecute(List<UserBean> userList) {
            super.onPostExecute(userList);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recycler.setLayoutManager(layoutManager);
            recycler.setNestedScrollingEnabled(false);
            // Copying into the existing userBeanList keeps it separate from fetchedList, which the
            // next parseJSON replaces.
            userBeanList.clear();
            userBeanList.addAll(userList);

            friendAdapter = new FriendMyAdapter(getContext(), userBeanList,android.R.attr.width);
            recycler.setAdapter(friendAdapter);
            /** 角标设置 */
            Common.checkEveryContactChatMessage(chatInfromHandler);
        }
    }

    /**
     * Same request as getFriend, but the response goes to parse2JSON, which writes into
     * userBeanList; the result is not sorted, and the response is closed in both outcomes.
     */
    private List<UserBean> getFriend2() {
        OkHttpClient client = new OkHttpClient();
        String url = "http://api.sample-host.example/WebService.asmx/SearchFriend";
        String str = "{'info':{'UserId':'" + userid + "'}}";
        RequestBody requestBody = RequestBody.create(JSON, str);

        // Create request for remote resource.
        Request request = new Request.Builder().url(url).post(requestBody).build();
        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                parse2JSON(response.body().string());
            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return userBeanList;
    }

    /** 解析JSON,添加到userBeanList */
    private void parse2JSON(String responseData) {
        try {
            JSONObject jsonData = new JSONObject(responseData);
            String value = jsonData.getString("d");

            JSONArray jsonArray = new JSONArray(value);
            Message message = new Message();
            if (!value.equals("[]")) {
                for(int i=0; i<jsonArray.length(); i++){
                    userBean = new UserBean();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    userBean.userId = jsonObject.getString("UserId");
                    userBean.setUserName(jsonObject.getString("UserName"));
                    if (jsonObject.isNull("imageName")){
                        userBean.userPicture = cyvodurl+"NewWeb/img/default.png";
                    } else {
                        userBean.userPicture = cyvodurl+jsonObject.getString("imageName");
                    }
                    userBeanList.add(userBean);
                }
                message.what=0;
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 动态注册广播.
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives null, which handlerUI then copies into userid.
            orderid = intent.getStringExtra("yonghuid");
            loadData(orderid);
        }
    }
}
