/*
 * Robolectric tests of posting and of a post's detail page: publishing text with two picked
 * pictures into a chosen circle, finding it on the circle page and opening the picture preview,
 * and commenting, liking and following an author, then reopening the post. circle opens a circle
 * page through the "more circles" list for a user who enters it with no password. Pictures come
 * from Screen.pickPictures, the circle from Screen.choose, and the uploaded picture URLs are
 * fetched over HTTP to check that each is served.
 */
package com.garviro.cyvod.net.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.TestSupport;
import com.garviro.cyvod.net.activity.ChooseCircleActivity;
import com.garviro.cyvod.net.activity.CircleMoreActivity;
import com.garviro.cyvod.net.activity.CircleShowActivity;
import com.garviro.cyvod.net.activity.DynamicPublishActivity;
import com.garviro.cyvod.net.activity.DynamicShowActivity;
import com.garviro.cyvod.net.activity.ImagePreviewActivity;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The publish popup's dynamic form and a post's detail page. */
@RunWith(RobolectricTestRunner.class)
public class PostsTest extends TestSupport {

    /** A circle's page, entered from the circle tab's "more circles" list (a circle the user has joined: no password). */
    static CircleShowActivity circle(String userId, String name) {
        // Package-visible so other tests here can reuse it; it answers no password prompt, so only
        // circles the user enters directly can be opened.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleMoreActivity.class);
        intent.putExtra("myid", userId);
        CircleMoreActivity more = Robolectric.buildActivity(CircleMoreActivity.class, intent).setup().get();
        Screen.waitForRow(more.findViewById(R.id.recycler_circle_more), name).findViewById(R.id.iv_circle_more).performClick();
        return TestSupport.startNext(CircleShowActivity.class);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the start's mode (tools/start.sh)
    public void dynamicWithPicturesShowsInItsCircleAndOpensThePreview() throws Exception {
        TestSupport.storeLogin("1002", "李四", "1", "lisi@example.com");
        DynamicPublishActivity publish = Robolectric.buildActivity(DynamicPublishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DynamicPublishActivity.class)).setup().get();
        RecyclerView grid = publish.findViewById(R.id.wrv_dynamic_list);
        // The grid's add tile starts a picker for a result, which Screen.pickPictures answers with
        // two PNG files.
        Screen.waitForRow(grid, "上传图片").findViewById(R.id.ll_icon_layout).performClick();
        Screen.pickPictures(publish, 2);
        // Three items: the two pictures plus the add tile.
        TestSupport.waitUntil("two pictures picked", () -> grid.getAdapter().getItemCount() == 3);
        publish.findViewById(R.id.tv_dynamic_publish_circle).performClick();
        // The circle is chosen in ChooseCircleActivity from the user's followed circles, and its
        // result is handed back to the publish screen.
        Screen.choose(publish, ChooseCircleActivity.class, R.id.recycler_publish_circle_myfollow, "人工智能");
        ((EditText) publish.findViewById(R.id.et_dynamic_publish)).setText("机器视觉检测的两张样图");
        publish.findViewById(R.id.tv_dynamic_publish).performClick();
        TestSupport.waitUntil("published", publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        View row = Screen.waitForRow(circle("1002", "人工智能").findViewById(R.id.recycler_circle_show), "机器视觉检测的两张样图");
        ViewGroup pictures = row.findViewById(R.id.layout_nineTest_circle_show);
        // The post's picture grid holds one view for each uploaded picture.
        assertEquals(2, pictures.getChildCount());
        // Tapping the second picture must open the preview at index 1 of a two-page pager.
        pictures.getChildAt(1).performClick();
        ImagePreviewActivity preview = TestSupport.startNext(ImagePreviewActivity.class);
        ViewPager pager = preview.findViewById(R.id.imageBrowseViewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        ArrayList<String> urls = preview.getIntent().getStringArrayListExtra("imageList");
        // Each preview URL must answer HTTP 200, so the pictures reached the server; the URL is
        // the assertion's message.
        for (String url : urls) {
            assertEquals(url, 200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        }
    }

    @Test
    public void postKeepsItsCommentsLikesAndFollowsOnReopening() {
        // A post by user 1003 in circle 184 with no pictures, opened by user 1004, who has neither
        // liked it nor followed its author yet.
        assertEquals("\"True\"", Screen.call("SetDynamic", "CircleId", "184", "UserId", "1003", "Contents", "科普：光的折射", "Images", ""));
        TestSupport.storeLogin("1004", "赵六", "0", "zhaoliu@example.com");
        View row = Screen.waitForRow(circle("1004", "科普天地").findViewById(R.id.recycler_circle_show), "科普：光的折射");
        // a post without pictures shows none
        assertEquals(0, ((ViewGroup) row.findViewById(R.id.layout_nineTest_circle_show)).getChildCount());
        row.findViewById(R.id.frt_circle_show_dynamic_text_view).performClick();
        // Peeking keeps the start intent without taking it, so startNext still launches it here
        // and the same intent rebuilds the page later.
        Intent opened = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        DynamicShowActivity post = TestSupport.startNext(DynamicShowActivity.class);
        // The author's name arrives asynchronously, so it marks the detail as loaded.
        TestSupport.waitUntil("the post", () -> text(post, R.id.tv_dynamic_show_name).equals("王五"));
        assertEquals(0, ((ViewGroup) post.findViewById(R.id.layout_nineTest_dynamic_show)).getChildCount());
        assertEquals("+关注", text(post, R.id.tv_dymamicshow_follow));

        ((EditText) post.findViewById(R.id.et_dynamic_comment)).setText("讲得很清楚");
        post.findViewById(R.id.bt_dynamic_comment).performClick();
        TestSupport.waitUntil("the comment saved", () -> ShadowToast.showedToast("评论成功"));
        Screen.waitForRow(post.findViewById(R.id.recycler_dynamic_comment), "讲得很清楚");
        post.findViewById(R.id.bt_dynamic_like).performClick();
        // The like count goes from nothing to "1" once the like is saved.
        TestSupport.waitUntil("the like saved", () -> text(post, R.id.tv_dynamic_show_likenum).equals("1"));
        post.findViewById(R.id.tv_dymamicshow_follow).performClick();
        TestSupport.waitUntil("the author followed", () -> ShadowToast.showedToast("关注成功"));

        // A new activity from the same intent loads everything again from the server, so the
        // checks below see saved state, not the first page's views.
        DynamicShowActivity again = Robolectric.buildActivity(DynamicShowActivity.class, opened).setup().get();
        Screen.waitForRow(again.findViewById(R.id.recycler_dynamic_comment), "讲得很清楚");
        TestSupport.waitUntil("the likers", () -> text(again, R.id.like_name_new).equals("赵六"));
        assertEquals("1", text(again, R.id.tv_dynamic_show_likenum));
        assertEquals("取消关注", text(again, R.id.tv_dymamicshow_follow));
        // tv_com_nothing must not be visible once the post has a comment.
        assertTrue(again.findViewById(R.id.tv_com_nothing).getVisibility() != View.VISIBLE);
    }
}
