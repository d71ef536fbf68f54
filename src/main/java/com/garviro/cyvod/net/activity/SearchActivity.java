/*
 * Runs a search screen where the user picks a category from a drop-down, types a query and sees
 * matching items from a web service in a single RecyclerView. The label on the category button
 * decides which AsyncTask runs. Each task posts a JSON body from buildRequestBody to its own
 * endpoint, parses the reply's "d" field into beans in a background thread, and then installs a
 * fresh adapter over the matching list in onPostExecute. A main-thread Handler shows or hides the
 * "no data" text when a task reports an empty or failed result. For a signed-in user, the results
 * and policy searches also start an AMap location request and post a behaviour record through
 * NetRequest, using the most recently stored coordinates.
 */
package com.garviro.cyvod.net.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.DemandListAdapter;
import com.garviro.cyvod.net.adapter.SearchAdapter;
import com.garviro.cyvod.net.adapter.ZztListAdapter;
import com.garviro.cyvod.net.bean.DemandBean;
import com.garviro.cyvod.net.bean.MediaBean;
import com.garviro.cyvod.net.bean.ZztBean;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有关搜索的界面
 */
public class SearchActivity extends AppCompatActivity implements AMapLocationListener {

	private static final String TAG = "SearchActivity";
    /**
     * The three result lists are filled on a background thread and read in onPostExecute. The
     * parse methods replace the reference with a new list rather than adding to it, so clear() in
     * the click handler only empties the list the current adapter is holding.
     */
    private List<MediaBean> mediaList = new ArrayList<MediaBean>();
    private List<ZztBean> zztList = new ArrayList<ZztBean>();
    private List<DemandBean> demandList = new ArrayList<DemandBean>();

    //popupview layout(item)
    private PopupWindow popupWindow;
    private Button btButton;
    private EditText etSearch;
    private TextView tvNull;//若数据为空时，提示语
    private TextView tvSearch;//搜索键
    private RecyclerView recyclerView;
    SearchAdapter searchAdapter;
    ZztListAdapter zztListAdapter;
    DemandListAdapter demandAdapter;
    MediaBean mBeans;
    ZztBean zztBean;
    DemandBean dBeans;


    String url;
    /**
     * Nothing here changes pagenum or pagesize, so every request asks for page 0 with at most 50
     * items. Both values are sent as strings.
     */
    private int pagenum = 0;
    private int pagesize = 50;
    /**
     * Set from the input box on the UI thread just before a task starts, then read by
     * buildRequestBody inside doInBackground.
     */
    private String searchtitle;

    ImageButton ibSearch;
    /**
     * Replaced in onCreate by a Handler that reacts to message codes. The object created here only
     * exists until onCreate runs.
     */
    private Handler handler = new Handler();

    //视频接口地址
    String cyvodurl = "http://www.platform.example/";//将图片地址拼接成完整的地址
    String cyvodurl2 = "http://www.platform.example/NewWeb/img/News/";//政策图片加载地址


    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Base address of the web service. Each request appends an endpoint name such as
     * SearchMusicList or RecordBehavior.
     */
    private static final String APIURL = "http://api.platform.example/WebService.asmx/";


    /**
     * One map is reused by every behaviour post. Each call overwrites the same six keys instead of
     * starting empty.
     */
    HashMap<String, String> params = new HashMap<>();
    private String eventid;
    private String purposeid;
    private String userid;
    /**
     * Boxed values that stay null until the first successful location fix. While null, they are
     * concatenated into params as the text "null".
     */
    Double longitude;
    Double latitude;
    private String clienttype;

    //获取经纬度
    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    private TextView tvCancle;//取消键
    /**
     * Passed to every adapter constructor. It is the display width in pixels minus 10, so a
     * 1080-pixel-wide screen gives 1070.
     */
    int width;// 屏幕的宽度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);


        WindowManager wm = this.getWindowManager();

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels - 10;

