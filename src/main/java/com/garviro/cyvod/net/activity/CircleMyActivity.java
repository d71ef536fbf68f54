/*
 * Shows the user's own posts from a web service in a paged, pull-to-refresh list, and lets them
 * delete a post or open the circle a post belongs to. Each network call runs in an AsyncTask that
 * posts a JSON-like body to APIURL and parses the reply's "d" field. Results reach the UI thread
 * through Handlers: dynaHandler appends a page of DynamicBean to dynamicList, and circlehandler
 * opens CircleShowActivity from circleBeans. Paging state lives in pagenum, pagesize and
 * isLoading, which pull-to-refresh, scrolling to the end and a finished delete reset or advance
 * before starting DynamicAsyncTask again.
 */
package com.garviro.cyvod.net.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.CircleMyAdapter;
import com.garviro.cyvod.net.bean.CircleBean;
import com.garviro.cyvod.net.bean.DynamicBean;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子内的我的动态信息
 */
public class CircleMyActivity extends AppCompatActivity {
    public static final String TAG="CircleMyActivity";
    /**
     * Filled by parseCircleJSON on the background thread and read by circlehandler; after a reply
     * it holds only the last circle in the array.
     */
    CircleBean circleBeans;
    CircleMyAdapter circleMyAdapter;
    RecyclerView recyclerView;
    /**
     * Base address of the web service; each task appends a method name such as SearchDynamic,
     * DeleteCircleDynamic or SearchCirclePost.
     */
    private static final String APIURL="http://api.service.example/WebService.asmx/";
    private String interfacereleaseid;
    private String interfaceCircleName;
    /**
     * Created in onCreate before the first DynamicAsyncTask starts, because parseMediaJSON sends
     * its page to this handler from the worker thread.
     */
    Handler dynaHandler;
    ImageView ivBack;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    DynamicBean mBeans;
    /**
     * Prefix joined to the relative paths the server returns for images, avatars and share images,
     * and to the default avatar path.
     */
    String cyvodurl="http://www.service.example/";
    /**
     * The same list instance is handed to the adapter, so adding to or clearing it and then
     * calling notifyDataSetChanged changes what the list shows.
     */
    ArrayList<DynamicBean> dynamicList = new ArrayList<>();
    SwipeRefreshLayout mRefeshLayout;
    /**
     * Replaced in onCreate by a handler that overrides handleMessage; the instance created here is
     * never sent a message.
     */
    private Handler circlehandler=new Handler();

