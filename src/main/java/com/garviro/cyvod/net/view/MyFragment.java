/*
 * Drives the account ("My") screen: it reads the stored user id and type from the "info"
 * preferences, binds click listeners that open account pages, and loads the header name and
 * avatar. The header is loaded by HeadAsyncTask, which calls getLogin on a background thread; that
 * POSTs the id to SearchUserInfo and passes the reply to parseJSON. parseJSON stores name and
 * avatar URL in fields and posts a Message to the Handler, which updates the views on the UI
 * thread. Several clicks record a behavior event through initBehavior, which sends the coordinates
 * left by the last onLocationChanged callback. The handler and views must exist before any lookup
 * runs, so onCreateView binds views first, then creates the handler, then starts lookups.
 */
package com.garviro.cyvod.net.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.CircleMyActivity;
import com.garviro.cyvod.net.activity.DemandPublishActivity;
import com.garviro.cyvod.net.activity.IndentificationActivity;
import com.garviro.cyvod.net.activity.LoginActivity;
import com.garviro.cyvod.net.activity.MyAboutUsActivity;
import com.garviro.cyvod.net.activity.MyAssignmentActivity;
import com.garviro.cyvod.net.activity.MyCyBrownieActivity;
import com.garviro.cyvod.net.activity.MyFollowActivity;
import com.garviro.cyvod.net.activity.MyInformationActivity;
import com.garviro.cyvod.net.activity.MySetActivity;
import com.garviro.cyvod.net.activity.MySubActivity;
import com.garviro.cyvod.net.activity.MySubscriptionsActivity;
import com.garviro.cyvod.net.im.Common;
import com.garviro.cyvod.net.utils.NetRequest;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFragment extends Fragment implements AMapLocationListener{
    /**
     * Base web address; parseJSON prefixes it to the image path returned by the service and to the
     * default avatar path.
     */
    private String cyvodurl = "http://www.portal.example/";// Cyvodurl
    private String TAG = "MyFragment";
    /**
     * Service base; getLogin appends the method name, e.g. APIURL + "SearchUserInfo".
     */
    private static final String APIURL = "http://api.portal.example/WebService.asmx/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Logged-in user id; null means no login was found. It is read from preferences in
     * onCreateView, replaced by onActivityResult and reread by initBehavior, and the click
     * listeners gate on it.
     */
    private String id = null;
    ImageView ivLoign;
    TextView tvLogin,tvMyInvitation,tvMyCollection,tvMySubscribe,tvMyNews;
    Handler handler;
    String username;
    String userType;
    String url;
    String user;
    View view;
    String headurl;
    Button demandPublishButton;
    private LinearLayout ll_Information;
    private LinearLayout ll_first_CyBrownie;//程云豆
    private LinearLayout ll_Identification;//身份认证
    private LinearLayout  ll_Assignment,ll_UpLoad,ll_Right,ll_Setting,ll_AboutUs,ll_Quit;
    /**
     * Reused by every initBehavior call; each call overwrites the same six keys, so only the
     * latest event's values are held.
     */
    HashMap<String, String> params = new HashMap<String, String>();
    private AMapLocationClient mlocationClient= null;
    private AMapLocationClientOption mLocationOption= null;
    /**
     * Set only by onLocationChanged and null until the first successful fix; initBehavior then
     * sends them as the text "null", since concatenating a null Double with "" yields that.
     */
    Double longitude,latitude;
    /**
     * eventid and purposeid are set together by a click listener just before initBehavior, always
     * to the same code, e.g. "28" for the information entry.
     */
    private String eventid,purposeid,clienttype;
    String usertype;//类型

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        // Inflated with a null root, so the container's layout params are not applied to the
        // layout's root view.
        view=inflater.inflate(R.layout.view_my,null);
        //判断sharepench中是否有id
        SharedPreferences sp = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE);
        // Yields null when no id was ever saved, which every id != null check treats as logged
        // out.
        id = sp.getString("id",null);
        usertype=sp.getString("userType",null);
        // Must run before the handler and initLogin, because both use tvLogin and ivLoign bound
        // there.
        initView();//监听
        initLocation();//位置
        Log.e(TAG,"behavior-----------"+eventid);
        // Created here on the main thread, so handleMessage runs on the UI thread even though
        // parseJSON sends from the AsyncTask's background thread. It must exist before any
        // HeadAsyncTask starts.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what 0 means the service returned an empty user list: headurl points to the
                // default image, loaded with memory and network caching disabled, and the default
                // head drawable is also set as background.
                if(msg.what==0){
                    Picasso.with(getActivity()).load(headurl)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)//////没有自己的头像时，加载默认的
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .resize(100, 100).into(ivLoign);
                    ivLoign.setBackgroundResource(R.drawable.head_default);
                }else if(msg.what==1||msg.what==2){
                    Log.e(TAG,"username:"+username);
                    tvLogin.setText(username);
                    Picasso.with(getActivity()).load(headurl)
                            .resize(200, 200).into(ivLoign);
                }
            }
        };
        // initLogin may start a second task when id is set, and onResume a third; each fetches and
        // posts its own result independently.
        new HeadAsyncTask().execute();//获取刷新登录状态，头像名字等
        initLogin();
        return view;
    }

    /**
     * 写监听
     */
    private void initView() {
        tvLogin = (TextView) view.findViewById(R.id.tv_first_login);//登录
        ivLoign = (ImageView) view.findViewById(R.id.civ_my_first_userhead);//头像
        // Picks the target by the label's current text: if it equals the literal prompt text, the
        // login screen opens, otherwise the profile screen. Both use request code 0 so
        // onActivityResult handles the return.
        ivLoign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tvLogin.getText().toString().equals("点击登录")){
              Intent intent =new Intent(getActivity(),LoginActivity.class);
              Bundle bundle=new Bundle();
              bundle.putString("id",id);
              intent.putExtras(bundle);
              startActivityForResult(intent,0);
                } else {
                Intent intent =new Intent(getActivity(),MyInformationActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("id",id);
                intent.putExtras(bundle);
                startActivityForResult(intent,0);}
            }
        });
        ll_Information = (LinearLayout)view.findViewById(R.id.ll__first_information);//信息管理
        ll_Information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(id!=null) {
                    eventid="28";
                    purposeid="28";
                    // initLocation only starts a new one-shot fix whose result arrives later, so
                    // the initBehavior call right after it sends the coordinates from an earlier
                    // fix, or null.
                    initLocation();
                    initBehavior();
                    Intent intent =new Intent(getActivity(),MyInformationActivity.class);
                    startActivity(intent);
                } else {Toast.makeText(getContext(),"请先登录！！！",Toast.LENGTH_SHORT).show();}
            }
        });
        ll_first_CyBrownie=(LinearLayout)view.findViewById(R.id.ll_first_CyBrownie);//程云豆
        ll_first_CyBrownie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventid="55";
                purposeid="55";
                initLocation();
                initBehavior();
                Intent intent =new Intent(getActivity(),MyCyBrownieActivity.class);
                startActivity(intent);
            }
        });
        ll_AboutUs =(LinearLayout)view.findViewById(R.id.ll_first_our);//关于我们
        ll_AboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventid="57";
                purposeid="57";
                initLocation();
                initBehavior();
                Intent intent =new Intent(getActivity(),MyAboutUsActivity.class);
                startActivity(intent);
            }
        });
        ll_Setting=(LinearLayout)view.findViewById(R.id.ll_first_set);//系统设置
        ll_Setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventid="54";
                purposeid="54";
                initLocation();
                initBehavior();
                Intent intent =new Intent(getActivity(),MySetActivity.class);
                startActivity(intent);
            }
        });
        ll_Identification=(LinearLayout)view.findViewById(R.id.ll_first_identification);//身份认证
        ll_Identification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(id!=null){//已经登录
                    // userType is reread from preferences rather than taken from the field, so a
                    // login made after onCreateView is seen; only types "0" and "3" may open the
                    // in-app verification page.
                    usertype=getActivity().getSharedPreferences("info", Context.MODE_PRIVATE).getString("userType",null);
                    if("0".equals(usertype)||"3".equals(usertype)){
                        Intent intent =new Intent(getActivity(),IndentificationActivity.class);
                        startActivity(intent);
                    }else{
                        Toast.makeText(getActivity(), "高校/企业用户、领域专家请到桌面网站认证",Toast.LENGTH_SHORT).show();

                    };
                } else {
                    Toast.makeText(getContext(),"请先登录！！！",Toast.LENGTH_SHORT).show();}
            }
        });
        ll_Assignment=(LinearLayout)view.findViewById(R.id.ll_first_assignment);//我的任务
        ll_Assignment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(id!=null) {
                    Intent intent =new Intent(getActivity(),MyAssignmentActivity.class);
                    startActivity(intent);
                } else {Toast.makeText(getContext(),"请先登录！！！",Toast.LENGTH_SHORT).show();}
            }
        });
        demandPublishButton=(Button)view.findViewById(R.id.dianji);
        demandPublishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getActivity(),DemandPublishActivity.class);
                startActivity(intent);
            }
        });

        ll_Quit=(LinearLayout)view.findViewById(R.id.ll_first_quit);//退出登录
        ll_Quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Order matters: initBehavior reads the id from preferences, so the logout event is
               // recorded before the preferences are cleared.
               if(id!=null) {//不是空，则退出
                    eventid="29";purposeid="29";
                    initLocation();
                    initBehavior();
                    SharedPreferences sp = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE);
                    // commit writes synchronously, so the cleared state is on disk before the
                    // login screen starts.
                    sp.edit().clear().commit();
                    Common.imLogout(getActivity());
                    tvLogin.setText(R.string.tv_login);
                    id = "null";//再次刷新
                    new HeadAsyncTask().execute();
                   Toast.makeText(getActivity(), "已退出登录",Toast.LENGTH_SHORT).show();
                    Intent intent =new Intent(getActivity(),LoginActivity.class);
                    // With CLEAR_TOP and finish() on the host activity, the user lands on the
                    // login screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().finish();
                }else{//是空
                    Toast.makeText(getActivity(), "您还没有登录",Toast.LENGTH_SHORT).show();
                }
            }
        });
        tvMyInvitation = (TextView) view.findViewById(R.id.tv_my_invitation);
        tvMyInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(id!=null) {//已经登录
                    Intent intent = new Intent(getContext(), CircleMyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("myid", id);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Unlike the other entries, this one records the event after starting the
                    // activity; the order has no effect on the request, since it is asynchronous.
                    eventid="65";purposeid="65";
                    initLocation();
                    initBehavior();
                }else{
                    Toast.makeText(getActivity(), "您还没有登录",Toast.LENGTH_SHORT).show();
                }

            }
        });
        tvMyCollection = (TextView) view.findViewById(R.id.tv_my_collection);
        tvMyCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(id!=null) {//已经登录
                    Intent intent = new Intent(getContext(), MySubActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("tagsname", "我的收藏");
                    // The bundle is nested as a single extra under this key rather than merged
                    // with putExtras, so the receiver must read it with getBundleExtra of the same
                    // key.
                    intent.putExtra("标签名", bundle);
                    startActivity(intent);
                }else{
                    Toast.makeText(getActivity(), "您还没有登录",Toast.LENGTH_SHORT).show();
                }

            }
        });
        tvMySubscribe = (TextView) view.findViewById(R.id.tv_my_subscribe);
        tvMySubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(id!=null) {//已经登录
                    Intent intent = new Intent(getContext(), MySubscriptionsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("tagsname", "我的订阅");
                    intent.putExtra("标签名", bundle);
                    startActivity(intent);
                }else{
                    Toast.makeText(getActivity(), "您还没有登录",Toast.LENGTH_SHORT).show();
                }
            }
        });
        tvMyNews = (TextView) view.findViewById(R.id.tv_my_news);
        tvMyNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(id!=null) {//已经登录
                    Intent intent = new Intent(getContext(), MyFollowActivity.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(getActivity(), "您还没有登录",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * onActivityResult:登录页面返回后的回调
     */
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent date){
        // Only request code 0 (the avatar click) is handled; a null data intent, e.g. when backing
        // out, leaves the current id in place.
        if(requestCode==0){
            if(date ==null){
                return;
            }
            if(resultCode==0){
                // Expects the result intent to carry a bundle named "bundle2" holding "id"; result
                // code 0 is the only code that updates the id.
                id = date.getBundleExtra("bundle2").getString("id");
                Log.e(TAG,"Login返回的id:"+id);
                new HeadAsyncTask().execute();
            }
        }
         super.onActivityResult(requestCode, resultCode, date);
    }


    /**
     *初始化登录状态
     */
    private void initLogin(){
        if(id!=null) {
            Log.e(TAG,"用户id不为空时，id："+id);
            // The lookup's handler message sets the name; when there is no id, the label simply
            // shows the login prompt resource.
            new HeadAsyncTask().execute();
        }else {
            //没有id时直接显示登录
            Log.e(TAG,"用户id为空");
            tvLogin.setText(R.string.tv_login);
        }
    }

    /**
     * okhttp 利用id请求用户信息，获得用户名
     */
    private String getLogin(){
        // The request body is built by string concatenation with single-quoted names, e.g. id 15
        // gives {'info':{'UserId':'15'}}; the id is inserted as-is.
        String json="{'info':{'UserId':'"+id+"'}}";//上传给后台的json数据
        //new一个OkHttpClient对象
        OkHttpClient client = new OkHttpClient();
        //创建请求到参数的body,第二个参数为传输的json数组内容
        RequestBody body = RequestBody.create(JSON, json);
        //创建一个请求的对象，并设置请求的方式和url
        Request request = new Request.Builder()
                .url(APIURL+ "SearchUserInfo")
                .post(body)
                .build();
        Response response;
        try {
            // execute() blocks until the reply arrives, so getLogin must run off the main thread;
            // it is called only from HeadAsyncTask.doInBackground.
            response = client.newCall(request).execute();
            if(response.isSuccessful()){
                //将返回的字符串交给json解析
                String result = response.body().string();
                // parseJSON updates the fields and posts to the handler; a failed or non-2xx reply
                // leaves the previous username and header unchanged.
                parseJSON(result);
            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns the username field, which still holds the value from an earlier lookup if this
        // reply set none.
        return  username;
    }

    /**
     * 利用json解析名字和头像URL
     */
    private void parseJSON(String s)  {
        try {
            JSONObject obj = new JSONObject(s);//对象的{
            // The reply's "d" member holds the user list as a JSON string, so it is read as text
            // and parsed a second time into an array.
            user= obj.getString("d");//[]内容
            JSONArray array = new JSONArray(user);
            Message message = new Message();
            // The empty case is recognized by comparing the raw text with "[]", not by the array's
            // length.
            if(user.equals("[]")){
                //长度为0
                headurl = cyvodurl+"NewWeb/img/default.png";
                Log.e(TAG,"-----------------该用户无头像----------");
                message.what=0;
                handler.sendMessage(message);
            }else{
              //长度不为0
                for(int i=0;i<array.length();i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    username = jsonObject.getString("UserName");
                    userType = jsonObject.getString("UserType");
                    String photourl=jsonObject.getString("imageName");
                    // An empty imageName falls back to the default picture but still shows the
                    // name (what 2).
                    if (photourl.isEmpty()){
                        headurl = cyvodurl+"NewWeb/img/default.png";
                        message.what=2;
                        handler.sendMessage(message);
                    }else {
                        // The stored image path is appended to the site base, e.g. "img/u1.png"
                        // becomes cyvodurl + "img/u1.png".
                        headurl = cyvodurl+jsonObject.getString("imageName");
                        message.what=1;
                        handler.sendMessage(message);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    public void initLocation(){
        // Each call destroys the previous client before creating a new one, so repeated clicks do
        // not leave earlier clients running.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        mlocationClient = new AMapLocationClient(getContext());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置只定位一次
        mLocationOption.setOnceLocation(true);
        // 设置仅当在高精度模式下的单次定位有效
        mLocationOption.setOnceLocationLatest(true);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 means success; on any other code or a null location the previous
            // coordinates are kept.
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                latitude =amapLocation.getLatitude();//获取纬度
                longitude =amapLocation.getLongitude();//获取经度
                Log.e(TAG,"经纬度,来了" + latitude+","+longitude);
            }else {
                //记录错误码
                Log.e(TAG,"错误代码:" + amapLocation.getErrorCode());
            }
        }else{
            Log.e(TAG,"经纬度------------------null");
        }
    }

    private void initBehavior() {
        SharedPreferences sp = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE);
        // id is reread here so the event carries the currently stored user, or null once logged
        // out.
        id = sp.getString("id",null);
        clienttype="android";
        url="http://api.portal.example/WebService.asmx/RecordBehavior";
        // Example payload for the information entry: EventId "28", PurposeId "28", UserId from
        // preferences, ClientType "android", and the longitude and latitude as text.
        params.put("EventId", eventid);
        params.put("PurposeId", purposeid);
        params.put("UserId", id);
        params.put("ClientType", clienttype);
        params.put("Longitude",longitude+"");
        params.put("Latitude",latitude+"");
        Log.e(TAG,"Eventid---------"+eventid) ;
        Log.e(TAG,"经度，myfragment纬度"+longitude+","+latitude);
        // Both callbacks are empty, so the outcome of the request is not used.
        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {

            }
            @Override
            public void requestSuccess(String result) throws Exception {

            }
        });

    }

    @Override
    public void onDestroy() {
        // Releases the location client when the fragment is destroyed; nulling it lets a later
        // initLocation skip the destroy step.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {//再次回到此View,获取信息
        super.onResume();
        // Each return to this screen, e.g. after closing the profile page, fetches the name and
        // avatar again.
        new HeadAsyncTask().execute();
    }
    /**
     * 使用AsyncTask.注意需要继承AsyncTask
     *3个泛型含义:
     * 1，doInBackground()参数,决定execute()参数类型
     * 2，onProgressUpdate参数，决定publishProgress（）参数类型
     * 3, doInBackground()返回值类型,决定onPostExecute参数类型
     */
     class HeadAsyncTask extends AsyncTask< String, Void, String> {
        //doInBackground在后台线程中执行耗时操作
         @Override
         protected String doInBackground(String... params) {
            // The returned name reaches onPostExecute but is not used there; the views are updated
            // only through the handler messages sent by parseJSON.
            return getLogin();
         }
         @Override
         protected void onPostExecute(String s) {
             // Adds nothing beyond the superclass; all UI updates happen in the handler.
             super.onPostExecute(s);
         }
     }
}
