/*
 * Shows a static about-us layout with no further logic.
 */
package com.garviro.cyvod.net.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;

public class MyAboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myaboutus);
    }
}