        initView();
        initLocation();
        // The user id comes from the "info" preferences under key "id". It is null when absent,
        // which turns off behaviour recording in the click handler.
        userid = getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE).getString("id", null);
        // Created on the UI thread without an explicit Looper, so it binds to the main looper.
        // Messages sent from doInBackground are therefore handled where tvNull may be changed.
        // Code 1 shows the empty hint; any other code hides it.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {

                if (msg.what == 1) {
                    tvNull.setVisibility(View.VISIBLE);
                } else {
                    tvNull.setVisibility(View.GONE);
                }
            }
        };


    }

    @Override
    protected void onDestroy() {
        // Releases the AMap client started by initLocation so it stops after the screen closes.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    private void initView() {
        btButton = (Button) findViewById(R.id.bt_search);
        etSearch = (EditText) findViewById(R.id.et_search);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_search);
        tvNull = (TextView) findViewById(R.id.tv_search_null);
        ibSearch = (ImageButton) findViewById(R.id.ib_search);
        tvSearch = (TextView) findViewById(R.id.tv_search_enter);
        btButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initmPopupWindowView();
            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The category is chosen by exact comparison with the button text, including the
                // trailing ▼. These strings must match the labels set in initmPopupWindowView. A
                // label matching none of the four makes the click do nothing.
                if (btButton.getText().equals("搜成果▼")) {
                    searchtitle = etSearch.getText().toString();
                    if (searchtitle.equals("")) {
                        Toast.makeText(SearchActivity.this, "请输入搜素内容", Toast.LENGTH_SHORT).show();
                    } else {
                        // Empties the old list and refreshes its adapter first, so stale results
                        // disappear while the new request runs.
                        mediaList.clear();
                        if (searchAdapter != null) {
                            searchAdapter.notifyDataSetChanged();
                        }
                        // eventid and purposeid must be set before initBehavior reads them: 35 for
                        // this category and 36 for policies. The location fix started here arrives
                        // asynchronously, so the record carries coordinates from an earlier fix,
                        // if any.
                        if (userid != null) {
                            eventid = "35";
                            purposeid = "35";
                            initLocation();
                            initBehavior();
                        }
                        new SearchAsyncTask().execute();
                    }
                } else if (btButton.getText().equals("搜政策▼")) {
                    searchtitle = etSearch.getText().toString();
                    if (searchtitle.equals("")) {
                        Toast.makeText(SearchActivity.this, "请输入搜素内容", Toast.LENGTH_SHORT).show();
                    } else {
                        zztList.clear();
                        if (zztListAdapter != null) {
                            zztListAdapter.notifyDataSetChanged();
                        }
                        if (userid != null) {
                            eventid = "36";
                            purposeid = "36";
                            initLocation();
                            initBehavior();
                        }
                        new ZCSearchAsyncTask().execute();
                    }

                } else if (btButton.getText().equals("搜专家▼")) {
                    Toast.makeText(SearchActivity.this, "暂无专家信息", Toast.LENGTH_SHORT).show();
                } else if (btButton.getText().equals("搜供需▼")) {
                    searchtitle = etSearch.getText().toString();
                    Log.e(TAG, "searchtitle''''：" + searchtitle);
                    if (searchtitle.equals("")) {
                        Toast.makeText(SearchActivity.this, "请输入搜素内容", Toast.LENGTH_SHORT).show();
                    } else {
                        demandList.clear();
                        if (demandAdapter != null) {
                            demandAdapter.notifyDataSetChanged();
                        }
                        new DemandAsyncTask().execute();
                    }
                }

            }
        });


        /*
        软键盘  完成
        * */
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Returning false in every case lets the EditText still handle the key normally.
                // ENTER only adds a simulated click on the search text.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        // 按下和抬起都会回调，只在按下时搜索一次
                        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                            break;
                        }
                        tvSearch.performClick();
                        break;
                }
                return false;
            }
        });

        tvCancle = (TextView) findViewById(R.id.tv_search_cancle);
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * popview   显示的实现方法
     */
    public void initmPopupWindowView() {

        // 获取自定义布局文件item_popview的视图
        View customView = getLayoutInflater().inflate(R.layout.item_popview, null, false);
        // 创建PopupWindow实例,宽高均为自适应
        popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The popup is built again on every tap. Its four buttons only relabel btButton, and the
        // next search reads that label.
        popupWindow.setContentView(customView);

        Button btnChengGuo = (Button) customView.findViewById(R.id.bt_chengguo);
        Button btnZhengce = (Button) customView.findViewById(R.id.bt_zhengce);
        Button btnZhuanjia = (Button) customView.findViewById(R.id.bt_zhuanjia);
        Button btnGongxu = (Button) customView.findViewById(R.id.bt_gongxu);

        // Shows the popup just below the category button. The true passed to the constructor makes
        // it focusable, so it takes touches until dismissed.
        popupWindow.showAsDropDown(btButton);
        btnChengGuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btButton.setText("搜成果▼");
                popupWindow.dismiss();
            }
        });
        btnGongxu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btButton.setText("搜供需▼");
                popupWindow.dismiss();
            }
        });


        btnZhengce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btButton.setText("搜政策▼");
                // Switching to policies also empties the media list and refreshes its adapter. The
                // other choices leave the current results on screen until the next search.
                mediaList.clear();
                if (searchAdapter != null) {
                    searchAdapter.notifyDataSetChanged();
                }
                popupWindow.dismiss();
            }
        });


        btnZhuanjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btButton.setText("搜专家▼");
                Toast.makeText(SearchActivity.this, "暂无专家信息", Toast.LENGTH_SHORT).show();
                popupWindow.dismiss();
            }
        });


    }

    /**
     * 组装搜索请求体，搜索内容经转义后放入指定字段
     */
    private String buildRequestBody(String titleKey) {
        // Example: with titleKey "MusName" and query "abc", this returns
        // {"info":{"PageNo":"0","PageSize":"50","MusName":"abc"}}. JSONObject escapes quotes and
        // control characters in the query. On JSONException the caller gets "" and sends that as
        // the body.
        try {
            JSONObject info = new JSONObject();
            info.put("PageNo", String.valueOf(pagenum));
            info.put("PageSize", String.valueOf(pagesize));
            info.put(titleKey, searchtitle);
            return new JSONObject().put("info", info).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }


    /*
    media搜索
    * */
    class SearchAsyncTask extends AsyncTask<String, Void, List<MediaBean>> {


        @Override
        protected List<MediaBean> doInBackground(String... strings) {
            // Each endpoint expects the query under its own key: MusName here, Title for policies
            // and Demandname for demands.
            String requestbody = buildRequestBody("MusName");
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, requestbody);
            Request request = new Request.Builder()
                    .url(APIURL + "SearchMusicList")
                    .post(body)
                    .build();

            try {
                // A blocking call is allowed here because doInBackground runs off the main thread.
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it, so the response needs no
                    // separate close on this path.
                    String value = response.body().string();
                    parseMediaJSON(value);
                } else {
                    // On a non-2xx status the list stays as cleared and no message is sent, so the
                    // empty hint keeps its previous visibility.
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A network failure shows the empty hint through the Handler.
                handler.sendEmptyMessage(1);
            }
            // Returns the field. onPostExecute ignores its parameter and reads mediaList directly,
            // which by then holds whatever list parseMediaJSON assigned.
            return mediaList;
        }

        @Override
        protected void onPostExecute(List<MediaBean> mediaBeen) {
            super.onPostExecute(mediaBeen);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());

            // A new adapter and layout manager are built for every search. The adapter receives
            // the current mediaList reference, so later clear() calls act on this list.
            searchAdapter = new SearchAdapter(getBaseContext(), mediaList, width);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(searchAdapter);

        }
    }

    /*
    zhengce 搜索
    * */
    class ZCSearchAsyncTask extends AsyncTask<String, Void, List<ZztBean>> {


        @Override
        protected List<ZztBean> doInBackground(String... strings) {
            String requestbody = buildRequestBody("Title");
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, requestbody);
            Request request = new Request.Builder()
                    .url(APIURL + "SearchZhengCeList")
                    .post(body)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String value = response.body().string();
                    parseZcJSON(value);
                } else {
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(1);
            }
            return zztList;
        }

        @Override
        protected void onPostExecute(List<ZztBean> zztBeen) {
            super.onPostExecute(zztBeen);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());

            // The cast holds because zztList is only ever assigned ArrayList instances, both at
            // declaration and in parseZcJSON.
            zztListAdapter = new ZztListAdapter(getBaseContext(), (ArrayList<ZztBean>) zztList, width);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(zztListAdapter);

        }
    }


    /*
    DemandAsyncTask  需求
     */
    class DemandAsyncTask extends AsyncTask<String, Void, List<DemandBean>> {


        @Override
        protected List<DemandBean> doInBackground(String... strings) {
            String requestbody = buildRequestBody("Demandname");
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, requestbody);
            Request request = new Request.Builder()
                    .url(APIURL + "SearchDemandList")
                    .post(body)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String value = response.body().string();
                    parseDemandJSON(value);
                } else {
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(1);
            }
            return demandList;
        }

        @Override
        protected void onPostExecute(List<DemandBean> demandBeen) {
            super.onPostExecute(demandBeen);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());

            // Built with the list parseDemandJSON assigned, or the cleared one if parsing failed
            // or the request errored.
            demandAdapter = new DemandListAdapter(getBaseContext(), (ArrayList<DemandBean>) demandList, width);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(demandAdapter);

        }
    }

    /**
     * zhengce  解析
     */
    private void parseZcJSON(String valueString) {
        try {
            JSONObject jsonObject = new JSONObject(valueString);
            // The array arrives as a JSON string inside field "d", so it is parsed a second time
            // as a JSONArray.
            String value = jsonObject.getString("d");
            JSONArray jsonArray = new JSONArray(value);
            // The empty check compares the raw text with "[]". An empty array written any other
            // way takes the else branch and produces an empty list with the hint hidden. When "[]"
            // matches, zztList stays the cleared list.
            if (value.equals("[]")) {
                android.os.Message message = new android.os.Message();
                message.what = 1;
                handler.sendMessage(message);
            } else {
                handler.sendEmptyMessage(0);
                List<ZztBean> list = new ArrayList<ZztBean>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    zztBean = new ZztBean();
                    JSONObject object = jsonArray.getJSONObject(i);
                    zztBean.ZztId = object.getString("id");
                    zztBean.ZztTitle = object.getString("title");
                    // Maps the type code to a label: "0" gives 政策, "1" gives 指南, and any other
                    // value gives 通知. For example, type 1 becomes 指南. getString also accepts a
                    // numeric JSON value and returns its text.
                    if (object.getString("type").toString().equals("0")) {
                        zztBean.ZztType = "政策";
                    } else if (object.getString("type").toString().equals("1")) {
                        zztBean.ZztType = "指南";
                    } else {
                        zztBean.ZztType = "通知";
                    }
                    zztBean.ZztLaiyuan = object.getString("laiyuan");
                    zztBean.ZztTime = object.getString("fabu_time");
                    zztBean.ZztPicture = cyvodurl2 + object.getString("home_img");
                    list.add(zztBean);
                }
                // The new list is only published after the loop finishes. A JSONException on any
                // item leaves the previous list in place.
                zztList = list;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * DEMAND    获取Demand
     */
    private void parseDemandJSON(String valueString) {
        try {
            JSONObject jsonObject = new JSONObject(valueString);
            String value = jsonObject.getString("d");
            Log.e(TAG, "value;;;;;" + value);
            JSONArray jsonArray = new JSONArray(value);
            // Sends 1 for the exact text "[]" and 0 otherwise. The loop then runs zero times for
            // an empty array, so demandList still becomes a new empty list.
            handler.sendEmptyMessage(value.equals("[]") ? 1 : 0);
            List<DemandBean> list = new ArrayList<DemandBean>();
            for (int i = 0; i < jsonArray.length(); i++) {
                dBeans = new DemandBean();
                JSONObject object = jsonArray.getJSONObject(i);
                dBeans.DemandId = object.getString("id");
                dBeans.DemandName = object.getString("demandname");
                dBeans.DemandTime = object.getString("time");
                dBeans.DemandZhaiYao = object.getString("zhaiyao");
                dBeans.DemandText = object.getString("text");
                dBeans.DemandImgUrl = object.getString("img_url");
                dBeans.DemandImages = object.getString("iamges");
                dBeans.DemandForm = object.getString("resultform");
                dBeans.DemandTagName = object.getString("tagname");
                list.add(dBeans);
            }
            demandList = list;
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }


    /**
     * media  解析
     */
    private void parseMediaJSON(String valueString) {
        try {
            JSONObject jsonObject = new JSONObject(valueString);
            String value = jsonObject.getString("d");
            JSONArray jsonArray = new JSONArray(value);
            if (value.equals("[]")) {
                android.os.Message message = new android.os.Message();
                message.what = 1;
                handler.sendMessage(message);
            } else {
                handler.sendEmptyMessage(0);
                List<MediaBean> list = new ArrayList<MediaBean>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    mBeans = new MediaBean();
                    JSONObject object = jsonArray.getJSONObject(i);
                    mBeans.MediaTitle = object.getString("MusName");
                    mBeans.MediaTag = object.getString("tagsname");
                    mBeans.MediaTimeslice = object.getString("Timeslice");
                    mBeans.MediaScore = object.getString("ComentScore");
                    // Image paths from this endpoint are completed with cyvodurl, not the policy
                    // prefix.
                    mBeans.MediaPicture = cyvodurl + object.getString("Image");
                    mBeans.MediaAuthor = object.getString("MusSinger");
                    mBeans.MediaSource = object.getString("Source");
                    mBeans.MediaUpLoadTime = object.getString("Time");
                    mBeans.MediaCollect = object.getString("collect");
                    mBeans.MediaLike = object.getString("likeme");
                    mBeans.MediaInform = object.getString("inform");
                    mBeans.MediaId = object.getString("MusId");
                    mBeans.MediaType = object.getString("SecondId");
                    list.add(mBeans);
                }
                mediaList = list;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 获取经纬度
     */
    private void initLocation() {
        //初始化client
        if (mlocationClient != null) {
            // Destroys any earlier client before making a new one. This method runs twice per
            // signed-in search, once from the click handler and once from initBehavior, so this
            // keeps a single client alive.
            mlocationClient.onDestroy();
        }
        // The application context keeps the client from holding a reference to this Activity.
        mlocationClient = new AMapLocationClient(this.getApplicationContext());
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置只定位一次
        mLocationOption.setOnceLocation(true);
        //设置是否返回最近3秒内精度最高的一次定位结果。
        mLocationOption.setOnceLocationLatest(true);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // Starts a single asynchronous fix. The result is delivered to onLocationChanged, not
        // returned here.
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 means success. On any error, latitude and longitude keep their earlier
            // values.
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                latitude = amapLocation.getLatitude();//获取纬度
                longitude = amapLocation.getLongitude();//获取经度
                Log.e(TAG, "经纬度,来了" + latitude + "," + longitude);


            } else {
                //显示错误码
                Log.e(TAG, "错误代码:" + amapLocation.getErrorCode());
            }
        } else {
            Log.e(TAG, "经纬度------------------null");
        }


    }


    /**
     * 行为统计作用，按行为类型，
     * 在类需要的位置调用请求接口
     */
    private void initBehavior() {
        // Restarts location again, which discards the request the click handler just started. The
        // values read below are still the ones stored before either call.
        initLocation();
        clienttype = "android";
        url = APIURL + "RecordBehavior";
        params.put("EventId", eventid);
        params.put("PurposeId", purposeid);
        params.put("UserId", userid);
        params.put("ClientType", clienttype);
        // Read at call time, before any new fix arrives. On the first search after opening the
        // screen, both are sent as "null".
        params.put("Longitude", longitude + "");
        params.put("Latitude", latitude + "");
        Log.e(TAG, "经纬度searchact,来了" + latitude + "," + longitude);
        // Both callbacks are empty, so the outcome of the behaviour post is ignored and the search
        // continues either way.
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
