/*
 * Shows one industry category's media items in a paged, pull-to-refresh list, and lets a signed-in
 * user share the category's search page. onCreateView reads the category name from the host
 * activity's intent, builds the list and starts a MediaAsyncTask. That task posts a request
 * carrying pagenum, pagesize and the category letter, parses the reply on its worker thread and
 * hands the page to mediaHandler, which appends it to mediaList on the main thread.
 * Pull-to-refresh clears mediaList and resets pagenum before loading again; scrolling to the last
 * row advances pagenum after a one-second delay, guarded by isLoading. The share popup builds its
 * link from searchUrl and sends it through Umeng, ShareSDK or MyShareActivity.
 */
package com.garviro.cyvod.net.view;

import android.content.Context;
import android.content.Intent;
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

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.MyShareActivity;
import com.garviro.cyvod.net.adapter.IndexMediaAdapter;
import com.garviro.cyvod.net.bean.MediaBean;
import com.garviro.cyvod.net.ui.ViewFlow;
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
import org.json.JSONObject;

/*
 * 行业门类页面：
 *
 * 分页加载该门类的媒资列表，支持下拉刷新和上拉加载
 *
 * 包含分享功能（友盟、ShareSDK 领英以及分享到个人圈）
 */

public class IndexMoreMenleiFragment extends Fragment implements IndexMediaAdapter.OnItemClickListener{
    /**
     * Base address of the web service; MediaAsyncTask appends the method name
     * "SearchIndexSortList" to it.
     */
    private static final String APIURL = "http://api.media-portal.example/WebService.asmx/";
    private static final String TAG = "IndexMoreMenleiFragment";
    View view;
    private ViewFlow viewFlow;
    /**
     * Backing list shared with adapterIndex: the adapter is given this same instance, so rows
     * appear only after mediaHandler adds to it and calls notifyDataSetChanged. Writes happen on
     * the main thread, through mediaHandler or the refresh listener; the worker thread only reads
     * its size.
     */
    private List<MediaBean> mediaList = new ArrayList<>();
    IndexMediaAdapter adapterIndex;

    String title;
    String url;
    String picture;
    private String menleiname;

    /**
     * First character of menleiname, sent to the server as MenLeiId.
     */
    private String menlei;
    private String purposeid;
    URL pictUrl;
    /**
     * Content type for the request body; OkHttp sends it as the Content-Type header.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Receives parsed pages from the worker thread; what == 1 is the only message it acts on.
     */
    Handler mediaHandler;

    /**
     * Zero-based page index sent as PageNo. Refresh resets it to 0 and each load-more adds 1, so
     * after two load-mores the request carries PageNo 2 with PageSize 4.
     */
    private int pagenum = 0;
    private int pagesize = 4;


    /**
     * True from the moment a load-more is scheduled until that task's onPostExecute runs; while
     * true, further scroll callbacks at the bottom schedule nothing.
     */
    boolean isLoading;

    String describle;
    String url1;
    String picture2;
    /**
     * Prefix joined to each item's relative Image path and to the share thumbnail path.
     */
    String cyvodurl = "http://www.media-portal.example/";

    String parseDescible;

    String id;

    ImageView ivShare;
    ImageView ivBack;

    TextView tvMenleiname;


    ImageView ivWeChat;
    ImageView ivWeChatCicle;
    ImageView ivQQ;
    ImageView ivQZone;
    ImageView ivSina;
    ImageView ivLinkedin;
    ImageView ivMyCicle;
    TextView tvdiamiss;


    RecyclerView recyclerView;
    SwipeRefreshLayout mRefeshLayout;
    /**
     * Used only to delay load-more by one second; it posts to the looper of the thread that
     * constructed the fragment.
     */
    private Handler handler = new Handler();


    MediaBean mBeans;
    UMWeb web;
    private String userid;

    private String eventid;
    private String clienttype;

    /**
     * Reused for the behavior record; each initBehavior call overwrites the same four keys.
     */
    HashMap<String, String> params = new HashMap<>();

