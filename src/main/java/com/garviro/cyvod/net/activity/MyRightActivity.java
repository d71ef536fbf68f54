package com.garviro.cyvod.net.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.utils.NetRequest;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

public class MyRightActivity extends AppCompatActivity implements AMapLocationListener {
    private static final String TAG = "MyRightActivity";

    TextView tvCn,tvAm;

    String url;

    /**
     * One map reused for each record, so repeated calls overwrite the same keys.
     */
    HashMap<String,String> params ;
    private String eventid,purposeid,userid,clienttype;

    /**
     * Null until a successful fix, which initBehavior checks before sending.
     */
    Double latitude;
    Double longitude;

    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params=new HashMap<String, String>();

        setContentView(R.layout.activity_myright);
        initView();
        // Read before initBehavior, which puts it into the parameters as UserId.
        userid = getSharedPreferences("info", MODE_PRIVATE).getString("id", null);
        initBehavior();
        initLocation();
    }

    private void initView() {
        tvCn = (TextView) findViewById(R.id.tv_cn);
        tvAm = (TextView) findViewById(R.id.tv_am);
        tvCn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://www.ncac.gov.cn/");
                // ACTION_VIEW with a web address lets the system choose a browser.
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }
        });
        tvAm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://www.copyright.gov/");
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }
        });
    }

    private void initLocation(){
        // Any previous client is stopped and released before a new one replaces it.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = new AMapLocationClient(this.getApplicationContext());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        // One-shot mode delivers a single result, so the 2000 ms interval does not produce
        // repeated updates.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the location client and drops the reference so it is not used after
        // the activity is gone.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 means success; any other code is only logged and no record is sent.
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息

                latitude = amapLocation.getLatitude();
                longitude=amapLocation.getLongitude();
                Log.e(TAG,"经纬度,来了"+latitude+","+longitude);
                initBehavior();

            } else {
                //输出错误码
                Log.e(TAG, "错误代码:" + amapLocation.getErrorCode() );
            }
        }else{
            Log.e(TAG,"经纬度------------------null");
        }
    }

    private void initBehavior() {
        // onCreate starts the location; the record waits for its fix
        if (latitude == null || longitude == null) return;
        // Location arrived, so the full parameter set is built and posted.
        clienttype = "android";
        url = "http://api.videoshare.example/WebService.asmx/RecordBehavior";
        params.put("EventId", eventid);
        params.put("PurposeId", purposeid);
        params.put("UserId", userid);
        params.put("ClientType",clienttype);
        // Coordinates are sent as decimal text, for example 116.4 becomes "116.4".
        params.put("Longitude",""+longitude);
        params.put("Latitude",""+latitude);

        // Both callbacks are empty, so the result of the post is not reported to the user.
        NetRequest.postJsonRequest(url,params,new NetRequest.DataCallBack(){

            @Override
            public void requestSuccess(String result) throws Exception {

            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

}
