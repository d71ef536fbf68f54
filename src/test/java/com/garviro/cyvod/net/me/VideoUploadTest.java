/*
 * Covers the two upload flows, for general videos and for news videos, from picking or shooting a
 * clip through the form and the category picker to the service's listing. recordedVideo copies a
 * clip into the media store and registers the length and optional first frame that Robolectric's
 * metadata retriever reports for its path. answer replies to the picker or camera request,
 * chooseCategory runs the category screen and feeds its result back to the form, and upload
 * submits and checks the return to the hub. Afterwards listed and fetch query the service over
 * HTTP for the stored duration, author, file bytes and cover. Titles carry a nanoTime suffix, so
 * each run adds a new item.
 */
package com.garviro.cyvod.net.me;

import static com.garviro.cyvod.net.TestSupport.startNext;
import static com.garviro.cyvod.net.TestSupport.storeLogin;
import static com.garviro.cyvod.net.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.TestSupport;
import com.garviro.cyvod.net.activity.MyUpClassifyActivity;
import com.garviro.cyvod.net.activity.MyUpClassifyZixunActivity;
import com.garviro.cyvod.net.activity.ProtocolActivity;
import com.garviro.cyvod.net.activity.UpLoadActivity;
import com.garviro.cyvod.net.activity.UpLoadZixunActivity;
import com.garviro.cyvod.net.activity.VideoScanActivity;
import com.garviro.cyvod.net.activity.VideoShootZixunActivity;
import com.garviro.cyvod.net.activity.VideoShowActivity;
import com.garviro.cyvod.net.activity.VideoShowZixunActivity;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** A video picked or shot, filled in and uploaded to the stand-in service, which then lists it. */
@RunWith(RobolectricTestRunner.class)
public class VideoUploadTest extends TestSupport {

