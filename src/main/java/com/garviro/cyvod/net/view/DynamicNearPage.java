/*
 * Gets a single device location, runs an AMap nearby search around it, looks up the found users on
 * a web service and lists them in a RecyclerView. Each step starts the next from a callback:
 * onLocationChanged posts message 0 to the handler, which runs initSearch; onNearbyInfoSearched
 * collects IDs and distances and starts NearAsyncTask; its background step posts the IDs with
 * OkHttp and parseJSON fills userBeanList; onPostExecute binds the lists to a new NearAdapter. The
 * fields userIds, distance and userBeanList carry the shared state between these steps.
 */
package com.garviro.cyvod.net.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.nearby.NearbyInfo;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.nearby.NearbySearchFunctionType;
import com.amap.api.services.nearby.NearbySearchResult;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.NearAdapter;
import com.garviro.cyvod.net.bean.UserBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicNearPage extends Fragment implements AMapLocationListener, NearbySearch.NearbyListener {

    View view;
    TextView tvShow;
    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    private NearbySearch nearbySearch = null;
    NearbySearch mNearbySearch = null;
    Double latitude,longitude;
    Double lat,lon;
    NearAdapter adapterNear;
    /**
     * Comma-terminated list of user IDs from the last nearby search, e.g. "12,34,"; getNearUsers
     * strips the final comma.
     */
    String userIds="";
    List<UserBean> userBeanList = new ArrayList<>();
    /**
     * Distances from the nearby search as strings, in the same order as the IDs in userIds.
     */
    List<String> distance = new ArrayList<>();
    UserBean userBean;
    private RecyclerView recyclerView;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    String user;
    Handler handler;
    private String cyvodurl = "http://www.service.example/";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_dynamic_near,null);
        mNearbySearch = NearbySearch.getInstance(getContext());
        // Registers this fragment for nearby-search callbacks; onDestroyView removes it again.
        nearbySearch.getInstance(getContext()).addNearbyListener(this);
        initView();
        initLocation();
        // Message 0 comes from onLocationChanged after a successful fix and starts the nearby
        // search; any other what value shows the location-failure text.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                    if (msg.what==0){
                        initSearch();

                    }else {
                        tvShow.setText("获取定位失败，请打开定位等相关权限");

                    }


            }
        };
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the nearby listener and releases the location client so no further callbacks
        // reach the destroyed view.
        NearbySearch.getInstance(getContext()).removeNearbyListener(this);
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }

    private void initView() {
        recyclerView = view.findViewById(R.id.recycler_near);
    }

    private void initLocation() {
        //初始化client
        mlocationClient = new AMapLocationClient(getContext());
        // The listener and options are set before startLocation, so the single fix reaches
        // onLocationChanged with these settings.
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔
        mLocationOption.setInterval(2000);
        // 只是为了获取当前位置，可以设置此参数减少资源的消耗
        mLocationOption.setOnceLocation(true);
        // 获取最近的高精度定位结果
        mLocationOption.setOnceLocationLatest(true);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    //周边查询
    private void initSearch() {
        // Copies the coordinates stored by onLocationChanged; they stay null until a successful
        // fix, which is why only handler message 0 calls this.
        lat = latitude;
        lon = longitude;
        NearbySearch.NearbyQuery query = new NearbySearch.NearbyQuery();
        query.setCenterPoint(new LatLonPoint(lat, lon));
        query.setCoordType(NearbySearch.AMAP);
        query.setRadius(100000);
        query.setTimeRange(10000);
        query.setType(NearbySearchFunctionType.DRIVING_DISTANCE_SEARCH);
        NearbySearch.getInstance(getContext()).searchNearbyInfoAsyn(query);// 异步查询

    }
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Only error code 0 stores the coordinates and triggers the search; code 12 shows a
            // toast, and any other code is ignored.
            if (aMapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                latitude = aMapLocation.getLatitude();//获取纬度
                longitude = aMapLocation.getLongitude();//获取经度
                // Posting through the handler runs initSearch on the handler's thread rather than
                // inside the location callback.
                Message msg = new Message();
                msg.what=0;
                handler.sendMessage(msg);


            } else if (aMapLocation.getErrorCode() == 12) {
                Toast.makeText(getContext(), "定位失败，请打开定位相关权限！", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onNearbyInfoSearched(NearbySearchResult nearbySearchResult, int resultCode) {
        // Only result code 1000 with a non-empty info list goes on to the user lookup; other codes
        // and empty results just show a toast.
        if (resultCode == 1000) {
            if (nearbySearchResult != null
                    && nearbySearchResult.getNearbyInfoList() != null
                    && nearbySearchResult.getNearbyInfoList().size() > 0) {
                // Resets the shared state so a repeated search does not append to the previous
                // results.
                userIds = "";
                distance.clear();
                userBeanList.clear();
                for (int i=0;i<nearbySearchResult.getNearbyInfoList().size();i++){
                    NearbyInfo nearbyInfo = nearbySearchResult.getNearbyInfoList().get(i);
                    // Builds the ID list with a trailing comma, e.g. IDs 12 and 34 give "12,34,",
                    // while distance gets the matching distances in the same order.
                    userIds=userIds+nearbyInfo.getUserID()+",";
                    distance.add(nearbyInfo.getDistance()+"");

                }
                // Started only after at least one ID was added, which getNearUsers relies on when
                // it drops the last character.
                new NearAsyncTask().execute();
            } else {
                Toast.makeText(getContext(), "周边搜索结果为空", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), "周边搜索出现异常，异常码为："+resultCode, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onUserInfoCleared(int code) {

    }

    @Override
    public void onNearbyInfoUploaded(int i) {

    }


    class NearAsyncTask extends AsyncTask<String,Void,List<UserBean>>{


        @Override
        protected List<UserBean> doInBackground(String... strings) {
            return getNearUsers();
        }

        @Override
        protected void onPostExecute(List<UserBean> userBeans) {
            super.onPostExecute(userBeans);

            // Uses the userBeanList and distance fields instead of the result parameter, which is
            // the same list getNearUsers returns; a new adapter is built on every run.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            adapterNear = new NearAdapter(getContext(),userBeanList,distance,android.R.attr.width);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapterNear);


        }

    }
    /**
     * Posts the collected IDs synchronously, so it must run off the main thread; for userIds
     * "12,34," the body is {'info':{'UserId':'12,34'}}. A failed status or IOException leaves
     * userBeanList as cleared, and the shared field is returned in every case.
     */
    private List<UserBean> getNearUsers(){
        //1.创建OkHttpClient对象
        OkHttpClient okHttpClient = new OkHttpClient();
        //2.创建Request对象，设置一个url地址，设置请求方式。
        //json数据
        String id1=userIds.substring(0,userIds.length()-1);
        String json = "{'info':{'UserId':'"+id1+"'}}";
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder().url("http://www.service.example/clientService.asmx/SearchUserInfo ").post(body).build();
        //3.创建一个call对象,参数就是Request请求对象
        Call call = okHttpClient.newCall(request);
        //4.同步执行请求
        try {
            Response response = call.execute();
            if (response.isSuccessful()) {
                // The whole body is read as a string and handed to parseJSON, which appends to
                // userBeanList.
                String result = response.body().string();
                parseJSON(result);

            } else {
                response.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return userBeanList;

    }


    /**
     * The response's "d" field holds the user array as JSON text, so it is parsed a second time
     * into a JSONArray.
     */
    private void parseJSON(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            user  = jsonObject.getString("d");
            JSONArray array = new JSONArray(user);
            Message msg = new Message();
            if (user.equals("[]")) {
                msg.what = 1;

            } else {
                for (int i = 0; i < array.length(); i++) {
                    userBean = new UserBean();
                    JSONObject object = array.getJSONObject(i);
                    // Each entry needs UserName; a missing key throws, ends the loop and keeps the
                    // users already added.
                    userBean.userName = object.getString("UserName");

                    // imageName is optional; when present, userPicture becomes cyvodurl followed
                    // by that name, otherwise it stays unset.
                    if (!object.isNull("imageName")){
                        userBean.userPicture=cyvodurl+object.getString("imageName");

                    }

                    userBeanList.add(userBean);


                }


                msg.what = 2;
            }

        }catch (Exception e){
            // Any parse error is only printed, leaving userBeanList with the entries added before
            // it.
            e.printStackTrace();
        }


    }
}