    /**
     * Zero-based page index sent as PageNo; 0 after a refresh or delete, and incremented once per
     * load-more.
     */
    private int pagenum = 0;
    private int pagesize = 5;
    private  Handler handlershow=new Handler();
    /**
     * Set when a load-more is scheduled and cleared in DynamicAsyncTask.onPostExecute, so repeated
     * scroll callbacks at the bottom start only one request.
     */
    boolean isLoading;
    String responseResult;
    /**
     * Set by the item click listener and read by DynamicDeleteAsyncTask, so it names the post the
     * confirm dialog was opened for.
     */
    String dynamicId;
    String userid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature must run before setContentView, or the window rejects it.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            //设置透明状态栏,这样才能让 ContentView 向上
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    |WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
            //设置导航栏颜色
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_circle_my);
        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when the intent has no extras, so the launcher must always supply
        // "myid"; every request body uses this value.
        userid=bundle.getString("myid");
        intView();
        // This layout manager is replaced in initRefresh by a LinearLayoutManagerWrapper, which is
        // the one the scroll listener queries.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        Log.e(TAG, "dddddddddd"+dynamicList.toString() );
        circleMyAdapter = new CircleMyAdapter(getApplicationContext(),dynamicList,android.R.attr.width);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(circleMyAdapter);
        circleMyAdapter.ChooseOnClick(new CircleMyAdapter.ClickListener() {
            @Override
            public void ClickListener(View v, int position) {
                // Keeps the id of the tapped post so the delete confirmation knows which post to
                // remove.
                dynamicId = dynamicList.get(position).DynamicId.toString();
                duihuakuang();
            }
        });
        //用户头像点击事件
        circleMyAdapter.setonClickMyHeadView(new CircleMyAdapter.onClickMyHeadView() {
            @Override
            public void myHandTextViewClicl(String releaseid, int position) {
                Log.e(TAG, "releaseid:"+releaseid+"id:"+position );
                interfacereleaseid=releaseid;
                Intent jumpIntent = new Intent(CircleMyActivity.this,MyInformationActivity.class);
                jumpIntent.putExtra("releaseid",interfacereleaseid);
                jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(jumpIntent);
            }
        });
        //点击圈子的信息
        circleMyAdapter.setOnClickMyCircleView(new CircleMyAdapter.onClickMyCircleView() {
            @Override
            public void myTextViewClicl(String name, int position) {
                Log.e(TAG, "name:"+name+"id:"+position );
                interfaceCircleName=name;
                // The circle search uses interfaceCircleName, so it must be assigned before the
                // task starts.
                new CircleAsyncTask().execute();
            }
        });
        initRefresh();
        // Handler() is built on the main thread and bound to its looper, so dynamicList is changed
        // and the adapter notified only on the UI thread.
        dynaHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // Appends the page instead of replacing the list; a refresh or delete must
                    // clear dynamicList first, or pages repeat.
                    dynamicList.addAll((List<DynamicBean>) msg.obj);
                    circleMyAdapter.notifyDataSetChanged();
                    mRefeshLayout.setRefreshing(false);
                    Log.e(TAG, "CircleShowActivityItem:" + circleMyAdapter.getItemCount());

                }
            }
        };


        // Runs only after parseCircleJSON found at least one circle, so circleBeans is non-null
        // here.
        circlehandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what==1){
                    Intent jumpIntent = new Intent(CircleMyActivity.this,CircleShowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("circleid", circleBeans.CircleId);//圈子id
                    bundle.putString("circlename",circleBeans.Circlename);//圈子名称
                    bundle.putString("circledes",circleBeans.CircleDescription);//圈子描述
                    Log.e(TAG, "CircleStatus:"+circleBeans.CircleStatus );
                    bundle.putString("circlestatus",circleBeans.CircleStatus);//圈子状态
                    bundle.putString("count",circleBeans.CircleFollowCount);//圈子人数
                    bundle.putString("topicCount",circleBeans.CircleTopicCount);
                    bundle.putString("dynamicCount",circleBeans.CircleDynamicCount);
                    bundle.putString("demandCount",circleBeans.DemandCount);
                    bundle.putString("circleCreater",circleBeans.CircleCreater);
                    bundle.putString("passwordTag",circleBeans.PasswordTag);
                    bundle.putString("createrId",circleBeans.CreaterId);

                    bundle.putString("createPassword",circleBeans.CreatePassword);
                    jumpIntent.putExtras(bundle);
                    jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(jumpIntent);
                }
            }
        };
        // First load: pagenum is 0, so this asks for page 0 with 5 items.
        new DynamicAsyncTask().execute();
    }

    private void intView(){
        recyclerView=(RecyclerView)findViewById(R.id.recycler_circle_my);
        ivBack=(ImageView)findViewById(R.id.iv_my_back_circle);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
    }

    private void initRefresh() {
        mRefeshLayout=(SwipeRefreshLayout)findViewById(R.id.layout_circle_my_refresh);
        // The posted Runnable has an empty body.
        mRefeshLayout.post(new Runnable() {
            @Override
            public void run() {

            }
        });

        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //每次刷新需要先把列表数据集合和适配器清零，否则容易发生重复添加数据
                circleMyAdapter.notifyDataSetChanged();
                // Clearing and resetting pagenum makes the next response become page 0 of a fresh
                // list.
                dynamicList.clear();
                pagenum=0;
                new DynamicAsyncTask().execute();
                // 在该回调方法中执行下拉刷新动作
                mRefeshLayout.setRefreshing(false);
            }
        });

        // The scroll listener captures this manager to find the last visible row.
        final LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(circleMyAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                Log.e("test：", "CircleShowActivityonScrolled");
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // True when the last row is on screen; e.g. with 5 rows loaded, the last visible
                // index 4 gives 4 + 1 == 5 and a load-more starts.
                if (lastVisibleItem + 1 == circleMyAdapter.getItemCount()) {
                    Log.e("test：", "CircleShowActivity执行加载……" + lastVisibleItem);
                    // While a pull-to-refresh is running the list is being rebuilt, so no extra
                    // page is requested.
                    if (mRefeshLayout.isRefreshing()) {
                        // 如果已经在刷新，通知底部后返回
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                circleMyAdapter.notifyDataSetChanged();
                            }
                        });
                        return;
                    }
                    // Without this flag every scroll event at the bottom would queue another
                    // delayed request.
                    if (!isLoading) {
                        isLoading = true;
                        // 延时操作
                        handlershow.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Advances the page only when the delayed run fires, so pagenum 0
                                // becomes 1 and the request asks for items 6 to 10.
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

    // 转义请求参数中的反斜杠和单引号
    private static String escapeParam(String value) {
        // Backslashes are escaped first so the backslash added before a quote is not doubled
        // again; e.g. O'Neil becomes O\'Neil. A null value becomes the text "null" through
        // String.valueOf.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }

    class DynamicAsyncTask extends AsyncTask<String, Void, List<DynamicBean>> {
        @Override
        protected List<DynamicBean> doInBackground(String... params) {
            // Values sit inside single quotes, which is why userid goes through escapeParam while
            // the two numbers are inserted as they are.
            String param = "{'info':{'PageNo':'"+String.valueOf(pagenum)+"','PageSize':'"+pagesize+"','UserId':'"+escapeParam(userid)+"'}}";
            OkHttpClient mOkHttpClient = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, param);//创建requestBody
            Request request = new Request.Builder().url(APIURL+"SearchDynamic").post(body).build();//创建请求
            // try-with-resources closes the response whether or not it succeeded; a failed or
            // unsuccessful call parses nothing, so no page is added.
            try (Response response = mOkHttpClient.newCall(request).execute()) {
                if(response.isSuccessful()){
                    String result = response.body().string();//获取响应结果
                    parseMediaJSON(result);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The return value is unused; the page reaches the list only through dynaHandler.
            return dynamicList;
        }

        @Override
        protected void onPostExecute(List<DynamicBean> DynamicBeen) {
            super.onPostExecute(DynamicBeen);
            // Clears the guard once the request and parsing are done; the Handler may append the
            // page just before or after this runs.
            isLoading = false;

        }
    }

    /**
     * Runs on the worker thread; it builds a whole page in pageList and sends it in one message,
     * so the UI sees either the full parsed page or nothing when the outer parse fails.
     */
    private void parseMediaJSON(String inputString) {

        try {

            //动态列表数据解析
            JSONObject obj = null;
            obj = new JSONObject(inputString);
            // The service wraps its result as a JSON array encoded as a string in field "d", so it
            // is parsed twice.
            String media = obj.getString("d");
            JSONArray mediaArray = new JSONArray(media);
            List<DynamicBean> pageList = new ArrayList<>();
            for (int mediaCount = 0; mediaCount < mediaArray.length(); mediaCount++) {
                // A JSONException on one item skips only that item; the bean is added to pageList
                // only after every field has been read.
                try {

                List<String> imageslist = new ArrayList<String>();
                mBeans = new DynamicBean();
                JSONObject jasonObject = mediaArray.getJSONObject(mediaCount);
                Log.e(TAG, "jasonObject:"+jasonObject );
                mBeans.DynamicId = jasonObject.getString("DynamicId");
                mBeans.DynamicUserName = jasonObject.getString("UserName");
                mBeans.DynamicUserID=jasonObject.getString("UserId");

                // An empty Images string adds no image; otherwise paths are separated by "|".
                if(!jasonObject.getString("Images").isEmpty()){
                    if (  jasonObject.getString("Images").toString().contains("|")){
                        // split takes a regular expression, so the pipe must be escaped; e.g.
                        // "a.jpg|b.jpg" yields two URLs, each prefixed with cyvodurl.
                        String strPattern = "\\|";
                        String[] data = jasonObject.getString("Images").toString().split(strPattern);
                        for (String murl:data){
                            murl = cyvodurl + murl;
                            Log.e(TAG, "----1111--murl"+murl);
                            imageslist.add(murl);
                            mBeans.DynamicImages.add(murl);
                        }
                    }

                    else {
                        mBeans.DynamicImages.add(cyvodurl + jasonObject.getString("Images"));
                    }
                }
                else if(jasonObject.getString("Images")==null){

                    mBeans.DynamicImages.add(null);
                }


                // An empty imageName falls back to the default avatar without a network call.
                if(jasonObject.getString("imageName").equals("")){

                    mBeans.DynamicUserHead = cyvodurl+"NewWeb/img/default.png";
                }

                else {
                    try {
                        // Opens a connection per item on this worker thread and keeps the avatar
                        // only if the final URL equals the requested one, ignoring case; a
                        // different final URL or any error falls back to the default image.
                        URL murl = new URL(cyvodurl + jasonObject.getString("imageName"));
                        URLConnection con = murl.openConnection();
                        InputStream in = con.getInputStream();
                        String checkurl = con.getURL().toString();
                        if((cyvodurl + jasonObject.getString("imageName")).equalsIgnoreCase(checkurl)){

                            mBeans.DynamicUserHead =  cyvodurl + jasonObject.getString("imageName");
                        } else {
                            mBeans.DynamicUserHead =  cyvodurl + "NewWeb/img/default.png";
                        }
                        in.close();
                    } catch (Exception e) {
                        mBeans.DynamicUserHead =  cyvodurl + "NewWeb/img/default.png";
                    }


                }

                // Every key below must exist, or getString throws and the item is dropped through
                // the inner catch.
                mBeans.DynamicFujian = jasonObject.getString("Fujian");
                mBeans.Tag = jasonObject.getString("Tag");
                mBeans.DynamicCircleName = jasonObject.getString("CircleName");
                mBeans.DynamicContent=jasonObject.getString("Contents");
                mBeans.DynamicComment = jasonObject.getString("commentnum");
                mBeans.DynamicLike = jasonObject.getString("likenum");
                mBeans.DynamicUpLoadTime = jasonObject.getString("ReleaseTime");

                mBeans.ShareTitle = jasonObject.getString("ShareTitle");
                mBeans.ShareImage=cyvodurl + jasonObject.getString("ShareImage");
                mBeans.ShareUrl=jasonObject.getString("ShareUrl");

                mBeans.ShareCommentContent = jasonObject.getString("ShareCommentContent");


                mBeans.ShareId = jasonObject.getString("ShareId");
                mBeans.TopicId = jasonObject.getString("TopicId");
                mBeans.TopicTitle = jasonObject.getString("TopicTitle");
                pageList.add(mBeans);
                Log.e("动态信息获取：",mBeans.DynamicUserHead);
                Log.e("dongtai：",mBeans.DynamicUserName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Message msg = new Message();
            msg.what = 1;
            msg.obj = pageList;
            // Sent even when pageList is empty, so the spinner still stops when the last page has
            // been reached.
            dynaHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 确定作为弹出框
     */
    private void duihuakuang(){
        // Confirmation before the delete; only the positive button starts the request.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new DynamicDeleteAsyncTask().execute();//删除动态
                    }
                });
        dialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.setMessage("确定要删除吗");
        dialog.setTitle("提示");
        dialog.show();
    }

    class DynamicDeleteAsyncTask extends AsyncTask<String , Void, String> {
        @Override
        protected String doInBackground(String... params) {

            // The delete uses the dynamicId saved from the last item click, escaped like the other
            // parameters.
            String param = "{'info':{'DynamicId':'"+escapeParam(dynamicId)+"'}}";
            OkHttpClient mOkHttpClient = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, param);//创建requestBody
            Request request = new Request.Builder().url(APIURL+"DeleteCircleDynamic").post(body).build();//创建请求
            try (Response response = mOkHttpClient.newCall(request).execute()) {
                if(response.isSuccessful()){
                    String result = response.body().string();//获取响应结果
                    // The parsed reply is not inspected further, so the reload below follows a
                    // failed request as well as a successful one.
                    parseDynamicDeleteJson(result);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // my posts again, as a pull-to-refresh loads them: without the deleted one
            circleMyAdapter.notifyDataSetChanged();
            // Runs on the UI thread after the delete request, clearing the list and restarting
            // from page 0.
            dynamicList.clear();
            pagenum=0;
            new DynamicAsyncTask().execute();
        }
    }

    private void parseDynamicDeleteJson(String inputString) {

        try {
            JSONObject obj = null;
            obj = new JSONObject(inputString);
            // Reads "d" only, so a reply without that field is logged and otherwise ignored.
            String media = obj.getString("d");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    class CircleAsyncTask extends AsyncTask<String, Void, List<CircleBean>> {
        @Override
        protected List<CircleBean> doInBackground(String... params) {
           // Asks for circles matching the tapped name for this user; the result arrives through
           // circlehandler, not the return value.
           String param = "{'info':{'MyStatus':'"+escapeParam(userid)+"','CircleName':'"+escapeParam(interfaceCircleName)+"'}}";
            OkHttpClient mOkHttpClient = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, param);//创建requestBody
            Request request = new Request.Builder().url(APIURL+"SearchCirclePost").post(body).build();//创建请求
            try (Response response = mOkHttpClient.newCall(request).execute()) {
                if(response.isSuccessful()){
                    String result = response.body().string();//获取响应结果
                    parseCircleJSON(result);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }


    private void parseCircleJSON(String inputString) {

        try {

            //圈子列表数据解析
            JSONObject obj = null;
            obj = new JSONObject(inputString);
            String media = obj.getString("d");
            JSONArray mediaArray = new JSONArray(media);
            for (int mediaCount = 0; mediaCount < mediaArray.length(); mediaCount++) {
                // Each pass overwrites circleBeans, so after the loop it holds the last circle in
                // the reply.
                circleBeans = new CircleBean();
                JSONObject jasonObject = mediaArray.getJSONObject(mediaCount);
                Log.e("动态信息获取：",jasonObject.toString());
                circleBeans.CircleId = jasonObject.getString("CircleId");
                circleBeans.Circlename = jasonObject.getString("CircleName");
                circleBeans.CircleDescription = jasonObject.getString("Description");
                circleBeans.CircleStatus = jasonObject.getString("followstatus");
                Log.e(TAG, "CircleStatus:===" +circleBeans.CircleStatus);
                circleBeans.CircleFollowCount = jasonObject.getString("counts");
                circleBeans.DemandCount = jasonObject.getString("demandcounts");
                circleBeans.CircleTopicCount = jasonObject.getString("topiccounts");
                circleBeans.CircleDynamicCount = jasonObject.getString("dynamiccounts");
                circleBeans.CircleCreater = jasonObject.getString("CircleCreater");
                circleBeans.PasswordTag = jasonObject.getString("PasswordTag");
                circleBeans.CreaterId = jasonObject.getString("CreaterId");
                circleBeans.CreatePassword = jasonObject.getString("CreatePassword");
            }
            // No circle found means no navigation; a parse failure also sends nothing because of
            // the catch below.
            if (mediaArray.length() > 0) {
                Message msg = new Message();
                msg.what = 1;
                circlehandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }



}
