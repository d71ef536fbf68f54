/*
 * Shows which stage a trade has reached by setting the level of the stage image's drawable from
 * the "TradeStatus" intent extra, and renames the title when "SecondId" is "65".
 */
package com.garviro.cyvod.net.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;

public class ChengguoJieduanActivity extends AppCompatActivity {

    private static final String TAG = "ChengguoJieduanActivity";
    ImageView ivstage;
    ImageView ivback;
    TextView tvjiedaun;

    String SecondId;
    String TradeStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chengguo_jieduan);

        Intent intentreceive = getIntent();
        TradeStatus = intentreceive.getStringExtra("TradeStatus");
        Log.e(TAG,"TradeStatus:::::"+TradeStatus);
        SecondId = intentreceive.getStringExtra("SecondId");
        Log.e(TAG,"SecondId::++::"+SecondId);

        tvjiedaun = (TextView)findViewById(R.id.tv_chengguojiaoyi);
        // Both extras must be present; a missing "SecondId" or "TradeStatus" makes equals throw
        // NullPointerException.
        if(SecondId.equals("65")){
            tvjiedaun.setText("供需对接");
        }

        ivstage = (ImageView)findViewById(R.id.iv_chengguo_stage);

        ivback = (ImageView)findViewById(R.id.iv_show_back_chengguo);
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Statuses "1" to "5" map to levels 0 to 4, so for example "3" selects level 2. Any other
        // value leaves the drawable's level as loaded.
        if(TradeStatus.equals("1")){
            // getDrawable returns null when the image has no source drawable, so the layout must
            // give iv_chengguo_stage one.
            ivstage.getDrawable().setLevel(0);
        }else if(TradeStatus.equals("2")){
            ivstage.getDrawable().setLevel(1);
        }else if(TradeStatus.equals("3")){
            ivstage.getDrawable().setLevel(2);
        }else if(TradeStatus.equals("4")){
            ivstage.getDrawable().setLevel(3);
        }else if(TradeStatus.equals("5")){
            ivstage.getDrawable().setLevel(4);
        }
    }

}
