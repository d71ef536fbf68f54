/*
 * Hosts the signed-in user's main screen: a four-page ViewPager tied to a bottom tab bar, whose
 * centre button opens a publish popup that launches other activities. On creation it sends users
 * with no stored "id" preference to LoginActivity. Otherwise it starts a one-shot AMap location
 * fix; the latitude and longitude fields it fills feed both a 10-second automatic nearby upload
 * and the behaviour records posted before two popup actions. It also asks the server for its
 * version in the background, and a newer version code brings up an update dialog. Accepting
 * downloads an APK, checks that its package name and signatures match this app, requests the
 * unknown-sources permission where needed, and hands the file to the system installer.
 */
package com.garviro.cyvod.net.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.nearby.UploadInfo;
import com.amap.api.services.nearby.UploadInfoCallback;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.utils.APKVersionCodeUtils;
import com.garviro.cyvod.net.utils.BottomTabView;
import com.garviro.cyvod.net.utils.NetRequest;
import com.garviro.cyvod.net.utils.PopupwindowBase;
import com.garviro.cyvod.net.view.DynamicFragment;
import com.garviro.cyvod.net.view.IndexFragment;
import com.garviro.cyvod.net.view.MyFragment;
import com.garviro.cyvod.net.view.SocialPage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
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

public class MainActivity extends AppCompatActivity implements AMapLocationListener {
    public static final String TAG="MainActivity";
    /**
     * Base of the web-service endpoints; method names such as SearchVersion and RecordBehavior are
     * appended directly, so it must keep its trailing slash.
     */
    private static final String APIURL = "http://api.portal.example/WebService.asmx/";
    /**
     * Page order must match the tab order in getTabViews, because the pager shows page i when tab
     * i is selected; onCreate replaces this list before filling it.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * getTabViews appends to this list rather than replacing it, so it holds exactly four items
     * only while getTabViews has run once.
     */
    ArrayList<BottomTabView.TabItemView> tabItemViews = new ArrayList<>();
    ViewPager viewPager;
    FragmentPagerAdapter adapter;
    BottomTabView buttomTabView;
    /**
     * Read from the "info" preferences in onCreate and sent as the point identifier on every
     * nearby upload.
     */
    String id;         //用户id
    private PopupwindowBase mPopupWindow;
    Context mContect;
    /**
     * userid is set in onCreate and again in initBehavior, userid2 on each centre-button click,
     * and url in initBehavior.
     */
    String userid, userid2,url;
    /**
     * Set together with purposeid by the popup listener just before initBehavior reads both into
     * the request parameters.
     */
    private String eventid;
    private String purposeid;
    private String clienttype;
    /**
     * Local version code, compared against ServerVersionCode when the handler receives a message.
     */
    int myVersionCode;
    /**
     * Request code for the unknown-sources settings screen; onActivityResult matches it to resume
     * installation.
     */
    public static final int REQUEST_CODE_INSTALL_PERMISSION = 110;
    /**
     * Written by parseJSON on the background thread; ServerVersionCode is read later by the
     * main-thread handler.
     */
    String AndroidURL;
    int ServerVersionCode;
    /**
     * Assigned by DownloadApk when the download response succeeds; checkInstall and installApk
     * read it afterwards on the main thread.
     */
    File apkFile;
    Handler handler;
    private String instrName;
    private AMapLocationClient mlocationClient = null;
    //声明mLocationOption对象
    private AMapLocationClientOption mLocationOption = null;
    private NearbySearch nearbySearch = null;
    /**
     * Boxed so a missing fix stays null rather than reading as 0.0; both remain null until
     * onLocationChanged gets a fix with error code 0.
     */
    Double latitude;
    Double longitude;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared across initBehavior calls; each call overwrites the same six keys before posting.
     */
    HashMap<String, String> params=new HashMap<String, String>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call precedes it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // Runtime permission requests exist only from API 23. The code continues without waiting
        // for the user's answer, and no result handler for request code 123 is defined here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE,
					Manifest.permission.READ_LOGS,
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.SET_DEBUG_APP,
					Manifest.permission.SYSTEM_ALERT_WINDOW,
					Manifest.permission.GET_ACCOUNTS,
					Manifest.permission.WRITE_APN_SETTINGS,
                    Manifest.permission.CAMERA }, 123);
        }
        // iniTitle reads the first child of the content frame, so it needs setContentView to have
        // run already.
        iniTitle();
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // With four pages, a limit of 3 keeps every other page attached whichever one is current,
        // so fragments are not recreated when switching tabs.
        viewPager.setOffscreenPageLimit(3);
        buttomTabView = (BottomTabView) findViewById(R.id.bottomTabView);
        SharedPreferences share=getApplicationContext().getSharedPreferences("info",MODE_PRIVATE);
        userid = share.getString("id", null);
        // Without a stored id, the user is sent to login and this activity finishes; the return
        // skips pager, location and version-check setup, which onDestroy tolerates through its
        // null checks.
        if (userid == null) {
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        fragments = new ArrayList<>();
        fragments.add(new IndexFragment());
        fragments.add(new SocialPage());
        fragments.add(new DynamicFragment());
        fragments.add(new MyFragment());
        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // getCenterView never returns null, so the tab bar always gets the centre publish button;
        // the view built for this check is separate from the one passed in.
        if (getCenterView() == null) {
            buttomTabView.setTabItemViews(getTabViews());
        } else {
            buttomTabView.setTabItemViews(getTabViews(), getCenterView());
        }
        // Links tab selection and page swipes so each follows the other.
        buttomTabView.setUpWithViewPager(viewPager);

        nearbySearch = NearbySearch.getInstance(getApplicationContext());
        // Same key as userid, which already caused a return when null, so the upload and location
        // branch is the one taken.
        id = share.getString("id", null);
        if (id != null) {
            Log.e("用户id：：：：：","" + id);
            // The upload is registered before location starts; its callback returns null until
            // onLocationChanged supplies coordinates.
            initUpLoaad();
            initLocation();
        }else{
            Log.e("id::::::::::::::::","用户名为null");
        }
        myVersionCode = APKVersionCodeUtils.
                getVersionCode(MainActivity.this);
        Log.e(TAG,"my:"+myVersionCode);
        // Created on the main thread, so handleMessage runs there and may show the dialog safely
        // on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Example: local code 12 and server code 13 show the dialog; 13 against 13 or 14
                // against 13 do nothing. parseJSON sends one message per array entry, so every
                // entry that is newer produces its own dialog.
                if (msg.what == 0 && myVersionCode < ServerVersionCode) {
                    loadNewVersionAlertDiaLog();
                }
            }
        };
        // The handler must already exist, because parseJSON on the worker thread posts to it.
        new VersionAsyncTask().execute();
    }



    /**
     * First makes the status bar translucent and stops the layout root from fitting system
     * windows. On API 21 and above it replaces the translucent flags with a transparent status bar
     * and lets the layout extend under it.
     */
    private void iniTitle() {
        // 设置状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup contentFrameLayout = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            // The content frame's first child is the root view inflated from activity_main.
            ViewGroup parentView = (ViewGroup) contentFrameLayout.getChildAt(0);
            ViewCompat.setFitsSystemWindows(parentView, false);
            parentView.setClipToPadding(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clears the translucent flags set by the earlier block; the fitsSystemWindows change
            // from that block remains in effect.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Each tab takes a label, normal and selected text colours, and normal and selected icons; the
     * order must match the fragments list.
     */
    protected List<BottomTabView.TabItemView> getTabViews() {
        tabItemViews.add(new BottomTabView.TabItemView(this, "首页", R.color.colorGray, R.color.Black, R.drawable.bottom_index, R.drawable.bottom_index_press));
        tabItemViews.add(new BottomTabView.TabItemView(this, "聊天", R.color.colorGray, R.color.Black, R.drawable.bottom_friend, R.drawable.bottom_friend_press));
        tabItemViews.add(new BottomTabView.TabItemView(this, "圈子", R.color.colorGray, R.color.Black, R.drawable.bottom_dynamic, R.drawable.bottom_dynamic_press));
        tabItemViews.add(new BottomTabView.TabItemView(this, "我的", R.color.colorGray, R.color.Black, R.drawable.bottom_my, R.drawable.bottom_my_press));
        return tabItemViews;
    }

    /**
     * Builds the centre publish button at 120 by 120 pixels, with 20-pixel left, right and bottom
     * margins, since LinearLayout.LayoutParams takes pixels.
     */
    protected View getCenterView() {
        ImageView oIv = new ImageView(this);
        oIv.setImageResource(R.drawable.bottom_publish);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(120, 120);
        lp.leftMargin = 20;
        lp.rightMargin = 20;
        lp.bottomMargin = 20;
        oIv.setLayoutParams(lp);
        oIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the id at click time rather than using the field, so a login cleared
                // after onCreate shows the toast instead of the popup.
                SharedPreferences share=getApplicationContext().getSharedPreferences("info",MODE_PRIVATE);
                userid2 = share.getString("id", null);
                Log.e("MainActivity","id124:"+userid2);
                if(userid2 == null){
                    Toast.makeText(MainActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
                }else{
                    // itemsOnclik is a field initialised when the activity is constructed, so it
                    // is set before any click can arrive.
                    mPopupWindow = new PopupwindowBase(MainActivity.this, itemsOnclik);
                    mPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });
        return oIv;
    }

    /**
     * PopupWindow 上的item点击监听
     */
    private View.OnClickListener itemsOnclik = new View.OnClickListener() {
        // Dismisses the popup and resets the window alpha to 1.0 through backgroundAlpha before
        // dispatching, so the dimmed background does not remain behind the launched screen.
        public void onClick(View v) {
            mPopupWindow.dismiss();
            mPopupWindow.backgroundAlpha(MainActivity.this, 1.0f);
            switch (v.getId()) {
                case R.id.iv_talk:
                    Intent intent1 = new Intent(MainActivity.this, TalkPublishActivity.class);
                    startActivity(intent1);
                    break;
                case R.id.iv_creatcircle:
                    Intent intent2 = new Intent(MainActivity.this, CreatCircleActivity.class);
                    startActivity(intent2);
                    break;
                case R.id.iv_gongxu:
                    Intent intent3 = new Intent(MainActivity.this, DemandPublishActivity.class);
                    startActivity(intent3);
                    break;
                case R.id.iv_friend:
                    Intent intent4 = new Intent(MainActivity.this, DynamicPublishActivity.class);
                    startActivity(intent4);
                    break;
                case R.id.iv_zixun:
                    // The event and purpose ids must be set before initBehavior, which reads them
                    // from the fields; the record is posted without waiting for a reply and the
                    // screen opens immediately.
                    eventid="53";
                    purposeid="53";
                    initBehavior();
                    Intent intent5 = new Intent(MainActivity.this, UpLoadZixunActivity.class);
                    startActivity(intent5);
                    break;
                case R.id.iv_chengguo:
                    // IndexMoreActivity receives a Bundle under one extra key, and its "tagsname"
                    // value selects which listing to show.
                    Intent intent6 = new Intent(MainActivity.this, IndexMoreActivity.class);
                    Bundle bundle6 = new Bundle();
                    bundle6.putString("tagsname", "成果动态");
                    intent6.putExtra("标签名", bundle6);
                    startActivity(intent6);
                    break;
                case R.id.iv_publish_hightechnology:
                    Intent intent7 = new Intent(MainActivity.this, IndexMoreActivity.class);
                    Bundle bundle7 = new Bundle();
                    bundle7.putString("tagsname", "院士论坛");
                    intent7.putExtra("标签名", bundle7);
                    startActivity(intent7);
                    break;
                case R.id.iv_gaoduanchengguo:
                    Intent intent8 = new Intent(MainActivity.this, IndexMoreActivity.class);
                    Bundle bundle8 = new Bundle();
                    bundle8.putString("tagsname", "高端成果");
                    intent8.putExtra("标签名", bundle8);
                    startActivity(intent8);
                    break;
                case R.id.iv_more:
                    Intent intent9 = new Intent(MainActivity.this, MoreClassificationActivity.class);
                    startActivity(intent9);
                    break;
                case R.id.iv_publish_gongxu:
                    Intent intent10 = new Intent(MainActivity.this, DemandListActivity.class);
                    Bundle bundle10 = new Bundle();
                    // An empty tagsname plus a url1 value passes the page address to
                    // DemandListActivity in the same Bundle layout.
                    bundle10.putString("tagsname", "");
                    bundle10.putString("url1", "http://www.portal.example/mobileweb/web/demand.aspx");
                    intent10.putExtra("标签名", bundle10);
                    startActivity(intent10);
                    break;
                case R.id.iv_publish_manufacturing:             //制造
                    Intent intent11 = new Intent(MainActivity.this, CManufacturingActivity.class);
                    startActivity(intent11);
                    break;
                case R.id.iv_publish_most:
                    Intent intent12 = new Intent(MainActivity.this, MOSTActivity.class);
                    startActivity(intent12);
                    break;
                case R.id.iv_video:
                    // Same pattern as the zixun entry, with a different event and purpose id,
                    // recorded before UpLoadActivity opens.
                    eventid="92";
                    purposeid="92";
                    initBehavior();
                    Intent intent13 = new Intent(MainActivity.this, UpLoadActivity.class);
                    startActivity(intent13);
                    break;
                default:
                    break;
            }
        }
    };

    private void initUpLoaad() {
        // The callback is polled every 10000 ms and reads the coordinate fields on each call, so
        // it picks up the fix whenever onLocationChanged stores one and keeps uploading that
        // position afterwards.
        nearbySearch.startUploadNearbyInfoAuto(new UploadInfoCallback() {
            @Override
            public UploadInfo OnUploadInfoCallback() {
                if (latitude == null || longitude == null) {
                    return null; // no fix yet: nothing to upload (unboxing null crashed the app)
                }
                UploadInfo uploadInfo = new UploadInfo();
                uploadInfo.setCoordType(NearbySearch.AMAP);
                uploadInfo.setPoint(new LatLonPoint(latitude, longitude));
                uploadInfo.setUserID(id); // 设置上传点的标识
                return uploadInfo;
            }
        }, 10000);
    }

    /**
     * Requests a high-accuracy position in once mode, so onLocationChanged normally receives a
     * single result; setOnceLocationLatest asks AMap for its most recent fix for that single
     * result.
     */
    public void initLocation() {
        //初始化client
        mlocationClient = new AMapLocationClient(this.getApplicationContext());
        //设置定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位监听
        mlocationClient.setLocationListener(this);
        // 设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置只定位一次
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only results with error code 0 update the fields; failures keep the previous values,
        // which are null before the first fix.
        if (amapLocation != null) {
            //获取纬度
            if (amapLocation.getErrorCode() == 0) {
                latitude = amapLocation.getLatitude();
                //获取经度
                longitude = amapLocation.getLongitude();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Both objects are null when onCreate returned early for login, so each is checked before
        // stopping.
        if (nearbySearch != null) {
            nearbySearch.stopUploadNearbyInfoAuto();
        }
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            // Cleared after onDestroy so the client is not stopped or destroyed again.
            mlocationClient = null;
        }
        super.onDestroy();
    }

    /**
     * Runs the version query off the main thread. It always returns null; its only effect reaches
     * the UI through parseJSON and the handler.
     */
    class VersionAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            OkHttpClient okHttpClient = new OkHttpClient();
            String versionUrl = APIURL + "SearchVersion";
            // Posts an empty JSON body; the service replies with an object whose "d" field holds
            // the array of version entries as JSON text.
            RequestBody  body= RequestBody.create(JSON, "");
            final Request request = new Request.Builder()
                    .url(versionUrl).
                            post(body)
                    .build();
            Response response;
            try {
                response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    // string() consumes the body, so the text is kept in a local for both parsing
                    // and logging.
                    String emResponse = response.body().string();
                    parseJSON(emResponse);
                    Log.e("MainActivity","版本："+emResponse);
                } else {
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Shows a non-cancellable dialog in which "更新" starts downloadApk and "暂不更新" only closes it.
     * The isFinishing check keeps the dialog from being shown by an activity that is going away.
     */
    public void loadNewVersionAlertDiaLog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("说明");
        builder.setMessage("发现新版本，是否立即更新？");
        builder.setPositiveButton("更新",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog,int which){
                downloadApk();
            }
        });
        builder.setNegativeButton("暂不更新",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setCancelable(false);
        builder.create();
        if(!MainActivity.this.isFinishing()){
            builder.show();
        }
    }

    /**
     * Shows a horizontal progress dialog in megabytes, then runs the download on a new thread so
     * the network and file work stay off the main thread.
     */
    private void downloadApk() {
        final ProgressDialog pd;    //进度条对话框
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCancelable(false);
        // Prints current and maximum as whole numbers, which DownloadApk supplies in MB.
        pd.setProgressNumberFormat("%1d MB /%2d MB");
        pd.show();
        new Thread(new DownloadApk(pd)).start();
    }

    /**
     * Streams the update APK to external storage while advancing the dialog. It verifies the
     * file's signature and, only on a match, posts checkInstall to the main thread. The dialog is
     * dismissed on every exit path.
     */
    private class DownloadApk implements Runnable {
        private ProgressDialog dialog;

        public DownloadApk(ProgressDialog dialog) {
            super();
            this.dialog = dialog;
        }

        private String TAG;
        FileOutputStream fos = null;
        InputStream is = null;


    @Override
    public void run() {
        OkHttpClient okHttpClient =new OkHttpClient();
        Request request = new Request.Builder().get().url("http://www.portal.example/app-release.apk").build();
        Response response = null;
        try {
            response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {    //网络请求成功
                Log.d(TAG, "开始下载apk");
                long total = response.body().contentLength();
                // Bytes to MB by two integer divisions: 15,728,640 bytes becomes 15360 KB, then 15
                // MB. An unknown length of -1 gives a maximum of 0.
                dialog.setMax((int) (total / 1024) / 1024);
                // A millisecond-timestamp name gives each download its own file in the external
                // storage root.
                apkFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".apk");
                fos = new FileOutputStream(apkFile);
                long sum = 0;
                is = response.body().byteStream();
                byte[] buf = new byte[1024];
                int len = 0;
                // Copies 1 KB chunks. After 3,145,728 bytes, sum/1024 is 3072 and that divided by
                // 1024 is 3, so the bar shows 3 MB.
                while ((len = is.read(buf)) != -1) {    //读取流，写入文件
                    try {
                        // sleep is the only call that throws InterruptedException; it is caught
                        // per chunk, so an interrupt does not stop the copy.
                        Thread.sleep(1);
                        fos.write(buf, 0, len);
                        fos.flush();
                        sum += len;
                        int progress =  (int) (sum / 1024);
                        dialog.setProgress(progress/1024);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The file is closed and the field cleared before the signature check, so
                // PackageManager parses a complete archive and the finally block does not close it
                // a second time.
                fos.close();
                fos = null;
                // An archive that is unparseable or signed differently is deleted and installation
                // is never offered.
                if (!isSignedAsThisApp(apkFile)) {
                    Log.e("MainActivity", "apk signature mismatch");
                    apkFile.delete();
                    dialog.dismiss();
                    return;
                }
                // checkInstall may show an AlertDialog or Toast: it runs on the main thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // checkInstall may show an AlertDialog, Toast or settings screen, which
                        // need the UI thread.
                        checkInstall();
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes whatever is still open, for example when an IOException interrupts the copy
            // partway through.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                is = null;
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                fos = null;
            }
        }
        // Reached after success and after an IOException; the signature-mismatch path dismisses
        // the dialog itself before returning.
        dialog.dismiss();
    }
}


    /**
     * Accepts the file only if it parses, has at least one signature, uses this app's package
     * name, and its signature array equals the installed app's element by element in the same
     * order. A lookup failure for the installed package also returns false.
     */
    private boolean isSignedAsThisApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            Signature[] own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            return own != null && Arrays.equals(own, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Below API 24 passes a file Uri. From API 24 it passes a FileProvider content Uri, whose
     * authority must match the manifest provider, and grants read access so the installer can open
     * it.
     */
    private void installApk(File file) {
        Log.e("MainActivity","进来了7");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // android N之前的版本
            Log.e("MainActivity","进来了8");
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        } else {
            Log.e("MainActivity","进来了9");
            // android N的版本
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //provider authorities
            Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), "com.garviro.cyvod.net.provider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }
        // Added to the flags already set, since setFlags earlier replaced them. It is needed
        // because the installer is started from the base context rather than the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.getBaseContext().startActivity(intent);
    }
    /**
     * Opens the unknown-sources settings page for this package; on return, onActivityResult
     * matches REQUEST_CODE_INSTALL_PERMISSION.
     */
    private void startInstallPermissionSettingActivity() {
        Log.e("MainActivity","进来了10");
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Log.e("MainActivity","进来了11");
        //注意这个是8.0新API
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, REQUEST_CODE_INSTALL_PERMISSION);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return for the install-permission request retries checkInstall, which
        // checks the permission again before installing.
        if(resultCode == RESULT_OK){
            if(requestCode == REQUEST_CODE_INSTALL_PERMISSION){
                Log.e("MainActivity","进来了12");
                checkInstall();
            }
        }
    }
    /**
     * From API 26, installing needs canRequestPackageInstalls. Without it, a non-cancellable
     * dialog either finishes the activity or opens the settings page, and the method returns
     * without installing. Below API 26, or once the permission is granted, it installs apkFile
     * directly.
     */
    private void checkInstall() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.e("MainActivity","进来了1"+Build.VERSION.SDK_INT);
            boolean canInstall = getPackageManager().canRequestPackageInstalls();
            if (!canInstall) {
                Log.e("MainActivity","进来了2"+canInstall);
				//请求安装未知应用来源的权限
                Log.e("MainActivity","进来了3");
                AlertDialog alertDialog1 = new AlertDialog.Builder(this)
						.setTitle("请开启未知来源权限")
						.setMessage("应用需要打开安装未知来源应用权限，请去设置中开启权限")
						.setCancelable(false)
						.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Toast.makeText(MainActivity.this, "您拒绝了权限，应用无法正常使用！！", Toast.LENGTH_SHORT).show();
								finish();
							}
						})
						.setPositiveButton("去设置",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								startInstallPermissionSettingActivity();
							}
						}).create();
                Log.e("MainActivity","进来了4");
                Log.e("MainActivity","进来了5");
                alertDialog1.show();
                return;
            }
        }
        //已有权限，直接安装应用
        Log.e("MainActivity","进来了6");
        installApk(apkFile);
    }

    /**
     * The "d" field is a string that is parsed again as a JSON array. Each element supplies URL
     * and versionCode, the latter as text converted to int. The fields are written on the
     * background thread, and the handler then makes the comparison on the main thread.
     */
    private void parseJSON(String jsonData) {
        try {
            JSONObject jsonObject1 = new JSONObject(jsonData);
            String value = jsonObject1.getString("d");
            Log.e("MainActivity","-----1"+value);
            JSONArray jsonArray = new JSONArray(value);
            for (int i = 0; i < jsonArray.length(); i++) {
                Message msg = new Message();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                AndroidURL = jsonObject.getString("URL");
                ServerVersionCode= Integer.parseInt(jsonObject.getString("versionCode"));
                msg.what = 0;
                // One message per element, sent after the fields are set; the handler compares
                // whatever values the fields hold when it runs.
                handler.sendMessage(msg);
                Log.e("MainActivity","AndroidURL:"+AndroidURL+",ServerVersionCode:"+ServerVersionCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts a behaviour record with the current event and purpose ids, the stored user id, client
     * type "android" and the last coordinates. Both callbacks are empty, so the outcome never
     * affects the UI.
     */
    private void initBehavior(){
		SharedPreferences share=getApplicationContext().getSharedPreferences("info",MODE_PRIVATE);
        userid = share.getString("id", null);
        clienttype="android";
        url = APIURL+"RecordBehavior";
        params.put("EventId",eventid);
        params.put("PurposeId",purposeid);
        params.put("UserId",userid);
        params.put("ClientType",clienttype);
        // Concatenation turns the boxed value into text: 116.4 becomes "116.4", and no fix yet
        // becomes "null".
        params.put("Longitude", ""+longitude);
        params.put("Latitude",""+ latitude);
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
