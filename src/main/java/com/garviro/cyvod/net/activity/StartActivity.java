package com.garviro.cyvod.net.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;

import com.garviro.cyvod.net.R;

/**
 * The start screen (the manifest's launcher): the picture chosen under 系统设置 → 启动图片
 * (MySetPictureActivity, preferences launcherPicture), or the default one when none is stored or 1000,
 * for a moment, then MainActivity.
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int picture = getSharedPreferences("launcherPicture", MODE_PRIVATE).getInt("launcherPicture", 1000);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(picture == 1000 ? R.drawable.defaultpic : picture);
        setContentView(image);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(StartActivity.this, MainActivity.class));
                finish();
            }
        }, 2000);
    }
}
