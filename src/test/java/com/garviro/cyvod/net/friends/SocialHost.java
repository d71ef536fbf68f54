package com.garviro.cyvod.net.friends;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.garviro.cyvod.net.view.SocialPage;

/** Hosts SocialPage as MainActivity's second tab does, until MainActivity compiles. */
public class SocialHost extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(View.generateViewId());
        setContentView(frame);
        getSupportFragmentManager().beginTransaction().add(frame.getId(), new SocialPage()).commitNow();
    }
}
