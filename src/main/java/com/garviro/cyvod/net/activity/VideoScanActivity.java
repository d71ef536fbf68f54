/*
 * Lets the user pick a video and hands it to an upload form. onCreate starts the Intent from
 * videoIntent for a result. onActivityResult turns the returned Uri into a file path, reads the
 * frame at time 0 with MediaMetadataRetriever and stores both the path and the frame in
 * WeakDataHolder. It then opens the class from showActivity with the path as an extra. This
 * activity finishes after every result, so it never stays on screen. Subclasses override
 * videoIntent to change where the video comes from, or showActivity to change which form opens.
 */
package com.garviro.cyvod.net.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.garviro.cyvod.net.utils.WeakDataHolder;

/**
 * 选择本地视频：用系统的视频选择器选一个视频，把路径和第一帧放进WeakDataHolder，
 * 打开上传表单（VideoShowActivity）
 */
public class VideoScanActivity extends Activity {
    /**
     * Request code checked in onActivityResult, so results for any other request are ignored.
     */
    private static final int REQUEST_VIDEO = 1;
    private Bitmap bitmap;// 视频第一帧，表单读取之前一直持有

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker opens only on first creation; after recreation its result still comes back
        // through onActivityResult, and opening it again would stack a second picker.
        if (savedInstanceState == null) {
            try {
                startActivityForResult(videoIntent(), REQUEST_VIDEO);
            } catch (ActivityNotFoundException e) {
                // When no installed app handles the intent, the user sees a toast and the screen
                // closes at once.
                Toast.makeText(this, "没有可用的应用", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /** 取得视频的Intent：系统视频选择器 */
    protected Intent videoIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    /** 上传表单 */
    protected Class<?> showActivity() {
        return VideoShowActivity.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a result without a Uri skips straight to
        // finish.
        if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = videoPath(data.getData());
            if (path != null) {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    // Failures here are caught and only logged, so a path the retriever cannot
                    // read leaves bitmap null and ends in the toast below.
                    mmr.setDataSource(path);
                    bitmap = mmr.getFrameAtTime(0);// 第一帧
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // Released in finally so the retriever's native resources are freed
                        // whether or not the frame was read.
                        mmr.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // bitmap is also null when no path was found, so both failures show the same toast.
            if (bitmap == null) {
                Toast.makeText(this, "无法读取该视频", Toast.LENGTH_SHORT).show();
            } else {
                // The form reads the path and frame under these keys; the path also goes in the
                // intent extra under the same key.
                WeakDataHolder.getInstence().saveData("click_bean_video_path", path);
                WeakDataHolder.getInstence().saveData("click_bean_video_image", bitmap);
                Intent intent = new Intent(this, showActivity());
                intent.putExtra("click_bean_video_path", path);
                startActivity(intent);
            }
        }
        // Runs for every result, including a cancel, so the user returns to the screen that opened
        // the picker.
        finish();
    }

    /** 文件路径：file:// 直接取，content:// 从媒体库的DATA列取 */
    private String videoPath(Uri uri) {
        // A file Uri already carries the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Other Uris are looked up through the content resolver for the media store's DATA column;
        // the result is null when there is no cursor or no row.
        Cursor cursor = getContentResolver().query(uri, new String[] {MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
