/*
 * Shows the Zixun upload choices, or the not-logged-in layout when no UserName is stored in the
 * "info" preferences. It makes no server calls; init wires back to finish and the file and shoot
 * icons to VideoScanZixunActivity and VideoShootZixunActivity.
 */
package com.garviro.cyvod.net.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;

/**
 * 文件上传界面--资讯页面
 */
public class UpLoadZixunActivity extends AppCompatActivity {
    private LinearLayout llupload,mNullLayout;
    private ImageView ivShoot,ivfile,ivBack;
    private String name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_load_zixun);

        llupload = (LinearLayout) findViewById(R.id.ll_upload_zixun);
        mNullLayout = (LinearLayout) findViewById(R.id.ll_nologin_zixun);

        SharedPreferences sp = getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        name = sp.getString("UserName", null);
        // Login here is judged by UserName, not by the "id" entry; init still runs in both cases.
        if (name == null) {
            llupload.setVisibility(View.GONE);
            mNullLayout.setVisibility(View.VISIBLE);
        }
        init();
    }
    /**
     * Each listener starts its target without extras, so those screens get nothing from this one.
     */
    private void init() {
        ivfile = (ImageView) findViewById(R.id.iv_file_zixun);
        ivShoot = (ImageView) findViewById(R.id.iv_shoot_zixun);
        ivBack = (ImageView)findViewById(R.id.iv_back_zixun);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ivfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UpLoadZixunActivity.this,VideoScanZixunActivity.class);
                startActivity(intent);
            }
        });
        ivShoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UpLoadZixunActivity.this,VideoShootZixunActivity.class);
                startActivity(intent);
            }
        });
    }
}
