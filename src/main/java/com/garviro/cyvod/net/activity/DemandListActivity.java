/*
 * Shows a paged list of demand records for the tag passed in the launching intent, and lets the
 * user share that listing. A DemandAsyncTask sends a page request off the main thread.
 * parseDemandJSON turns the reply into DemandBean items, and demandHandler appends them to
 * demandList and refreshes the adapter on the main thread. pagenum, isLoading and demandList are
 * shared by the swipe-to-refresh listener, the scroll listener and the task: a refresh goes back
 * to page 0, and reaching the end of the list asks for the next page. The share button opens a
 * full-screen popup whose icons send a UMWeb link through Umeng, send a text post through
 * ShareSDK's LinkedIn platform, or hand the same details to MyShareActivity.
 */
package com.garviro.cyvod.net.activity;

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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.linkedin.LinkedIn;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.DemandListAdapter;
import com.garviro.cyvod.net.bean.DemandBean;
import com.garviro.cyvod.net.utils.LinearLayoutManagerWrapper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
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

//需求列表页面，展示出查询后的需求信息
public class DemandListActivity extends AppCompatActivity {
    /**
     * Backing list shared with the adapter. It is changed only on the main thread, by
     * demandHandler runnables or the refresh listener, and each change is followed by an adapter
     * notify.
     */
    ArrayList<DemandBean> demandList = new ArrayList<>();
    RecyclerView recyclerDemand;
    public static final String TAG = "DemandListActivity";
    DemandListAdapter demandAdapter;
    private static final String APIURL = "http://api.demandhub.example/WebService.asmx/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    String postBody;
    /**
     * Set when a scroll-triggered load is scheduled and cleared in onPostExecute, so reaching the
     * end again while a page is pending schedules nothing more. The refresh listener does not
     * check it.
     */
    boolean isLoading;
    Handler demandHandler;
    String userid;
    ImageView ivBack;
    DemandBean mBeans;
    /**
     * Zero-based index of the next page to request. A refresh resets it to 0, and it goes up by
     * one before each scroll-triggered load.
     */
    private int pagenum = 0;
    /**
     * Items per page, sent as PageSize in every request.
     */
    private int pagesize = 8;
    ImageView ivShare;
    int width;
    /**
     * Main-thread handler used only to delay the next-page load by one second.
     */
    Handler handler = new Handler();
    private SwipeRefreshLayout swipeRefreshLayout;
    //自定义的popup window 图标
    ImageView ivWeChat, ivWeChatCicle, ivLinkedin, ivQQ, ivQZone, ivSina;
    ImageView ivMyCicle;
    TextView tvdiamiss;
    UMWeb web;
    String picture, url1;
    URL pictUrl;
    String demandform, title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_list);
        Intent intent = getIntent();
        // The extras live in a bundle stored under the key 标签名. url1 falls back to the fixed
        // demand page address when the bundle has no url1 entry.
        Bundle bundle = intent.getBundleExtra("标签名");
        demandform = bundle.getString("tagsname");
        url1 = bundle.getString("url1", "http://www.portal.example/mobileweb/web/demand.aspx");
        // For a tag 设计 the title becomes "设计  | 示例网". doShare puts it directly in front of url1.
        title = demandform + "  | 示例网";
        // userid stays null when the info preferences hold no id, and then the share button opens
        // nothing.
        userid = getApplicationContext().getSharedPreferences("info", MODE_PRIVATE).getString("id", null);
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Screen width in pixels less 10 (1080 becomes 1070), which is passed to the adapter.
        width = dm.widthPixels - 10;
        initView();
        // initRefresh replaces this layout manager, and the scroll listener reads positions from
        // that replacement.
        recyclerDemand.setLayoutManager(new LinearLayoutManagerWrapper(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
        // The task (started once demandHandler exists) only parses in the background; the handler
        // fills demandList and tells the adapter on the main thread.
        demandAdapter = new DemandListAdapter(getApplicationContext(), demandList, width);
        recyclerDemand.setAdapter(demandAdapter);
        // initRefresh uses recyclerDemand and demandAdapter, so it must run after both are set.
        initRefresh();
//解析需求数据，由于获取的数据不止一条，所以需要一个handler来更新UI
        demandHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == 1) {
                    demandAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                    // A count of zero means the reply had no items and nothing remains from
                    // earlier pages, as after a refresh that returned an empty array.
                    if (demandAdapter.getItemCount() == 0) {
                        Toast.makeText(getApplicationContext(), "暂无数据！", Toast.LENGTH_SHORT).show();
                    }
                } else if (msg.what == 2) {
                    Toast.makeText(getApplicationContext(), "加载失败，请检查网络！", Toast.LENGTH_SHORT).show();
                }
            }
        };
        new DemandAsyncTask().execute();
    }
