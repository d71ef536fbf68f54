/*
 * Same pick-and-upload flow as VideoScanActivity, but the picked video opens
 * VideoShowZixunActivity.
 */
package com.garviro.cyvod.net.activity;

/**
 * 选择本地视频，上传到科技资讯（VideoShowZixunActivity）
 */
public class VideoScanZixunActivity extends VideoScanActivity {
    @Override
    protected Class<?> showActivity() {
        return VideoShowZixunActivity.class;
    }
}
