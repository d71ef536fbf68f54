/*
 * Shows a paged list of media items for one tag, with pull-to-refresh, load-more on scroll, a
 * share popup and an optional behavior record. The tag comes from the hosting activity's intent.
 * onCreateView builds the adapter over mediaList, creates mediaHandler and starts MediaAsyncTask,
 * which posts a JSON page request built from pagenum, pagesize and the tag. parseMediaJSON hands
 * each parsed page to mediaHandler, which appends it on the main thread and notifies the adapter.
 * When a user id is stored, a location request starts, and its fix lets initBehavior post the
 * record.
 */
package com.garviro.cyvod.net.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.linkedin.LinkedIn;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.MyShareActivity;
import com.garviro.cyvod.net.adapter.IndexMoreMediaAdapter;
import com.garviro.cyvod.net.bean.MediaBean;
import com.garviro.cyvod.net.utils.LinearLayoutManagerWrapper;
import com.garviro.cyvod.net.utils.NetRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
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
 * Acts as the adapter's item-click listener and as the AMap location listener, so
 * onLocationChanged receives the fix that initLocation requests.
 */
public class IndexMoreFragment extends Fragment implements IndexMoreMediaAdapter.OnItemClickListener, AMapLocationListener {

    SwipeRefreshLayout mRefeshLayout;
    View view;
    RecyclerView recyclerView;
    private static final String TAG = "IndexMoreFragment";
    /**
     * The one list the adapter reads. handleMessage appends to it, while onRefresh and onDestroy
     * clear it, so the adapter must keep this same instance.
     */
    private List<MediaBean> mediaList = new ArrayList<MediaBean>();
    MediaBean mBeans;
    /**
     * Prefix joined to each server image path in parseMediaJSON and to the fixed share thumbnail
     * path.
     */
    String cyvodurl = "http://www.company.example/";//资讯的根路径
    /**
     * Screen width in pixels less 10, passed to the adapter; a 1080 px screen gives 1070.
     */
    int width;
    IndexMoreMediaAdapter adapterIndex;
    /**
     * Zero-based page index sent as PageNo. Refresh resets it to 0 and each load-more adds 1
     * before its task runs.
     */
    private int pagenum = 0;
    /**
     * Rows requested per page, sent as PageSize.
     */
    private int pagesize = 4;
    /**
     * Main-thread handler used only to delay load-more by 1000 ms.
     */
    private Handler handler = new Handler();
    /**
     * Set when a load-more is scheduled and cleared in onPostExecute, so repeated scroll events at
     * the end of the list schedule at most one load at a time.
     */
    boolean isLoading;
    Handler mediaHandler;
    private String tagname;
    TextView tvTagname;
    ImageView ivBack;
    /**
     * url holds the behavior endpoint; url1 holds the share link that searchUrl picks for the tag.
     */
    String url, url1;
    /**
     * Content type for the page request body.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private String userid;
    private String eventid;//事件id
    private String purposeid;//目的id
    private String clienttype;//设备类型
    /**
     * Boxed so that null can mean no location fix yet; initBehavior returns while either
     * coordinate is null.
     */
    Double longitude;
    Double latitude;
    /**
     * Reused on every behavior post; put replaces the same six keys each time, so no stale keys
     * build up.
     */
    HashMap<String, String> params = new HashMap<>();
    /**
     * Base of the behavior endpoint; initBehavior appends the method name.
     */
    private static final String APIURL = "http://api.company.example/WebService.asmx/";
    ImageView ivShare, ivWeChat, ivWeChatCicle, ivQQ, ivQZone, ivSina, ivLinkedin, ivSharenull, ivMyCicle;
    UMWeb web;
    String title;
    String picture;
    URL picture1;
    TextView tvdiamiss;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment returns this view for the framework to
        // attach.
        view = inflater.inflate(R.layout.view_index_more, container, false);
        // Must run before setText below, because initView is what assigns tvTagname.
        initView();

        // Reads the tag from a bundle extra of the activity's intent. If that bundle is missing,
        // getBundleExtra returns null and this line throws.
        tagname = getActivity().getIntent().getBundleExtra("标签名").getString("tagsname");

