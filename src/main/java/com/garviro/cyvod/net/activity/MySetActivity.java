/*
 * Settings menu with three tappable views: the back arrow finishes this screen, and the two text
 * rows start MySetPictureActivity and MyRightActivity. Those screens open on top of this one, so
 * leaving them returns here.
 */
package com.garviro.cyvod.net.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;

/**
 * 系统设置：启动图片（MySetPictureActivity）、版权声明（MyRightActivity）
 */
public class MySetActivity extends AppCompatActivity {
    private ImageView ivBack;
    private TextView tvSetPicture, tvSetRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myset);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        // Finishing returns to the screen that opened the settings menu.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSetPicture = (TextView) findViewById(R.id.tv_set_picture);//启动图片
        tvSetPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MySetActivity.this, MySetPictureActivity.class));
            }
        });
        tvSetRight = (TextView) findViewById(R.id.tv_set_right);//版权声明
        tvSetRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MySetActivity.this, MyRightActivity.class));
            }
        });
    }
}
