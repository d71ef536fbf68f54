package com.garviro.cyvod.net.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;

/**
 * The user agreement (activity_protocol), opened from CreatCircleActivity and the upload forms.
 */
public class ProtocolActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
    }
}
