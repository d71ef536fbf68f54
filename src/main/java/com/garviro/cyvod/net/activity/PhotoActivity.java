package com.garviro.cyvod.net.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;

import java.util.List;

/**
 * A picture picked in a publish form, full size, with delete. The form hands over "Tag" (its name)
 * and "ID" (the index into its static bmp/drr lists); delete removes that picture from both lists
 * and the form redraws its grid from them in onResume. TalkPublishActivity sends its own name,
 * TopicDiscussionPublishActivity sends "DynamicPublishActivity".
 */
public class PhotoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        final boolean talk = "TalkPublishActivity".equals(getIntent().getStringExtra("Tag"));
        final List<Bitmap> bmp = talk ? TalkPublishActivity.bmp : TopicDiscussionPublishActivity.bmp;
        final List<String> drr = talk ? TalkPublishActivity.drr : TopicDiscussionPublishActivity.drr;
        final int id = getIntent().getIntExtra("ID", 0);
        if (id >= bmp.size()) {
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.iv_photo)).setImageBitmap(bmp.get(id));
        ((TextView) findViewById(R.id.tv_photo_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_photo_delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bmp.remove(id);
                drr.remove(id);
                finish();
            }
        });
    }
}
