/*
 * Runs the app under Robolectric from its manifest launcher activity and checks four flows: a
 * first login through the four tabs to the chat connection, the update offer and download when the
 * server reports a higher version, each entry of the publish popup, and logout followed by a
 * second user's login. `launch` is the shared entry: it resolves the launcher class, lets its
 * timed step run, and returns the MainActivity that follows. Preferences are read back through
 * `prefs`. The version property set by the update test is cleared after every test.
 */
package com.garviro.cyvod.net.start;

import static com.garviro.cyvod.net.TestSupport.startNext;
import static com.garviro.cyvod.net.TestSupport.storeLogin;
import static com.garviro.cyvod.net.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.TestSupport;
import com.garviro.cyvod.net.activity.CManufacturingActivity;
import com.garviro.cyvod.net.activity.CreatCircleActivity;
import com.garviro.cyvod.net.activity.DemandListActivity;
import com.garviro.cyvod.net.activity.DemandPublishActivity;
import com.garviro.cyvod.net.activity.DynamicPublishActivity;
import com.garviro.cyvod.net.activity.IndexMoreActivity;
import com.garviro.cyvod.net.activity.LoginActivity;
import com.garviro.cyvod.net.activity.MOSTActivity;
import com.garviro.cyvod.net.activity.MainActivity;
import com.garviro.cyvod.net.activity.MoreClassificationActivity;
import com.garviro.cyvod.net.activity.TalkPublishActivity;
import com.garviro.cyvod.net.activity.UpLoadActivity;
import com.garviro.cyvod.net.activity.UpLoadZixunActivity;
import com.garviro.cyvod.net.im.ConnectionManager;
import com.garviro.cyvod.net.utils.BottomTabView;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The app's start (the manifest's launcher activity), login, tabs, update check, publish popup, logout. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends TestSupport {

    /**
     * The launcher activity as Android starts it (the manifest's MAIN/LAUNCHER entry, the start screen),
     * then MainActivity, which it opens after its moment.
     */
    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the package manager's launch intent, so the test follows whichever
        // activity the manifest marks MAIN/LAUNCHER rather than naming it.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity start = Robolectric.buildActivity(launcher, intent).setup().get();
        // Advances the main looper by 2 s of virtual time so the start screen's delayed step runs;
        // it must have finished by then, and `startNext` then takes up MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(start.isFinishing());
        return startNext(MainActivity.class);
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The log line MainActivity writes once SearchVersion's answer is parsed and handed to its handler. */
    static void waitForVersionAnswer() {
        // Polls the logs under tag "MainActivity" until a message starts with "AndroidURL:", so
        // callers wait for the parsed answer rather than for a fixed time.
        waitUntil("SearchVersion answer", () -> ShadowLog.getLogsForTag("MainActivity").stream()
                .anyMatch(l -> l.msg.startsWith("AndroidURL:")));
    }

    @After
    public void clearVersion() {
        // Runs after every test so a version code set by one test never reaches another that calls
        // `launch`.
        System.clearProperty("stubserver.versionCode");
    }

    @Test
    public void loginFromTheLauncherThenTheFourTabsAndChat() throws Exception {
        Activity start = launch();
        // No login is stored here, so the test expects MainActivity to finish at once and
        // LoginActivity to be the next screen.
        assertTrue(start.isFinishing());
        LoginActivity login = startNext(LoginActivity.class);
        logIn(login, "张三", "123456");
        waitUntil("login", login::isFinishing);
        // Login must fill the "info" preferences with the user's id, name, type and email; later
        // tests read the same file, and logout must empty it.
        assertEquals("1001", prefs("info").getString("id", null));
        assertEquals("张三", prefs("info").getString("UserName", null));
        assertEquals("0", prefs("info").getString("userType", null));
        assertEquals("zhangsan@example.com", prefs("info").getString("email", null));

        MainActivity main = startNext(MainActivity.class);
        BottomTabView tabs = main.findViewById(R.id.bottomTabView);
        String[] titles = {"首页", "聊天", null, "圈子", "我的"};   // the publish button sits in the middle
        assertEquals(titles.length, tabs.getChildCount());
        ViewPager pager = main.findViewById(R.id.viewPager);
        // `i` walks every child of the tab bar while `page` only counts real tabs, so the null
        // slot is skipped. For example, 圈子 at i=3 must select page 2 and 我的 at i=4 page 3.
        for (int i = 0, page = 0; i < titles.length; i++) {
            View child = tabs.getChildAt(i);
            if (titles[i] == null) {
                assertFalse(child instanceof BottomTabView.TabItemView);
                continue;
            }
            // A tab item's child 1 is read as its title; the cast fails if the item's layout
            // changes.
            assertEquals(titles[i], ((TextView) ((ViewGroup) child).getChildAt(1)).getText().toString());
            child.performClick();
            assertEquals(page++, pager.getCurrentItem());
        }
        TextView name = main.findViewById(R.id.tv_first_login);
        waitUntil("my name on the 我的 tab", () -> "张三".equals(name.getText().toString()));

        // The chat connection is made after login without user action, so the test waits for it;
        // its user must begin with the stored id 1001.
        waitUntil("chat login", ConnectionManager::isConnected);
        assertTrue(ConnectionManager.getConnection().getUser().startsWith("1001@im.example"));
    }

    @Test
    public void aHigherServerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
        // A stored login makes the start go straight to MainActivity without the login screen.
        storeLogin("1005", "admin", "3", "admin@example.com");
        // Setting stubserver.versionCode to 2 is what this test relies on to bring up the update
        // offer; the @After method clears it.
        System.setProperty("stubserver.versionCode", "2");
        launch();
        waitUntil("update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本，是否立即更新？", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive click queues its work on the main looper; idling lets the progress dialog
        // appear before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        waitUntil("download", () -> !progress.isShowing());
        // the downloaded archive (target/app.ap_, unsigned) is not signed as this app: it is deleted and
        // not handed to the installer (Robolectric can't verify APK signatures at all, see README)
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.equals("apk signature mismatch")));
        // Drains every activity start recorded so far; none may be an ACTION_VIEW, which the app
        // would use to hand the archive over.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_VIEW, i.getAction());
        }
    }

    @Test
    public void eachEntryOfThePublishPopupOpensItsScreen() throws Exception {
        storeLogin("1001", "张三", "0", "zhangsan@example.com");
        Activity main = launch();
        // Child 2 of the tab bar is the publish button, not a tab.
        View publish = ((ViewGroup) main.findViewById(R.id.bottomTabView)).getChildAt(2);
        int[] entries = {R.id.iv_talk, R.id.iv_creatcircle, R.id.iv_gongxu, R.id.iv_friend, R.id.iv_zixun,
                R.id.iv_chengguo, R.id.iv_publish_hightechnology, R.id.iv_gaoduanchengguo, R.id.iv_more,
                R.id.iv_publish_gongxu, R.id.iv_publish_manufacturing, R.id.iv_publish_most, R.id.iv_video};
        Class<?>[] screens = {TalkPublishActivity.class, CreatCircleActivity.class, DemandPublishActivity.class,
                DynamicPublishActivity.class, UpLoadZixunActivity.class, IndexMoreActivity.class,
                IndexMoreActivity.class, IndexMoreActivity.class, MoreClassificationActivity.class,
                DemandListActivity.class, CManufacturingActivity.class, MOSTActivity.class, UpLoadActivity.class};
        // Index-aligned with `entries` and `screens`. A null tag skips the check; a non-null one,
        // including the empty string at index 9, must equal the "tagsname" value in the "标签名"
        // bundle.
        String[] tags = {null, null, null, null, null, "成果动态", "院士论坛", "高端成果", null, "", null, null, null};
        for (int i = 0; i < entries.length; i++) {
            // Each entry's click closes the popup, so it is opened again every round and the
            // latest popup is fetched fresh.
            publish.performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(entries[i]).performClick();
            assertFalse(popup.isShowing());
            Activity screen = startNext(screens[i].asSubclass(Activity.class));
            if (tags[i] != null) {
                assertEquals(tags[i], screen.getIntent().getBundleExtra("标签名").getString("tagsname"));
            }
        }
    }

    /** The chat connection's user stays the given one (or none) for 2.5 s: more than two rounds of imLogin's loop. */
    static void chatStays(String user) throws InterruptedException {
        // Uses wall-clock time, not looper time, checking every 50 ms while draining the main
        // looper.
        for (long end = System.currentTimeMillis() + 2500; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            // Compares only the part before the first '/', or null when disconnected, so any
            // change of user or a reconnect within the window fails the assertion.
            assertEquals(user, ConnectionManager.isConnected() ? ConnectionManager.getConnection().getUser().split("/")[0] : null);
        }
    }

    @Test
    public void logoutEndsTheLoginAndTheChatThenAnotherUserLogsIn() throws Exception {
        launch();
        LoginActivity login = startNext(LoginActivity.class);
        logIn(login, "admin", "admin123");
        waitUntil("login", login::isFinishing);
        Activity main = startNext(MainActivity.class);
        waitUntil("chat login", ConnectionManager::isConnected);
        ((ViewGroup) main.findViewById(R.id.bottomTabView)).getChildAt(4).performClick();
        main.findViewById(R.id.ll_first_quit).performClick();
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        // Logout must clear both the login preferences and the chat login preferences.
        assertTrue(prefs("info").getAll().isEmpty());
        assertTrue(prefs("imLoginInfo").getAll().isEmpty());
        // Checks that the chat stays down for 2.5 s after logout.
        chatStays(null);
        assertTrue(main.isFinishing());
        login = startNext(LoginActivity.class);
        // LoginActivity must be started with FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((login.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        logIn(login, "张三", "123456");
        waitUntil("login", login::isFinishing);
        waitUntil("chat login", ConnectionManager::isConnected);
        // After the second login the chat must connect as user 1001 and stay that user; this
        // catches the earlier admin session coming back.
        chatStays("1001@im.example");
    }
}