        Log.e(TAG, "tagName:" + tagname);
        tvTagname.setText(tagname);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_more);
        // This manager is replaced in initRefresh by the one the scroll listener queries.
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.VERTICAL, false));
        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Pixel width of the default display, read through the activity's window manager.
        width = outMetrics.widthPixels - 10;


        // The task (started below, once mediaHandler exists) loads each page in the background, and
        // mediaHandler adds it to mediaList. The adapter below is built on that same list instance,
        // so items added later show up once the adapter is notified.
        Log.e("=========", "mediaList:" + mediaList);
        // Built before initRefresh, which attaches it to the RecyclerView and reads its item
        // count.
        adapterIndex = new IndexMoreMediaAdapter(getContext(), mediaList, width);
        //设置接口回调
        adapterIndex.setOnItemClickListener(this);
        //刷新

        initRefresh();
        // Created on the main thread so the background parse can reach the UI. A message with what
        // 1 comes once for each page that parsed fully: the list shows the new rows.
        mediaHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only what 1 carries data; parseMediaJSON sends that code with a List of
                // MediaBean.
                if (msg.what == 1) {
                    // Pages are appended in the order their messages arrive. For example, page 0
                    // with 4 rows followed by page 1 with 4 rows gives 8 rows.
                    mediaList.addAll((List<MediaBean>) msg.obj);
                    adapterIndex.notifyDataSetChanged();

                } else if (msg.what == msg.what) {
                }
            }
        };
        // Started only after mediaHandler is assigned. parseMediaJSON sends to it, and a null
        // handler would throw inside its catch, so the page would be lost.
        new MediaAsyncTask().execute();

        // The "info" preferences hold the id under "id". Null means no user, which skips the
        // behavior record and makes the share button do nothing.
        SharedPreferences sp = getContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        userid = sp.getString("id", null);

        //判断用户是否登陆
        if (userid != null) {
            //行为统计

            eventid = "34";
            // Both ids go into the behavior record as the EventId and PurposeId strings.
            purposeid = "34";

            // Location arrives through a callback: initBehavior below waits for the fix, and
            // onLocationChanged calls it again then.
            initLocation();

            // On a first open the coordinates are still null, so this returns at once. It posts
            // now only if an earlier fix already set them on this fragment instance.
            initBehavior();
        }

        return view;
    }

    /**
     * 下拉刷新，上拉加载更多
     */
    private void initRefresh() {
        // The layout is looked up from the inflated view, so initRefresh must run after
        // onCreateView inflates it.
        mRefeshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_refresh_more);
        mRefeshLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        //刷新
        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                adapterIndex.notifyDataSetChanged();
                // Clearing the list and resetting the page to 0 makes the next task fetch the
                // first page again; its rows come back through mediaHandler.
                mediaList.clear();
                pagenum = 0;
                new MediaAsyncTask().execute();

                // The spinner is hidden right away, not when the task ends, so isRefreshing is
                // true only briefly.
                mRefeshLayout.setRefreshing(false);

            }
        });

        // Replaces the earlier manager; findLastVisibleItemPosition below must read this same
        // instance.
        final LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getContext());
        recyclerView.setLayoutManager(layoutManager);
        //设置适配器
        recyclerView.setAdapter(adapterIndex);

        //         上拉加载更多
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("test：", "onScrolled");
                //当显示到最后一条的时候
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Fires when the last visible row is the last item. With 4 items and last visible
                // index 3, 3 + 1 == 4. An empty list gives -1 + 1 == 0 against a count of 0, so it
                // fires too.
                if (lastVisibleItemPosition + 1 == adapterIndex.getItemCount()) {
                    Log.e("test：", "执行加载……" + lastVisibleItemPosition);
                    // While the refresh spinner shows, the listener only re-notifies the adapter
                    // and does not start a page load.
                    if (mRefeshLayout.isRefreshing()) {   //如果正在下拉刷新，显示加载更多
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                //通知有新的数据到来
                                adapterIndex.notifyDataSetChanged();
                            }
                        });
                        return;
                    }
                    // onPostExecute clears the flag even when the request failed, so a later
                    // scroll can try again.
                    if (!isLoading) {
                        isLoading = true;
                        //加载数据
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the main thread before the task starts; doInBackground
                                // reads pagenum when it runs. After page 0, this makes it 1.
                                pagenum++;
                                new MediaAsyncTask().execute();
                                Log.e("=========12", "mediaList:" + mediaList + "");
                                Log.e("test", "加载更多完成！");
                            }
                        }, 1000);
                    }
                }
            }
        });
    }

    //初始化控件
    private void initView() {
        tvTagname = (TextView) view.findViewById(R.id.tv_tagname);
        ivBack = (ImageView) view.findViewById(R.id.iv_show_back_indexmore);
        ivShare = (ImageView) view.findViewById(R.id.iv_indexmore_share);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the hosting activity, which also removes this fragment.
                getActivity().finish();
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //判断用户是否登陆
                if (userid != null) {

                    //初始化popupwindow
                    Log.e("TAG", "++++++++pop++++++");

                    // userid is assigned in onCreateView after initView, so by the time of a click
                    // it reflects the stored login.
                    initPopWindow(v);
                }
            }
        });
        ivSharenull = (ImageView) view.findViewById(R.id.iv_indexmore_share_null);
    }

    /**
     * Builds a new popup and new listeners on each click, reassigning the icon fields and web each
     * time.
     */
    private void initPopWindow(View v) {

        Log.e("TAG", "++++++++pop-------");

        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.item_share_popupwindows, null, false);

        ivWeChat = (ImageView) popupView.findViewById(R.id.iv_share_wechat);
        ivWeChatCicle = (ImageView) popupView.findViewById(R.id.iv_share_wxcircle);
        ivQQ = (ImageView) popupView.findViewById(R.id.iv_share_qq);
        ivQZone = (ImageView) popupView.findViewById(R.id.iv_share_qzone);
        ivSina = (ImageView) popupView.findViewById(R.id.iv_share_sina);
        ivLinkedin = (ImageView) popupView.findViewById(R.id.iv_share_linkedin);
        ivMyCicle = (ImageView) popupView.findViewById(R.id.iv_share_mycicle);
        tvdiamiss = (TextView) popupView.findViewById(R.id.tv_share_dismiass);

        // The popup covers the whole window, and it is anchored to the bottom below.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup fills the window, so the taps it receives land on its own icons and text.
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
        // 设置点击popup其他地方弹出框消失
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches outside the popup close it and are consumed; all other touches go to the
                // popup's views.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        //设置空白地方也可以消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Alpha 0 makes the background fully transparent.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
        //在指定位置显示popupwindow，底部，横向，纵向
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        tvdiamiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        //微信分享代码

        //获取url;
        url1 = searchUrl(tagname);
        // url1 is null when the tag is not in the searchUrl table; that null is then passed to
        // UMWeb.
        Log.e(TAG, "url:" + url1);

        web = new UMWeb(url1);
        //标题
        Log.e(TAG, "tagname111111:" + tagname);
        // The title is a fixed prefix, a bar and the tag name. The same string goes to
        // MyShareActivity.
        web.setTitle("示例站点 | " + tagname);//标题
        //缩略图
        try {
            // A bad URL only prints a stack trace; the thumbnail still uses the picture string set
            // just before.
            picture = cyvodurl + "NewWeb/img/Ckclient_new1.jpg";//缩略图
            picture1 = new URL(picture);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The thumbnail is built from the absolute string, not from picture1.
        UMImage thumb = new UMImage(getActivity(), picture);
        web.setThumb(thumb);  //缩略图
        // The description is a single space.
        web.setDescription(" ");//描述
        Log.e(TAG, "picture:" + picture);
        //微信好友
        ivWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each Umeng share button sends the same web object and differs only in the
                // SHARE_MEDIA target; outcomes arrive at shareListener.
                new ShareAction(getActivity()).withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .share();
                // The popup closes as soon as the share starts, without waiting for the result.
                popupWindow.dismiss();
                Log.e(TAG, "taioqianshenm111:" + tagname);
            }
        });
        //朋友圈
        ivWeChatCicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(getActivity()).withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .share();
                popupWindow.dismiss();
                Log.e(TAG, "taioqianshenm222:" + tagname);
            }
        });
        //qq分享
        ivQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(getActivity()).withMedia(web)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)
                        .share();
                popupWindow.dismiss();
            }
        });
        //qq空间分享
        ivQZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(getActivity()).withMedia(web)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener)
                        .share();
                popupWindow.dismiss();
            }
        });
        //微博分享
        ivSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(getActivity()).withMedia(web)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(shareListener)
                        .share();
                popupWindow.dismiss();
            }
        });
        //领英分享
        ivLinkedin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LinkedIn goes through ShareSDK in doShare instead of Umeng, so shareListener
                // does not hear its result.
                doShare();
                popupWindow.dismiss();
            }
        });
        //我的分享
        ivMyCicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picture is passed as the path relative to cyvodurl, and Tag is the string
                // "0".
                Intent intent = new Intent(getContext(), MyShareActivity.class);
                intent.putExtra("userid", userid);
                intent.putExtra("title", "示例站点 | " + tagname);
                intent.putExtra("url", url1);//分享内容的地址
                intent.putExtra("picture", "NewWeb/img/Ckclient_new1.jpg");
                intent.putExtra("Tag", "0");
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
    }

    //领英分享
    private void doShare() {
        // Plain-text share whose text has the title and url1 on two lines. When url1 is null, the
        // second line reads "null".
        Platform.ShareParams sp = new Platform.ShareParams();
        Log.e(TAG, "url:" + url1);
        sp.setText("示例站点 | " + tagname + "\n" + url1);
        sp.setShareType(Platform.SHARE_TEXT);

        // The listener is attached before share is called so that the result callbacks reach it.
        Platform linkedin = ShareSDK.getPlatform(LinkedIn.NAME);
        linkedin.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d("ShareSDK", "onComplete ---->  分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d("ShareSDK", "onError ---->  分享失败" + throwable.getStackTrace().toString());
                // The message can be null, in which case the log shows "null".
                Log.d("ShareSDK", "onError ---->  分享失败" + throwable.getMessage());

                throwable.getMessage();
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("ShareSDK", "onCancel ---->  分享取消");
            }
        });
        linkedin.share(sp); //执行分享
    }

    //分享回调
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.e(TAG, "进到了分享成功");
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if(t!=null){
                Log.e("throw","throw:"+t.getMessage());
            }
            Log.e(TAG, "进到了分享失败" );
            // When t is null the toast ends in "null", because string concatenation renders a null
            // reference that way.
            Toast.makeText(getContext(), "分享失败"+(t != null ? t.getMessage() : null), Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.e(TAG, "进到了分享取消" );
            // Cancellation shows a short toast; success is only logged.
            Toast.makeText(getContext(), "取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onItemClick(View view, int i) {
        //设置条目的点击事件
        adapterIndex.setOnItemClickListener(new IndexMoreMediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {

            }
        });
    }

    //异步加载数据
    class MediaAsyncTask extends AsyncTask<String, Void, List<MediaBean>> {

        /**
         * Runs on the main thread after every request, whether or not it succeeded. The returned
         * list is not read here.
         */
        @Override
        protected void onPostExecute(List<MediaBean> result) {
            super.onPostExecute(result);
            isLoading = false;
        }

        @Override
        protected List<MediaBean> doInBackground(String... strings) {
            // pagenum is read when the task runs, after the main thread has already incremented it
            // for load-more.
            String pageno = String.valueOf(pagenum);
            Log.e(TAG, "异步加载tagname" + tagname);
            String requestJson;
            try {
                JSONObject info = new JSONObject();
                info.put("PageNo", pageno);
                info.put("PageSize", String.valueOf(pagesize));
                // A null tag would be sent as the text "null". The body takes the form
                // {"info":{"PageNo":"1","PageSize":"4","TagName":...}}.
                info.put("TagName", String.valueOf(tagname));
                JSONObject root = new JSONObject();
                root.put("info", info);
                requestJson = root.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                // If the JSON cannot be built, the task sends no request and adds no rows.
                return mediaList;
            }
            // Each task creates its own client.
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, requestJson);
            Request request = new Request.Builder()
                    .url("http://api.company.example/WebService.asmx/SearchIndexSortList")
                    .post(body)
                    .build();
            try {
                // A blocking call, which is acceptable because doInBackground runs off the main
                // thread.
                Response response = client.newCall(request).execute();
                // A response that is not successful is closed without parsing, so no rows are
                // added.
                if (response.isSuccessful()) {
                    String data = response.body().string();
                    // Parsing collects the page on this background thread; mediaHandler adds it to
                    // the list the adapter reads.
                    parseMediaJSON(data);
                    Log.e(TAG, data + "");
                }
                // Closing releases the connection; the body string was already read in full.
                response.close();
            } catch (IOException e) {
                // A network failure only prints a stack trace; onPostExecute still clears
                // isLoading.
                e.printStackTrace();
            }
            Log.e(TAG, "11112222221111mediaList:" + mediaList.size() + tagname);

            // Returns the shared list; onPostExecute ignores it, and rows arrive through
            // mediaHandler.
            return mediaList;
        }
    }

    /**
     * Collects one MediaBean per array element. Any missing key or bad JSON stops the loop: no
     * rows of that page are added, and no message is sent.
     */
    private void parseMediaJSON(String data) {
        try {

            //拿到最外层的values
            JSONObject jsonObject = new JSONObject(data);
            // The "d" value is itself a string that holds a JSON array, so it is parsed a second
            // time below.
            String values = jsonObject.getString("d");
            //转化为JSONArray格式
            JSONArray jsonArray = new JSONArray(values);
            // Rows are collected into a fresh list so that only the main-thread handler touches
            // mediaList.
            List<MediaBean> page = new ArrayList<>();
            //遍历所有values拿到每个值
            for (int j = 0; j < jsonArray.length(); j++) {
                // mBeans is a field that ends up holding the last row parsed.
                mBeans = new MediaBean();
                JSONObject job = jsonArray.getJSONObject(j);
                mBeans.MediaTitle = job.getString("MusName");
                mBeans.MediaTag = job.getString("tagsname");
                mBeans.MediaTimeslice = job.getString("Timeslice");
                mBeans.MediaScore = job.getString("ComentScore");
                // Server image paths are made absolute with cyvodurl.
                mBeans.MediaPicture = cyvodurl + job.getString("Image");
                mBeans.MediaAuthor = job.getString("MusSinger");
                mBeans.MediaSource = job.getString("Source");
                mBeans.MediaUpLoadTime = job.getString("Time");
                mBeans.MediaCollect = job.getString("collect");
                mBeans.MediaLike = job.getString("likeme");
                mBeans.MediaInform = job.getString("inform");
                mBeans.MediaId = job.getString("MusId");
                mBeans.MediaType = job.getString("SecondId");
                mBeans.MediaBrowse = job.getString("clicks");
                Log.e(TAG, "-----111:" + mBeans.MediaTag + "MediaTitle:" + mBeans.MediaTitle);
                Log.e(TAG, "消息：" + mBeans.toString());
                page.add(mBeans);
            }
            // Sent even for an empty array, in which case the handler adds nothing and still
            // notifies.
            Message message = new Message();
            message.what = 1;
            message.obj = page;
            mediaHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //定位
    private AMapLocationClient mlocationClient = null;
    /**
     * Both objects are created in initLocation, which runs only for a stored user.
     */
    private AMapLocationClientOption mLocationOption = null;

    /***
     * 初始化定位
     */
    public void initLocation() {
        //初始化client
        mlocationClient = new AMapLocationClient(getContext());
        //设置定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位监听
        mlocationClient.setLocationListener(this);
        // 设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);

        // 设置只定位一次
        mLocationOption.setOnceLocation(true);

        // Set together with once mode, so a single startLocation call is expected to produce a
        // single onLocationChanged call.
        mLocationOption.setOnceLocationLatest(true);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * 定位结果回调
     *
     * @param amapLocation 位置信息类
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Coordinates are stored only when the error code is 0, and the fix sends the behavior
        // record.
        if (amapLocation != null) {
            // Any nonzero code leaves the coordinates as they were and sends no record.
            if (amapLocation.getErrorCode() == 0) {
                // The doubles are boxed into the Double fields, which makes the null check in
                // initBehavior pass.
                latitude = amapLocation.getLatitude();
                longitude = amapLocation.getLongitude();

                Log.e(TAG, "经纬度,来了" + latitude + "," + longitude);
                // Now that both coordinates are set, the record is posted.
                initBehavior();

            } else {

                Log.e(TAG, "错误代码:" + amapLocation.getErrorCode());
            }
        } else {
            Log.e(TAG, "经纬度------------------null");
        }
    }

    //行为统计
    private void initBehavior() {
        // onCreateView has started the location; the record waits for its fix
        if (latitude == null || longitude == null) return;

        // Fixed device type sent as ClientType.
        clienttype = "android";
        // Endpoint is APIURL plus RecordBehavior.
        url = APIURL + "RecordBehavior";

        //上传参数
        params.put("EventId", eventid);
        params.put("PurposeId", purposeid);
        params.put("UserId", userid);
        params.put("ClientType", clienttype);
        // Coordinates are sent as decimal text; a longitude of 116.39 becomes "116.39".
        params.put("Longitude", longitude + "");
        params.put("Latitude", latitude + "");

        // 上传行为数据
        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {
            // Neither callback acts on the outcome, so a failed post is not retried or shown.
            @Override
            public void requestFailure(Request request, IOException e) {

            }

            @Override
            public void requestSuccess(String result) throws Exception {

            }
        });
    }


    //搜索返回url
    public String searchUrl(String str) {

        // Matches the exact tag text with equals, so a null tag throws here. Several tags share
        // one target page.
        if (str.equals("院士论坛")) {
            str = "http://www.company.example/mobileweb/web/academicianBBS.aspx";
        } else if (str.equals("未来科技")) {
            str = "http://www.company.example/newweb/web/Search.aspx?two=50&three=145";
        } else if (str.equals("尖端科技")) {
            str = "http://www.company.example/newweb/web/Search.aspx?two=50&three=143";
        } else if (str.equals("现代科技")) {
            str = "http://www.company.example/newweb/web/Search.aspx?two=50&three=144";
        } else if (str.equals("生活科技")) {
            str = "http://www.company.example/newweb/web/Search.aspx?two=50&three=61";
        } else if (str.equals("黑科技")) {
            str = "http://www.company.example/newweb/web/Search.aspx?two=50&three=146";
        } else if (str.equals("科学普及")) {
            str = "http://www.company.example/newweb/web/SearchNotice.aspx?id=M7591";
        } else if (str.equals("科技发明")) {
            str = "http://www.company.example/newweb/web/Search.aspx?two=50&three=148";
        } else if (str.equals("科技制作")) {
            str = "http://www.company.example/newweb/web/Search.aspx?two=50&three=149";
        } else if (str.equals("国内企业")) {
            str = "http://www.company.example/mobileweb/web/enterprise.aspx";
        } else if (str.equals("国外企业")) {
            str = "http://www.company.example/newweb/web/Search.aspx?two=51&three=152";
        } else if (str.equals("科技论坛")) {
            str = "http://www.company.example/newweb/web/Search.aspx?two=51&three=154";
        } else if (str.equals("学术组织")) {
            str = "http://www.company.example/newweb/web/Search.aspx?two=51&three=155";
        } else if (str.equals("科技演讲")) {
            str = "http://www.company.example/newweb/web/Search.aspx?two=52&three=147";
        } else if (str.equals("创新创业")) {
            str = "http://www.company.example/newweb/web/Search.aspx?two=52&three=159";
        } else if (str.equals("科学实验室")) {
            str = "http://www.company.example/newweb/web/Search.aspx?two=52&three=160";
        } else if (str.equals("开放课程")) {
            str = "http://www.company.example/newweb/web/Search.aspx?two=52&three=162";
        } else if (str.equals("国内资讯")) {
            str = "http://www.company.example/mobileweb/web/Zixun.aspx";
        } else if (str.equals("国外资讯")) {
            str = "http://www.company.example/newweb/web/Search.aspx?two=53&three=157";
        } else if (str.equals("校·园快报")) {
            str = "http://www.company.example/newweb/web/Search.aspx?two=53&three=158";
        } else if (str.equals("成果动态")) {
            str = "http://www.company.example/mobileweb/web/evaluation.aspx";
        }else if (str.equals("供给列表")) {
            str = "http://www.company.example/mobileweb/web/demand.aspx";
        }else if (str.equals("高端成果")) {
            str = "http://www.company.example/mobileweb/web/evaluation.aspx";
        }else if (str.equals("热点头条")) {
            str = "http://www.company.example/mobileweb/web/evaluation.aspx";
        }
        else {
            // Tags that are not listed give null, and that null then reaches UMWeb, doShare and
            // MyShareActivity.
            str=null;
        }
        return str;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list is cleared when the fragment is destroyed; it is the same instance the adapter
        // read.
        mediaList.clear();
    }
}