    /** A one-second clip in the media store, with the length (and first frame, when one can be read) the device would read from it. */
    private static Uri recordedVideo(String name, boolean firstFrame) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Files.copy throws if the target already exists, so each file name is used once per test.
        Files.copy(Paths.get("stubs/server/data/files/clip.mp4"), file.toPath());
        DataSource source = DataSource.toDataSource(file.getPath());
        // A duration of 65000 ms is registered for this path; the service later lists it as 01:05,
        // that is 65 s, or 1 min 5 s.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        // With firstFrame set, a 32x18 bitmap at time 0 is the frame that can be read; without it
        // there is no frame, and the upload has no cover picture.
        if (firstFrame) ShadowMediaMetadataRetriever.addFrame(source, 0, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        return MediaStoreProvider.add(file, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    /** The picker (or camera) the screen opened answers with the video; the form opens next. */
    private static void answer(Activity chooser, String action, Uri video) {
        // Takes the for-result request the screen made and also drains one queued start from the
        // application, so that the later startNext sees the form. The action is then checked, and
        // the video is returned as the result data with RESULT_OK.
        ShadowActivity.IntentForResult request = shadowOf(chooser).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(action, request.intent.getAction());
        shadowOf(chooser).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(video));
    }

    /** Taps the category field, then the named category in the grid the service filled. */
    private static <T extends Activity> void chooseCategory(Activity form, int field, Class<T> screen, int grid, int cell, String name) {
        // Clicking the field starts the category screen for a result; the screen is built from
        // that request's intent so that it sees the same extras.
        form.findViewById(field).performClick();
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        T classify = Robolectric.buildActivity(screen, request.intent).setup().get();
        GridView gridView = classify.findViewById(grid);
        // The grid gets its adapter once the categories have been loaded, so the wait must come
        // before any cell is read.
        waitUntil("categories", () -> gridView.getAdapter() != null);
        // Every cell is built from the adapter, and each one whose text equals name is clicked. A
        // name that matches no cell leaves the screen open, and the isFinishing check fails.
        for (int i = 0; i < gridView.getAdapter().getCount(); i++) {
            TextView item = gridView.getAdapter().getView(i, null, gridView).findViewById(cell);
            if (item.getText().toString().equals(name)) {
                item.performClick();
            }
        }
        assertTrue(classify.isFinishing());
        // The category screen's result code and intent go back to the form as Android would
        // deliver them; the form then shows the chosen name in the field.
        shadowOf(form).receiveResult(request.intent, shadowOf(classify).getResultCode(), shadowOf(classify).getResultIntent());
        assertEquals(name, ((TextView) form.findViewById(field)).getText().toString());
    }

    private static void upload(Activity form, int agree, int button, Class<? extends Activity> back) {
        // Ticks the agreement box before uploading. A finished upload starts the hub, so the wait
        // is on that start; then the toast, the dismissed upload dialog and the hub's class are
        // checked.
        form.findViewById(agree).performClick();
        form.findViewById(button).performClick();
        waitUntil("upload", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("文件上传成功！", ShadowToast.getTextOfLatestToast());
        assertFalse("upload dialog dismissed", ShadowDialog.getLatestDialog().isShowing());
        assertEquals(back.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The category's media list as the service gives it to the app's lists (SearchIndexSortList by tag). */
    private static JSONObject listed(String category, String title) throws Exception {
        // The body is {"info":{"PageNo":"0","PageSize":"50","TagName":category}}, so only the
        // first 50 items of the category are searched.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new JSONObject().put("info", new JSONObject().put("PageNo", "0").put("PageSize", "50").put("TagName", category)).toString());
        // The reply's "d" field holds the list as a JSON string, which is parsed a second time as
        // an array.
        String d = new JSONObject(new OkHttpClient().newCall(new Request.Builder()
                .url("http://api.portal.example/WebService.asmx/SearchIndexSortList").post(body).build()).execute().body().string()).getString("d");
        JSONArray rows = new JSONArray(d);
        for (int i = 0; i < rows.length(); i++) {
            // Returns the first row whose MusName equals the title; if there is none, it fails
            // naming both the title and the category.
            if (rows.getJSONObject(i).getString("MusName").equals(title)) {
                return rows.getJSONObject(i);
            }
        }
        throw new AssertionError(title + " not listed under " + category);
    }

    private static byte[] fetch(String path) throws Exception {
        // Fetches a path relative to the portal site and returns the body's bytes; an empty body
        // gives length 0.
        return new OkHttpClient().newCall(new Request.Builder().url("http://www.portal.example/" + path).build()).execute().body().bytes();
    }

    @Test
    public void aCategoryScreenAnswersTheNameNoticeWithTheName() {
        // Both category screens are built without an intent. Each must finish when it receives the
        // local name broadcast, and return the broadcast's click_name in its result.
        for (Class<? extends Activity> screen : List.of(MyUpClassifyActivity.class, MyUpClassifyZixunActivity.class)) {
            Activity classify = Robolectric.buildActivity(screen).setup().get();
            LocalBroadcastManager.getInstance(classify).sendBroadcast(
                    new Intent(MyUpClassifyActivity.SEND_NAME_NOTICE).putExtra("click_name", "科技发明"));
            // Runs the main looper so the local broadcast is delivered before the screen's state
            // is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.getSimpleName(), classify.isFinishing());
            assertEquals("科技发明", shadowOf(classify).getResultIntent().getStringExtra("click_name"));
        }
    }

    @Test
    public void pickAVideoFillInTheFormAndUploadIt() throws Exception {
        storeLogin("1001", "张三", "0", "zhangsan@example.com");
        UpLoadActivity hub = Robolectric.buildActivity(UpLoadActivity.class).setup().get();
        // The hub's file button starts the scanner; after the scanner gets its picked video, it
        // starts the form.
        hub.findViewById(R.id.iv_file).performClick();
        VideoScanActivity scan = startNext(VideoScanActivity.class);
        answer(scan, Intent.ACTION_PICK, recordedVideo("robot-arm.mp4", true));
        VideoShowActivity form = startNext(VideoShowActivity.class);

        EditText title = form.findViewById(R.id.et_title);
        // The title is filled in from the file name robot-arm.mp4, without the extension and the
        // hyphen.
        assertEquals("robotarm", title.getText().toString());
        TextView author = form.findViewById(R.id.et_singer);
        // The author field fills in later with the user's real name.
        waitUntil("real name", () -> author.getText().toString().equals("张三"));
        String name = "机械臂演示" + System.nanoTime();
        title.setText(name);
        chooseCategory(form, R.id.tv_classify, MyUpClassifyActivity.class, R.id.classify_gridview1, R.id.tv_classify, "科技发明");
        // copyright protection turns the play control to registered users, and the form shows it
        form.findViewById(R.id.rb_copy).performClick();
        // After switching back to no protection the register radio is still checked, so switching
        // back does not undo the play setting.
        form.findViewById(R.id.rb_nocopy).performClick();
        assertTrue(((RadioButton) form.findViewById(R.id.rb_register)).isChecked());
        // The protocol screen's start is consumed here, so it does not stand in the queue when
        // upload checks which screen was started next.
        form.findViewById(R.id.tv_protocol).performClick();
        startNext(ProtocolActivity.class);
        upload(form, R.id.cb_agree, R.id.bt_upload, UpLoadActivity.class);

        JSONObject media = listed("科技发明", name);
        // The listed duration 01:05 is the 65000 ms registered in recordedVideo; the source must
        // be byte for byte the copied clip, and the cover must not be empty.
        assertEquals("01:05", media.getString("Timeslice"));
        assertEquals("张三", media.getString("MusSinger"));
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(Paths.get("stubs/server/data/files/clip.mp4")), fetch(media.getString("Source"))));
        assertTrue(fetch(media.getString("Image")).length > 0);
    }

    @Test
    public void shootANewsVideoAndUploadIt() throws Exception {
        storeLogin("1004", "赵六", "0", "zhaoliu@example.com");
        UpLoadZixunActivity hub = Robolectric.buildActivity(UpLoadZixunActivity.class).setup().get();
        hub.findViewById(R.id.iv_shoot_zixun).performClick();
        // The shooting screen asks for the video through the camera's capture action rather than a
        // pick.
        VideoShootZixunActivity shoot = startNext(VideoShootZixunActivity.class);
        answer(shoot, MediaStore.ACTION_VIDEO_CAPTURE, recordedVideo("VID_20240501.mp4", true));
        VideoShowZixunActivity form = startNext(VideoShowZixunActivity.class);

        String name = "校园快讯" + System.nanoTime();
        ((EditText) form.findViewById(R.id.et_title_zixun)).setText(name);
        ((EditText) form.findViewById(R.id.et_singer_zixun)).setText("科技日报");
        // The news categories come from their own grid and cell ids, and the name has to match the
        // cell text exactly, middle dot included.
        chooseCategory(form, R.id.tv_classify_show_zixun, MyUpClassifyZixunActivity.class, R.id.classify_gridview1_zixun,
                R.id.tv_classify_zixun, "校·园快报");
        form.findViewById(R.id.rb_copy_zixun).performClick();
        form.findViewById(R.id.rb_nocopy_zixun).performClick();
        assertTrue(((RadioButton) form.findViewById(R.id.rb_register_zixun)).isChecked());
        upload(form, R.id.cb_agree_zixun, R.id.bt_upload_zixun, UpLoadZixunActivity.class);

        JSONObject media = listed("校·园快报", name);
        assertEquals("科技日报", media.getString("MusSinger"));
        // Only a non-empty source is required here, unlike the byte-for-byte check of the general
        // upload.
        assertTrue(fetch(media.getString("Source")).length > 0);
    }

    @Test
    public void aFormOpenedWithAPathAndNoFrameUploadsWithoutAPicture() throws Exception {
        storeLogin("1004", "赵六", "0", "zhaoliu@example.com");
        // The clip is registered with no frame. The form is then opened directly with the file's
        // path in the path extra, skipping the shooting step.
        recordedVideo("no-frame.mp4", false);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoShowZixunActivity.class)
                .putExtra("path", new File(RuntimeEnvironment.getApplication().getCacheDir(), "no-frame.mp4").getPath());
        VideoShowZixunActivity form = Robolectric.buildActivity(VideoShowZixunActivity.class, open).setup().get();
        String name = "无封面" + System.nanoTime();
        ((EditText) form.findViewById(R.id.et_title_zixun)).setText(name);
        ((EditText) form.findViewById(R.id.et_singer_zixun)).setText("科技日报");
        chooseCategory(form, R.id.tv_classify_show_zixun, MyUpClassifyZixunActivity.class, R.id.classify_gridview1_zixun,
                R.id.tv_classify_zixun, "校·园快报");
        upload(form, R.id.cb_agree_zixun, R.id.bt_upload_zixun, UpLoadZixunActivity.class);
        // Without a readable frame the listed cover fetches as an empty body.
        assertEquals(0, fetch(listed("校·园快报", name).getString("Image")).length);
    }

    @Test
    public void uploadIsRefusedBeforeCertification() {
        // User 1005 with role "3" is not certified: the refusal panel appears once the service
        // answers, and the upload panel stays gone.
        storeLogin("1005", "admin", "3", "admin@example.com");
        UpLoadActivity hub = Robolectric.buildActivity(UpLoadActivity.class).setup().get();
        View refused = hub.findViewById(R.id.ll_norenzheng);
        waitUntil("certification answer", () -> refused.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, hub.findViewById(R.id.ll_upload).getVisibility());
    }
}
