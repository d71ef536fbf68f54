/*
 * Reads a tag name from a bundle extra of the launching intent and logs it. It then copies the
 * name into a new bundle inside a fresh Intent and adds an IndexMoreFragment to the container
 * view. The fragment is created here with no arguments.
 */
package com.garviro.cyvod.net.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.view.IndexMoreFragment;

import okhttp3.MediaType;

/**
 * 功能描述：
 * 获取传递过来的标签名并设置相应的fragment显示界面
 */

public class IndexMoreActivity extends AppCompatActivity {

    //.network
    private static final String APIURL = "http://api.mediaportal.example/WebService.asmx/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static final String TAG = "IndexMoreActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indexmore);
        //获取传递过来的标签名
        String bundlename = "标签名";
        // The extra's key is the same string as bundlename. If the extra is missing, bdl is null
        // and the getString call below throws.
        Bundle bdl = getIntent().getBundleExtra(bundlename);
        String tagsname = bdl.getString("tagsname");
        //向fragment传递标签名的参数
        Intent recIntent = new Intent();
        Bundle bdl2 = new Bundle();
        // 存入数据
        bdl2.putString("tagsname", tagsname);
        // A null tag name is logged as "null".
        Log.e(TAG, "tagsname........" + tagsname);
        // 把数据放入Intent
        recIntent.putExtra(bundlename, bdl2);
        // 设置界面显示用fragment的类对象的方式 --- fragment.add(组件id,fragment[,"标志名"])
        getSupportFragmentManager().beginTransaction().add(R.id.indexmore_activity_tiaozhuan,
                new IndexMoreFragment()).commit();
    }

}
