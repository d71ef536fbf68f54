/*
 * Robolectric tests of the circle tab's feed and header, of deleting one's own post, of the tab
 * without a login, and of the feed built from followed users' posts. circleTab builds
 * MainActivity, drops the starts it asks for on its own, and taps the circle tab. Each test first
 * writes a post through Screen.call, then logs a user in and compares what the screen shows with
 * the service's own answers. Host places DynamicFragment alone in an activity, so the tab can be
 * checked with no login stored.
 */
package com.garviro.cyvod.net.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.TestSupport;
import com.garviro.cyvod.net.activity.CircleMoreActivity;
import com.garviro.cyvod.net.activity.CircleMyActivity;
import com.garviro.cyvod.net.activity.CircleShowActivity;
import com.garviro.cyvod.net.activity.MainActivity;
import com.garviro.cyvod.net.activity.MyFollowActivity;
import com.garviro.cyvod.net.activity.TopicListActivity;
import com.garviro.cyvod.net.view.DynamicFragment;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The circle tab and the feed of the users I follow. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest extends TestSupport {

    /** The app's main screen (MainActivity, logged in) on its 圈子 tab. */
    private static Activity circleTab() {
        Application app = RuntimeEnvironment.getApplication();
        // Draining the starts MainActivity asks for on launch leaves startNext and Screen.next to
        // see only starts caused by the test's taps; getChildAt(3) is the fourth tab, counted from
        // zero.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // what the start asked for (the permission request) is not this test's
        while (org.robolectric.Shadows.shadowOf(app).getNextStartedActivity() != null) {
        }
        ((ViewGroup) main.findViewById(R.id.bottomTabView)).getChildAt(3).performClick();
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String first(String method, String key) {
        // Reads the first row the service returns for user 1001 and answers "0" when there is
        // none, so each header figure is checked against the service.
        JSONObject row = Screen.rows(method, "UserId", "1001").optJSONObject(0);
        return row == null ? "0" : row.optString(key);
    }

    @Test
    public void circleTabShowsMyHeaderTheFeedAndItsShortcuts() {
        assertEquals("\"True\"", Screen.call("SetDynamic", "CircleId", "184", "UserId", "1003", "Contents", "圈子页的最新动态", "Images", ""));
        TestSupport.storeLogin("1001", "张三", "0", "zhangsan@example.com");
        Activity main = circleTab();
        RecyclerView feed = main.findViewById(R.id.recycler_dynamic_circle);
        // The header row shows the logged-in user's name, so waiting for it waits for the feed to
        // be built.
        Screen.waitForRow(feed, "张三");
        // The three check-in figures are compared with three separate web methods and must all
        // match in the same poll.
        TestSupport.waitUntil("my check-in days", () -> text(main, R.id.tv_maxcontinuous_days).equals(first("MaxContinuousDays", "continous_day"))
                && text(main, R.id.tv_continuous_days).equals(first("ContinuousDays", "number"))
                && text(main, R.id.tv_cumulative_days).equals(first("CumulativeDays", "number")));
        JSONObject posts = Screen.rows("SearchUserPost", "UserId", "1001").optJSONObject(0);
        TestSupport.waitUntil("my post counts", () -> text(main, R.id.tv_circle_user_show_dynamic_count).equals(posts.optString("dynamiccount"))
                && text(main, R.id.tv_circle_user_show_topic_count).equals(posts.optString("topiccount")));
        // the whole first page shows, its last post too (below the header, above the loading footer)
        String fifth = Screen.rows("SearchDynamic", "PageNo", "0", "PageSize", "5", "UserId", "1001", "DynamicType", "1")
                .optJSONObject(4).optString("DynamicId");
        // Adapter position 5 holds the fifth post because position 0 is the header; the loading
        // footer follows after it.
        feed.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idle();
        TextView fifthId = feed.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.tv_DynamicID);
        // A missing tv_DynamicID is turned into null so the failure shows as a mismatch rather
        // than a NullPointerException.
        assertEquals(fifth, fifthId == null ? null : fifthId.getText().toString());
        Screen.waitForRow(feed, "圈子页的最新动态").findViewById(R.id.tv_circle_name_dynamic).performClick();
        // Screen.next waits for the start, which follows an asynchronous answer rather than the
        // tap itself.
        CircleShowActivity circle = Screen.next(CircleShowActivity.class);
        assertEquals("科普天地", text(circle, R.id.tv_circle_show_name));

        // The header is looked up again, since scrolling may have recycled the view found before.
        View header = Screen.waitForRow(feed, "张三");
        header.findViewById(R.id.ll_circle_more).performClick();
        // The shortcut must pass the logged-in user's id as "myid".
        assertEquals("1001", TestSupport.startNext(CircleMoreActivity.class).getIntent().getStringExtra("myid"));
        header.findViewById(R.id.ll_topic).performClick();
        TestSupport.startNext(TopicListActivity.class);
    }

    @Test
    public void myOwnPostIsDeletedFromMyCircles() {
        // A post written for user 1004 in circle 182, which that user then deletes from the "my
        // circles" page.
        assertEquals("\"True\"", Screen.call("SetDynamic", "CircleId", "182", "UserId", "1004", "Contents", "一条要删掉的动态", "Images", ""));
        TestSupport.storeLogin("1004", "赵六", "0", "zhaoliu@example.com");
        Activity main = circleTab();
        Screen.waitForRow(main.findViewById(R.id.recycler_dynamic_circle), "赵六").findViewById(R.id.ll_my_circle).performClick();
        CircleMyActivity mine = TestSupport.startNext(CircleMyActivity.class);
        Screen.waitForRow(mine.findViewById(R.id.recycler_circle_my), "一条要删掉的动态").findViewById(R.id.delete_dynamic_my).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polls the service until the text is gone from the user's posts; the whole array is
        // searched as one string.
        TestSupport.waitUntil("the post deleted", () -> Screen.rows("SearchDynamic", "UserId", "1004").toString().indexOf("一条要删掉的动态") < 0);
        RecyclerView list = mine.findViewById(R.id.recycler_circle_my);
        // The count check keeps a list caught empty in the middle of its reload from passing.
        TestSupport.waitUntil("my posts without it", () -> list.getAdapter().getItemCount() > 0 && Screen.row(list, "一条要删掉的动态") == null);
    }

    /** The circle tab without a login, hosted as MainActivity's third page. */
    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The frame gets a generated id because a fragment transaction needs a container id;
            // commitNow attaches the fragment at once, so its views exist when setup returns.
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(View.generateViewId());
            setContentView(frame);
            getSupportFragmentManager().beginTransaction().add(frame.getId(), new DynamicFragment()).commitNow();
        }
    }

    @Test
    public void circleTabWithoutALoginShowsTheLoginHintAndNoFeed() {
        // No login is stored in this test, so the tab shows its login hint and the feed never gets
        // an adapter.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        assertEquals(View.VISIBLE, host.findViewById(R.id.ll_circle_nologin).getVisibility());
        RecyclerView feed = host.findViewById(R.id.recycler_dynamic_circle);
        assertNull(feed.getAdapter());
    }

    @Test
    public void postsOfTheUsersIFollowMakeMyFollowFeed() {
        // User 1005 follows user 1002, who has just posted in circle 181; the follow feed must
        // show that post, and its circle name opens that circle.
        assertEquals("\"True\"", Screen.call("SetDynamic", "CircleId", "181", "UserId", "1002", "Contents", "关注的人刚发的动态", "Images", ""));
        assertEquals("\"True\"", Screen.call("SetUserFollow", "FollowUserID", "1002", "UserId", "1005"));
        TestSupport.storeLogin("1005", "admin", "3", "admin@example.com");
        MyFollowActivity follow = Robolectric.buildActivity(MyFollowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyFollowActivity.class)).setup().get();
        RecyclerView feed = follow.findViewById(R.id.recycler_myfollowlist);
        Screen.waitForRow(feed, "关注的人刚发的动态").findViewById(R.id.tv_circle_name_dynamic).performClick();
        CircleShowActivity circle = Screen.next(CircleShowActivity.class);
        assertEquals("人工智能", text(circle, R.id.tv_circle_show_name));
    }
}