//下拉刷新

    private void initRefresh() {
        swipeRefreshLayout = findViewById(R.id.layout_demand_refresh);
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {

            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared and pagenum reset before the task is created, because the
                // task copies pagenum when it is constructed and so fetches page 0.
                demandList.clear();
                demandAdapter.notifyDataSetChanged();
                pagenum = 0;
                new DemandAsyncTask().execute();
                // The spinner is hidden right away, and message 1 from the task hides it again
                // when data arrives.
                swipeRefreshLayout.setRefreshing(false);

            }
        });
//recyclerree的管理器
        final LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getApplicationContext());
        recyclerDemand.setLayoutManager(layoutManager);
        recyclerDemand.setAdapter(demandAdapter);
        recyclerDemand.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // One is added to turn the last visible index into a count. With 8 items and index
                // 7 visible, 8 equals getItemCount(), so the end has been reached. With an empty
                // list, NO_POSITION (-1) plus one gives 0, which also matches a count of 0.
                int lastVisibleitem = layoutManager.findLastVisibleItemPosition() + 1;
                if (lastVisibleitem == demandAdapter.getItemCount()) {
                    // During a refresh the list is rebuilt from page 0, so no next page is
                    // scheduled. The notify is posted so that it runs after this scroll callback
                    // rather than inside it.
                    if (swipeRefreshLayout.isRefreshing()) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                demandAdapter.notifyDataSetChanged();
                            }
                        });
                        return;
                    }

                    if (!isLoading) {
                        isLoading = true;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The next page is requested after a 1 s delay. isLoading is
                                // cleared when the task finishes.
                                pagenum++;
                                new DemandAsyncTask().execute();

                            }
                        }, 1000);
                    }
                }
            }
        });
    }

    private void initView() {
        recyclerDemand = findViewById(R.id.recycler_demandlist);
        ivBack = findViewById(R.id.iv_demand_back_home);
        ivShare = findViewById(R.id.iv_demand_share);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userid != null) {

                    initPopWindow(v);
                }

            }
        });

    }

    private void initPopWindow(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_share_popupwindows, null, false);
        ivWeChat = view.findViewById(R.id.iv_share_wechat);
        ivWeChatCicle = view.findViewById(R.id.iv_share_wxcircle);
        ivQQ = view.findViewById(R.id.iv_share_qq);
        ivQZone = view.findViewById(R.id.iv_share_qzone);
        ivSina = view.findViewById(R.id.iv_share_sina);
        ivLinkedin = view.findViewById(R.id.iv_share_linkedin);
        ivMyCicle = view.findViewById(R.id.iv_share_mycicle);
        tvdiamiss = view.findViewById(R.id.tv_share_dismiass);
        // The popup fills the screen and is shown against the bottom of the window by
        // showAtLocation below.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
        // Touches outside the popup window arrive as ACTION_OUTSIDE, which setOutsideTouchable
        // enables, and close it. Returning false lets all other touches reach the popup's views.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Read as ARGB, 0xffffff has alpha 0, so this background is fully transparent.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffff));
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        tvdiamiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //分享的地址
        Log.e(TAG,"url:"+url1);
        // web is rebuilt each time the popup opens and is captured by the Umeng buttons below. Its
        // title uses the same text as the activity's title field.
        web = new UMWeb(url1);
        //分享标题
        Log.e(TAG,"tagname4444:"+demandform);
        web.setTitle(demandform+"  | 示例网");
        //分享的图标
        picture="NewWeb/img/Ckclient.png";
        Log.e(TAG,"picture:"+picture);
        // The five Umeng buttons share the same web link, differ only in the SHARE_MEDIA platform,
        // and all report to shareListener.
        ivWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(DemandListActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)//回调监听器
                        .share();
            }
        });
        ivWeChatCicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(DemandListActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)//回调监听器
                        .share();
            }
        });
        ivQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(DemandListActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)//回调监听器
                        .share();
            }
        });
        ivQZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(DemandListActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener)//回调监听器
                        .share();
            }
        });
        ivSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(DemandListActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(shareListener)//回调监听器
                        .share();
            }
        });

        // LinkedIn goes through ShareSDK instead of Umeng (see doShare).
        ivLinkedin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doShare();
            }
        });


        ivMyCicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Instead of an outside platform, the same title, link and picture path go to
                // MyShareActivity together with userid and a Tag of "0".
                Intent intent = new Intent(DemandListActivity.this, MyShareActivity.class);
                intent.putExtra("userid",userid);
                intent.putExtra("title", demandform);
                intent.putExtra("url", url1);
                intent.putExtra("picture", picture);
                intent.putExtra("Tag", "0");
                startActivity(intent);
            }
        });
    }

    private void doShare() {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        Log.e(TAG,"url:"+url1);
        // Shares plain text only: the title followed directly by url1, with nothing between them
        // beyond the title's own text.
        shareParams.setText(title+url1);
        shareParams.setShareType(cn.sharesdk.framework.Platform.SHARE_TEXT);
        Platform pf = ShareSDK.getPlatform(LinkedIn.NAME);
        // The listener only logs the outcome, and nothing is shown to the user.
        pf.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d("ShareSDK", "onComplete ---->  分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d("ShareSDK", "onError ---->  分享失败" + throwable.getStackTrace().toString());
                Log.d("ShareSDK", "onError ---->  分享失败" + throwable.getMessage());
                String msg = throwable.getMessage();
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("ShareSDK", "onCancel ---->  分享取消");
            }
        });
        pf.share(shareParams);

    }


    /**
     * Each instance fetches one page and runs once, so every refresh and every next-page load
     * creates a new one. doInBackground returns null, so onPostExecute serves only as a completion
     * signal that clears isLoading.
     */
    class DemandAsyncTask extends AsyncTask<String, Void, List<DemandBean>> {
        // The page index is taken when the task is created on the main thread.
        private final int page = pagenum;


        @Override
        protected List<DemandBean> doInBackground(String... urls) {
            // page is a 0-based page index, and each page holds pagesize (8) items.
            String PageNo = String.valueOf(page);
            // An empty tag sends no Demandform filter; for page 2 the body is
            // {'info':{'PageNo':'2','PageSize':'8'}}. The text uses single quotes but is sent
            // under the JSON media type.
            if (demandform.equals("")) {
                postBody = "{'info':{'PageNo':" + "'" + PageNo + "'," + "'PageSize':" + "'" + pagesize + "'" + "}}";
            } else {
                // 转义标签名中的引号和反斜杠，避免破坏请求体
                String safeForm = demandform.replace("\\", "\\\\").replace("'", "\\'");
                postBody = "{'info':{'PageNo':" + "'" + PageNo + "'," + "'PageSize':" + "'" + pagesize + "'," + "'Demandform':" + "'" + safeForm + "'}}";
            }
            OkHttpClient client1 = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, postBody);
            Request request = new Request.Builder()
                    .url("http://api.demandhub.example/WebService.asmx/SearchDemandList")
                    .post(body)
                    .build();
            try {
                Response response = client1.newCall(request).execute();
                // A reply that is not successful is dropped without any message to demandHandler,
                // so the list and the toasts stay unchanged.
                if (response.isSuccessful()) {
                    String value = response.body().string();
                    parseDemandJSON(value);
                }
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
                // Network failures are the only errors the user sees, as the what 2 toast.
                // isLoading is still cleared in onPostExecute.
                demandHandler.sendEmptyMessage(2);
            }

            return null;
        }

        @Override
        protected void onPostExecute(List<DemandBean> demandBeans) {
            // Runs on the main thread after every task, whether it succeeded or not, which allows
            // the next scroll-triggered load.
            isLoading = false;
        }

    }

    /**
     * Umeng callback for the five platform buttons. Each outcome is only logged.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {

            Log.e(TAG, "进到了分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (throwable != null) {
                Log.e("throw", "throw:" + throwable.getMessage());
            }
            Log.e(TAG, "进到了分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Log.e(TAG, "进到了分享取消");
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };

    /**
     * Runs on the background thread: it hands each item and then the UI work to demandHandler,
     * which appends to demandList on the main thread.
     */
    private void parseDemandJSON(final String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // The reply holds the list as a string under d, so it is parsed twice: first the outer
            // object, then that string as a JSON array.
            String value = jsonObject.getString("d");
            Log.e(TAG, "value;;;;;" + value);
            JSONArray jsonArray = new JSONArray(value);

            for (int i = 0; i < jsonArray.length(); i++) {
                // Every key is read with getString, which throws on a missing key. The catch then
                // ends the loop: items already posted are still appended, but message 1 is never
                // sent.
                mBeans = new DemandBean();
                JSONObject object = jsonArray.getJSONObject(i);
                mBeans.DemandId = object.getString("id");
                mBeans.DemandName = object.getString("demandname");
                mBeans.DemandTime = object.getString("time");
                mBeans.DemandZhaiYao = object.getString("zhaiyao");
                mBeans.DemandText = object.getString("text");
                mBeans.DemandImgUrl = object.getString("img_url");
                mBeans.DemandImages = object.getString("iamges");
                mBeans.DemandForm = object.getString("resultform");
                mBeans.DemandTagName = object.getString("tagname");
                // mBeans is reassigned on the next pass, so each runnable keeps its own final
                // reference to this bean.
                final DemandBean bean = mBeans;
                demandHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        demandList.add(bean);
                    }
                });
            }
            // Sent after the loop, so it is queued behind every add posted above.
            Message message = new Message();
            message.what = 1;
            demandHandler.sendMessage(message);
        } catch (JSONException e) {
            // Malformed JSON only prints the stack trace, and no toast or notify follows.
            e.printStackTrace();
        }
    }
}
