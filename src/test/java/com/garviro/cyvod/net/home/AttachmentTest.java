/*
 * Opens the fourth bottom tab of the main screen, scrolls its post feed until a row shows a
 * visible attachment, and taps that attachment. The test then checks that the attachment screen
 * received the file's relative path as the url extra and waits for the toast that reports the
 * PDF's pages as loaded.
 */
package com.garviro.cyvod.net.home;

import static com.garviro.cyvod.net.home.HomeSteps.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.TestSupport;
import com.garviro.cyvod.net.activity.FujianShowActivity;
import com.garviro.cyvod.net.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A post's PDF attachment (FujianShowActivity), opened from the circle tab's feed. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentTest extends TestSupport {

    @Test
    public void theAttachmentOfAPostShowsItsPdf() {
        MainActivity main = start();
        ((ViewGroup) main.findViewById(R.id.bottomTabView)).getChildAt(3).performClick();
        RecyclerView feed = main.findViewById(R.id.recycler_dynamic_circle);
        // Each poll taps the first visible attachment it finds and stops. Otherwise it scrolls
        // half a screen further down, so rows further down get bound before the next check.
        TestSupport.waitUntil("a post with an attachment", () -> {
            for (int i = 0; i < feed.getChildCount(); i++) {
                View attachment = feed.getChildAt(i).findViewById(R.id.ll_fujian);
                if (attachment != null && attachment.getVisibility() == View.VISIBLE) {
                    feed.getChildAt(i).findViewById(R.id.tv_fujian).performClick();
                    return true;
                }
            }
            // Scrolling waits until the adapter is set and at least one row exists, since there is
            // nothing to move before the first page arrives.
            if (feed.getAdapter() != null && feed.getChildCount() > 0) {
                feed.scrollBy(0, feed.getHeight() / 2);
            }
            rows(feed, R.id.tv_fujian);
            return false;
        });
        FujianShowActivity pdf = TestSupport.startNext(FujianShowActivity.class);
        // The extra holds a path relative to the server, not a full URL.
        assertEquals("UploadFile/guide.pdf", pdf.getIntent().getStringExtra("url"));
        TestSupport.waitUntil("pages", () -> ShadowToast.showedToast("加载完成1"));
    }
}
