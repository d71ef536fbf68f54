/*
 * Same flow as VideoScanActivity, except the video is recorded with the camera through
 * ACTION_VIDEO_CAPTURE; the returned Uri is turned into a path and opened in the same form.
 */
package com.garviro.cyvod.net.activity;

import android.content.Intent;
import android.provider.MediaStore;

/**
 * 拍摄视频：用相机录一段视频（结果是媒体库里的视频），之后和选择本地视频一样打开上传表单
 */
public class VideoShootActivity extends VideoScanActivity {
    @Override
    protected Intent videoIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }
}