    public IndexMoreMenleiFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_index_more_menlei, container, false);


        // initView must run first, because the next lines write the category name into
        // tvMenleiname, which initView looks up.
        initView();

        // Precondition: the host activity's intent carries a bundle under this key with a
        // "menleiname" string; if either is missing, the following lines throw
        // NullPointerException.
        Bundle mBundle = getActivity().getIntent().getBundleExtra("行业门类");

        menleiname = mBundle.getString("menleiname");
        tvMenleiname.setText(menleiname);
        // Takes the leading letter, e.g. "C制造业" gives "C", the same letter searchUrl puts in its
        // id parameter.
        menlei = menleiname.substring(0,1);


        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view_more);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext(),
                LinearLayoutManagerWrapper.VERTICAL, false));


        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Width handed to the adapter: screen width less 10 pixels, e.g. 1080 becomes 1070.
        int mWidth = dm.widthPixels - 10;


        adapterIndex = new IndexMediaAdapter(getActivity(), mediaList, mWidth);

        // Must come after recyclerView and adapterIndex are set, since initRefresh attaches this
        // adapter and replaces the layout manager set above.
        initRefresh();
        adapterIndex.setOnItemClickListener(this);

        // Created on the main thread inside onCreateView, so handleMessage, and with it every
        // append to mediaList, runs on the main thread even though parseMediaJSON sends from the
        // worker.
        mediaHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what ==1){
                    // Appends rather than replaces, so pages accumulate: after the first page and
                    // one load-more the list holds up to 8 items with pagesize 4.
                    mediaList.addAll((List<MediaBean>) msg.obj);
                    adapterIndex.notifyDataSetChanged();
                    // Also stops the refresh spinner when a load finishes.
                    mRefeshLayout.setRefreshing(false);
                }
            }
        };
        // First page load (pagenum 0); it runs whether or not a user is signed in.
        MediaAsyncTask mediaAsyncTask= new MediaAsyncTask();
        mediaAsyncTask.execute();

        /*
        读取当前用户的id
         */

        userid = getContext().getSharedPreferences("info",Context.MODE_PRIVATE).getString("id",null);
        // Without a stored id the user counts as signed out: no behavior record is sent and the
        // share icon ignores taps.
        if (userid != null){
            initBehavior();
        }


        return view;
    }



    /**
     * Wires pull-to-refresh and scroll-to-bottom paging; it uses view, recyclerView and
     * adapterIndex, so onCreateView must have set them.
     */
    private void initRefresh() {
        mRefeshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_refresh_more);
        mRefeshLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });

        // 实现刷新
        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                adapterIndex.notifyDataSetChanged();
                // Clearing the list and resetting pagenum must happen before the task starts,
                // because the task reads pagenum when it runs.
                mediaList.clear();
                pagenum = 0;

                // The spinner is hidden at once rather than waiting for the new page; mediaHandler
                // hides it again when the data arrives.
                mRefeshLayout.setRefreshing(false);
                MediaAsyncTask mediaAsyncTask= new MediaAsyncTask();
                mediaAsyncTask.execute();

            }
        });
        /*
        定义线性布局
         */
        final LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getContext());
        // 设置 layoutManager
        recyclerView.setLayoutManager(layoutManager);
        // 设置 Adapter
        recyclerView.setAdapter(adapterIndex);

        // 实现上拉加载更多
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {//滚动状态改变时执行 拖动和自动滚动视为两种不同的状态
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {//滚动时执行
                super.onScrolled(recyclerView, dx, dy);
                // The bottom test compares the last visible position plus one with the item count.
                // With 8 items and position 7 visible, 7 + 1 == 8 and a load is considered. With
                // an empty list the position is -1 and the count 0, so the test also passes.
                Log.e("test：", "onScrolled");
                // 获取最后一个可见 view 的位置
                int lastItemPostition = layoutManager.findLastVisibleItemPosition();
                // 获取总数
                int itemCount = adapterIndex.getItemCount();
                // 判断是否滚动到底部
                if (lastItemPostition+1 == itemCount){
                    Log.e("test：", "执行加载……" + lastItemPostition);
                    // A running refresh takes precedence: the adapter is only redrawn and no page
                    // is requested.
                    if (mRefeshLayout.isRefreshing()){
                        // 正在下拉刷新时不执行上拉加载

                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                adapterIndex.notifyDataSetChanged();
                            }
                        });
                        return;
                    }
                    // isLoading is cleared when the task's request finishes, not as soon as the
                    // task is started.
                    if (!isLoading){
                        // The next page is fetched one second later. pagenum is incremented inside
                        // that Runnable, so it changes only when the task is about to start.
                        isLoading = true;
                        /**
                         * 上拉加载
                         */

                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                pagenum++;
                                MediaAsyncTask mediaAsyncTask= new MediaAsyncTask();
                                mediaAsyncTask.execute();

                                Log.e("test", "加载更多完成！");
                            }
                        }, 1000);

                    }
                }
            }
        });
    }

    /**
     * Share opens the popup only when userid is set; back finishes the host activity, closing this
     * fragment with it.
     */
    private void initView() {



        tvMenleiname = (TextView) view.findViewById(R.id.tv_menleiname);

        ivShare = (ImageView) view.findViewById(R.id.iv_indexmore_menlei_share);
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userid != null ){
                    initPopWindow(v);
                }
            }
        });

        ivBack = (ImageView) view.findViewById(R.id.iv_show_back_indexmore_menlei);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

    }



    /**
     * Builds a new full-screen share popup on each tap and binds its seven targets. url1 and web
     * are refreshed here, so doShare and the personal-circle share depend on this having run.
     */
    private void initPopWindow(View v) {
        Log.e("TAG", "++++++++pop-------");
        View vPopwindow = LayoutInflater.from(getActivity()).inflate(R.layout.item_share_popupwindows,null,false);

        ivWeChat = (ImageView) vPopwindow.findViewById(R.id.iv_share_wechat);
        ivWeChatCicle = (ImageView)vPopwindow.findViewById(R.id.iv_share_wxcircle);
        ivQQ = (ImageView) vPopwindow.findViewById(R.id.iv_share_qq);
        ivQZone = (ImageView)vPopwindow.findViewById(R.id.iv_share_qzone);
        ivSina = (ImageView) vPopwindow.findViewById(R.id.iv_share_sina);
        ivLinkedin = (ImageView) vPopwindow.findViewById(R.id.iv_share_linkedin);
        ivMyCicle = (ImageView) vPopwindow.findViewById(R.id.iv_share_mycicle);
        tvdiamiss = (TextView) vPopwindow.findViewById(R.id.tv_share_dismiass);

        // Fills the whole screen; with the transparent background set below, the page stays
        // visible behind the panel.
        final PopupWindow popupWindow = new PopupWindow(vPopwindow, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
        // A touch outside the popup window closes it and is consumed; all other touches pass
        // through to the popup's own views.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }

                return false;
            }
        });


        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00ffffff);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        /*
        对控件添加监听 分享相应的链接
         */

        tvdiamiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // The share link is the category's search page, e.g. "C制造业" gives the search URL ending in
        // id=C; a name outside the twenty listed gives null, which is then passed on as the link.
        url1 = searchUrl(menleiname);
        Log.e("IndexMoreMenleiFragment", "url:" + url1);
        web = new UMWeb(url1);
        Log.e("IndexMoreMenleiFragment", "menleiname4444:" + menleiname);

        // picture is assigned before the URL check, so it holds the full thumbnail address even if
        // the URL constructor throws; pictUrl itself is not read elsewhere here.
        try {
            picture = cyvodurl + "NewWeb/img/Ckclient_new1.jpg";
            pictUrl = new URL(picture);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The thumbnail is loaded from the picture address; the title joins a fixed site prefix
        // with the category name, and the description is a single space.
        UMImage image = new UMImage(getActivity(),picture);
        web.setThumb(image);  //缩略图
        web.setTitle("晒科网 | "+menleiname);//标题
        web.setDescription(" ");//描述
        Log.e("IndexMoreMenleiFragment", "picture:" + picture);

        // The five Umeng buttons share the same web object and report to shareListener; only the
        // platform differs.
        ivWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(getActivity()).withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener).share();
            }
        });
        ivWeChatCicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(getActivity()).withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener).share();
            }
        });
        ivQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(getActivity()).withMedia(web)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener).share();

            }
        });
        ivQZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(getActivity()).withMedia(web)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener).share();
            }
        });
        ivSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(getActivity()).withMedia(web)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(shareListener).share();
            }
        });
        // LinkedIn goes through ShareSDK instead of Umeng, as plain text.
        ivLinkedin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doShare();
            }
        });
        // Opens the in-app share screen. Unlike the other targets, it passes the thumbnail as a
        // path relative to cyvodurl, along with Tag "0".
        ivMyCicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyShareActivity.class);
                intent.putExtra("userid", userid);
                intent.putExtra("title","晒科网 | "+ menleiname );
                intent.putExtra("url",url1);
                intent.putExtra("picture","NewWeb/img/Ckclient_new1.jpg");
                intent.putExtra("Tag","0");
                startActivity(intent);
            }
        });
    }
    /**
     * Umeng callback shared by all five Umeng buttons: success is only logged, while error and
     * cancel also show a short toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.e("IndexMoreMenleiFragment", "进到了分享成功");


        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The error text is appended only when a Throwable is supplied, so a null t yields
            // just the fixed message.
            if(t!=null){
                Log.e("throw","throw:"+t.getMessage());
            }
            Log.e("IndexMoreMenleiFragment","进到了分享失败");
            Toast.makeText(getContext(),"分享失败"+(t != null ? t.getMessage() : ""),Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.e("IndexMoreMenleiFragment","进到了分享取消");
            Toast.makeText(getContext(),"取消了",Toast.LENGTH_SHORT).show();

        }
    };







    /**
     * Shares title followed by url1 as plain text to LinkedIn through ShareSDK; url1 is whatever
     * initPopWindow last computed. Results are only logged.
     */
    private void doShare() {
        Platform.ShareParams sp = new Platform.ShareParams(); // new 一个SharePrams对象
        Log.e("IndexMoreMenleiFragment", "url:" + url1);

        sp.setText(title + url1);// 设置文本

        sp.setShareType(Platform.SHARE_TEXT);//分享类型为文本
        Platform lindkedin = ShareSDK.getPlatform(LinkedIn.NAME);
        lindkedin.setPlatformActionListener(new PlatformActionListener() { // 设置分享回调监听器
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {  //  分享成功
                        Log.d("ShareSDK", "onComplete ---->  分享成功");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) { //  异常
                        Log.d("ShareSDK","onError ---->  分享失败" +throwable.getStackTrace().toString());
                        Log.d("ShareSDK", "onError ---->  分享失败" + throwable.getMessage() );
                        throwable.getMessage();
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {        //  分享取消
                        Log.d("ShareSDK","onCancel ---->  分享取消");
                    }
                }
        );
        lindkedin.share(sp);// 执行分享
    }



    /**
     * The response is {"d": "<array as text>"}: "d" holds the array as a string, so it is parsed a
     * second time. Rows are appended, so pages add up until a refresh clears the list. A missing
     * key throws and is caught: no rows of that page are added and no update message is
     * sent.
     */
    private void parseMediaJSON(String mediaJSON) {
        try {
            JSONObject jo = new JSONObject(mediaJSON);
            String value = jo.getString("d");
            JSONArray ja = new JSONArray(value);
            // Rows collect in a local list and are sent only after every row has parsed, so one
            // bad row drops the whole page rather than part of it.
            List<MediaBean> page = new ArrayList<>();
            for (int i = 0; i < ja.length(); i++) {
                // mBeans is a field but gets a fresh object per row, so each list entry is a
                // distinct object.
                mBeans = new MediaBean();
                JSONObject jo1 = ja.getJSONObject(i);
                mBeans.MediaTitle = jo1.getString("MusName");
                mBeans.MediaTag = jo1.getString("tagsname");
                mBeans.MediaTimeslice = jo1.getString("Timeslice");
                mBeans.MediaScore = jo1.getString("ComentScore");
                // The server sends a relative image path; it is made absolute with cyvodurl.
                mBeans.MediaPicture = cyvodurl + jo1.getString("Image");
                mBeans.MediaAuthor = jo1.getString("MusSinger");
                mBeans.MediaSource = jo1.getString("Source");
                mBeans.MediaUpLoadTime = jo1.getString("Time");
                mBeans.MediaCollect = jo1.getString("collect");
                mBeans.MediaLike = jo1.getString("likeme");
                mBeans.MediaInform = jo1.getString("inform");
                mBeans.MediaId = jo1.getString("MusId");
                mBeans.MediaType = jo1.getString("SecondId");
                mBeans.MediaBrowse = jo1.getString("clicks");
                page.add(mBeans);

            }

            // This runs on the worker thread; the Message moves the page to mediaHandler, so
            // mediaList is changed on the main thread.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = page;
            mediaHandler.sendMessage(msg);
            Log.e("IndexMoreMenleiFragment", "-----111:" + page.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        adapterIndex.setOnItemClickListener(new IndexMediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });

    }
    /**
     * Posts a fixed behavior record (event and purpose "34", client "android") with the current
     * userid. Both callbacks are empty, so the outcome is not used. It is called only when userid
     * is non-null.
     */
    private void initBehavior(){
        eventid = "34";
        purposeid = "34";
        clienttype = "android";
        url = "http://api.media-portal.example/WebService.asmx/RecordBehavior";

        params.put("EventId", eventid);
        params.put("PurposeId", purposeid);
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

    /*
    * 根据行业门类名称返回搜索的链接
     */

    public String searchUrl(String menleiname) {

        // Exact, case-sensitive match on the full name including its leading letter; each listed
        // name maps to the search page whose id is that letter.
        if (menleiname.equals("A农林牧渔业")) {
            return "http://www.media-portal.example/newweb/web/search.aspx?id=A";
        } else if (menleiname.equals("B采矿业")) {
            return "http://www.media-portal.example/newweb/web/search.aspx?id=B";
        } else if (menleiname.equals("C制造业")) {
            return "http://www.media-portal.example/newweb/web/search.aspx?id=C";
        } else if (menleiname.equals("D电力热力燃气")) {
            return "http://www.media-portal.example/newweb/web/search.aspx?id=D";
        } else if (menleiname.equals("E建筑业")) {
            return "http://www.media-portal.example/newweb/web/search.aspx?id=E";
        } else if (menleiname.equals("F批发和零售业")) {
            return "http://www.media-portal.example/newweb/web/search.aspx?id=F";
        } else if (menleiname.equals("G交通运输仓储")) {
            return "http://www.media-portal.example/newweb/web/search.aspx?id=G";
        } else if (menleiname.equals("H住宿和餐饮业")) {
            return "http://www.media-portal.example/newweb/web/search.aspx?id=H";
        } else if (menleiname.equals("I信息传输软件")) {
            return "http://www.media-portal.example/newweb/web/search.aspx?id=I";
        } else if (menleiname.equals("J金融业")) {
            return "http://www.media-portal.example/newweb/web/search.aspx?id=J";
        } else if (menleiname.equals("K房地产业")) {
            return "http://www.media-portal.example/newweb/web/search.aspx?id=K";
        } else if (menleiname.equals("L租赁和商务")) {
            return "http://www.media-portal.example/newweb/web/search.aspx?id=L";
        } else if (menleiname.equals("M科学研究技术")) {
            return "http://www.media-portal.example/newweb/web/search.aspx?id=M";
        } else if (menleiname.equals("N水利环境公共")) {
            return "http://www.media-portal.example/newweb/web/search.aspx?id=N";
        } else if (menleiname.equals("O居民服务修理")) {
            return "http://www.media-portal.example/newweb/web/search.aspx?id=O";
        } else if (menleiname.equals("P教育")) {
            return "http://www.media-portal.example/newweb/web/search.aspx?id=P";
        } else if (menleiname.equals("Q卫生社会工作")) {
            return "http://www.media-portal.example/newweb/web/search.aspx?id=Q";
        } else if (menleiname.equals("R文化体育娱乐")) {
            return "http://www.media-portal.example/newweb/web/search.aspx?id=R";
        } else if (menleiname.equals("S公共管理保障")) {
            return "http://www.media-portal.example/newweb/web/search.aspx?id=S";
        } else if (menleiname.equals("T国际组织")) {
            return "http://www.media-portal.example/newweb/web/search.aspx?id=T";
        }
        // Any other name, including one with the right letter but different text, yields null.
        return null;
    }



    /**
     * Loads one page: doInBackground does a synchronous request and parse on a worker thread, and
     * onPostExecute clears isLoading on the main thread.
     */
    class MediaAsyncTask extends AsyncTask<String,Void,List<MediaBean>>{

        /**
         * pagenum and menlei are read when this runs, not when the task was created, which is why
         * refresh resets pagenum first. With pagenum 0 and menlei "C", the body is
         * {'info':{'PageNo':'0','PageSize':'4','MenLeiId':'C'}}.
         */
        @Override
        protected List<MediaBean> doInBackground(String... strings) {
            //传入行业门类 和当前页码 页面大小的参数 请求json数据
            String json = "{'info':{'PageNo':'" + String.valueOf(pagenum) + "','PageSize':'" + pagesize + "'," +
                    "'MenLeiId':'" + menlei + "'}}";
            // A fresh OkHttpClient per task; execute blocks this worker thread until the reply
            // arrives or an IOException is thrown.
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, json);
            Request request = new Request.Builder()
                    .url(APIURL + "SearchIndexSortList")
                    .post(body)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                // A non-2xx reply is skipped without parsing, so no rows are added, but
                // onPostExecute still runs and clears isLoading.
                if (response.isSuccessful()) {
                    String jsonData1 = response.body().string();
                    parseMediaJSON(jsonData1);
                    Log.e("IndexMoreMenleiFragment", jsonData1);
                }
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.e("IndexMoreMenleiFragment", "111111111111111111mediaList:" + mediaList.size());
            // Returns the shared list, which onPostExecute does not use; the real hand-off is the
            // Message sent in parseMediaJSON.
            return mediaList;
        }

        @Override
        protected void onPostExecute(List<MediaBean> mediaBeen) {
            super.onPostExecute(mediaBeen);
            // Cleared after success and failure alike, so the next scroll to the bottom can
            // request again; pagenum has already advanced even if this page failed.
            isLoading = false;


        }
    }



}
