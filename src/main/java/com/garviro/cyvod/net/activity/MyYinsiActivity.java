/*
 * Displays the activity_my_yinsi layout as a plain screen, with no logic beyond setting its
 * content view.
 */
package com.garviro.cyvod.net.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;

public class MyYinsiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_yinsi);
    }
}
