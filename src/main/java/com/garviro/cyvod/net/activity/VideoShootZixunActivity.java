/*
 * Same camera recording flow as VideoShootActivity, but the recorded video opens
 * VideoShowZixunActivity.
 */
package com.garviro.cyvod.net.activity;

/**
 * 拍摄视频，上传到科技资讯（VideoShowZixunActivity）
 */
public class VideoShootZixunActivity extends VideoShootActivity {
    @Override
    protected Class<?> showActivity() {
        return VideoShowZixunActivity.class;
    }
}
