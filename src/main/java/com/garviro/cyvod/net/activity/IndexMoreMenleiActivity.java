/*
 * Reads an industry name from a bundle extra of the launching intent and logs it. It then copies
 * the name into a new bundle inside a fresh Intent and adds an IndexMoreMenleiFragment to the
 * container view. The fragment is created with no arguments.
 */
package com.garviro.cyvod.net.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.view.IndexMoreMenleiFragment;

public class IndexMoreMenleiActivity extends AppCompatActivity {

    public static final String TAG = "IndexMoreMenleiActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_more_menlei);
        //获取传递过来的行业名称
        String bundlename = "行业门类";
        // If no bundle is stored under this key, bdl is null and the next line throws.
        Bundle bdl = getIntent().getBundleExtra(bundlename);
        String menleiname = bdl.getString("menleiname");
        //向fragment传递行业名称的参数
        Intent recIntent = new Intent();
        Bundle bdl2 = new Bundle();
        // 存入数据
        bdl2.putString("menleiname", menleiname);
        Log.e(TAG, "menleiname........" + menleiname);
        // 把数据放入Intent
        recIntent.putExtra(bundlename, bdl2);
        // 设置界面显示用fragment的类对象的方式 --- fragment.add(组件id,fragment[,"标志名"])
        getSupportFragmentManager().beginTransaction().add(R.id.indexmore_activity_tiaozhuan_menlei,
                new IndexMoreMenleiFragment()).commit();
    }
}
