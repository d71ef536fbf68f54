package com.garviro.cyvod.net.me;

import static com.garviro.cyvod.net.TestSupport.startNext;
import static com.garviro.cyvod.net.TestSupport.storeLogin;
import static com.garviro.cyvod.net.TestSupport.waitUntil;
import static com.garviro.cyvod.net.me.MeTabTest.meTab;
import static com.garviro.cyvod.net.me.MeTabTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.TestSupport;
import com.garviro.cyvod.net.activity.ImagePreviewActivity;
import com.garviro.cyvod.net.activity.MainActivity;
import com.garviro.cyvod.net.activity.MyInformationActivity;
import com.garviro.cyvod.net.activity.MyNameActivity;
import com.garviro.cyvod.net.activity.MyRightActivity;
import com.garviro.cyvod.net.activity.MySetActivity;
import com.garviro.cyvod.net.activity.MySetPictureActivity;
import com.garviro.cyvod.net.activity.StartActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** My profile (avatar, rename) and the settings pages, from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends TestSupport {

    /** The profile as the Me tab's avatar opens it, once it shows the user. */
    private static ActivityController<MyInformationActivity> profile(MainActivity main, String name) {
        main.findViewById(R.id.civ_my_first_userhead).performClick();
        // getNextStartedActivity consumes the queued intent; the profile is built under a
        // controller instead of startNext, so the test keeps its lifecycle in hand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyInformationActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MyInformationActivity> info = Robolectric.buildActivity(MyInformationActivity.class, intent).setup();
        TextView shown = info.get().findViewById(R.id.tv_info_name1);
        // The profile fills in after setup, so its name is polled until it equals the expected
        // one.
        waitUntil("profile", () -> shown.getText().toString().equals(name));
        return info;
    }

    /** The rename screen, opened from the profile's name, with the new name confirmed. */
    private static MyNameActivity rename(MyInformationActivity info, String name) {
        MyNameActivity rename = open(info, R.id.iv_info_name1, MyNameActivity.class);
        ((EditText) rename.findViewById(R.id.et_myname)).setText(name);
        // What follows the confirm click is left to the caller: a toast for an empty name, or the
        // screen finishing once the service accepts the name.
        rename.findViewById(R.id.iv_myname_yes).performClick();
        return rename;
    }

    @Test
    public void profileShowsTheUserTheFullAvatarAndTakesANewName() {
        storeLogin("1003", "王五", "2", "wangwu@example.com");
        ActivityController<MyInformationActivity> controller = profile(meTab("王五"), "王五");
        MyInformationActivity info = controller.get();
        // For user 1003 the expected values are score 3200, a star drawable at level 4 and the
        // expert role text. The level checks the drawable's state, not any text.
        assertEquals("3200", ((TextView) info.findViewById(R.id.tv_info_score)).getText().toString());
        assertEquals(4, ((ImageView) info.findViewById(R.id.iv_person_star)).getDrawable().getLevel());
        assertEquals("专家用户", ((TextView) info.findViewById(R.id.tv_info_role)).getText().toString());

        // The avatar opens a preview pager that holds exactly one page.
        ViewPager avatar = open(info, R.id.iv_info_head, ImagePreviewActivity.class).findViewById(R.id.imageBrowseViewPager);
        assertEquals(1, avatar.getAdapter().getCount());

        // nanoTime modulo 10000 gives a suffix from 0 to 9999, so the name differs between runs; a
        // nanoTime ending in 12345 gives the suffix 2345.
        String newName = "王五" + System.nanoTime() % 10000;
        // Paused as it would be under the rename screen, so that the resume below makes the
        // profile reload.
        controller.pause();
        MyNameActivity done = rename(info, "");
        // An empty name is refused with a toast and the rename screen stays open, so the same
        // screen is reused for the real name.
        assertEquals("您的用户名称不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) done.findViewById(R.id.et_myname)).setText(newName);
        done.findViewById(R.id.iv_myname_yes).performClick();
        try {
            // The rename screen finishing is the sign that the service accepted the new name.
            waitUntil("renamed", done::isFinishing);
            assertEquals("修改昵称成功!", ShadowToast.getTextOfLatestToast());
            controller.resume();   // back on the profile, which reloads itself
            // Resuming the profile queues a new start of MyInformationActivity, and the new name
            // is read from that fresh instance.
            TextView shown = startNext(MyInformationActivity.class).findViewById(R.id.tv_info_name1);
            waitUntil("new name", () -> shown.getText().toString().equals(newName));
        } finally {
            // Runs even if a check above failed. A rename screen built with the new name in the
            // username extra sets the original name back and waits until it finishes, so the
            // service has answered before the next test.
            MyNameActivity back = Robolectric.buildActivity(MyNameActivity.class, new Intent().putExtra("username", newName)).setup().get();
            ((EditText) back.findViewById(R.id.et_myname)).setText("王五");
            back.findViewById(R.id.iv_myname_yes).performClick();
            waitUntil("name restored", back::isFinishing);
        }
    }

    @Test
    public void aNameInUseIsRefused() {
        storeLogin("1004", "赵六", "0", "zhaoliu@example.com");
        // The name of user 1001 is already taken, so the rename is refused. showedToast matches
        // any toast shown, not only the latest, and the rename screen must stay open.
        MyNameActivity rename = rename(profile(meTab("赵六"), "赵六").get(), "张三");
        waitUntil("answer", () -> ShadowToast.showedToast("修改昵称失败！"));
        assertTrue(!rename.isFinishing());
    }

    /** The picture that the start screen (the launcher activity) shows. */
    private static int startPicture() {
        // Reads the drawable resource that the start screen's first content view was created from;
        // that resource follows the stored launcher-picture setting.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ImageView picture = (ImageView) ((ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(picture.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void settingsStoreTheLauncherPictureAndOpenTheCopyrightOffices() {
        storeLogin("1001", "张三", "0", "zhangsan@example.com");
        MySetActivity settings = open(meTab("张三"), R.id.ll_first_set, MySetActivity.class);
        GridView pictures = open(settings, R.id.tv_set_picture, MySetPictureActivity.class).findViewById(R.id.gridviewset);
        // Cell 3 is clicked with position and id 3, on a view built from the adapter. It stores
        // bg_new_four as the launcher picture, and the start screen shows it at once.
        pictures.performItemClick(pictures.getAdapter().getView(3, null, pictures), 3, 3);
        assertEquals("启动界面已修改", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.bg_new_four, startPicture());
        // Cell 12 puts the default launcher picture back, and the check confirms that a newly
        // built start screen shows defaultpic again.
        pictures.performItemClick(pictures.getAdapter().getView(12, null, pictures), 12, 12);
        assertEquals("启动界面已恢复默认", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.defaultpic, startPicture());

        MyRightActivity rights = open(settings, R.id.tv_set_right, MyRightActivity.class);
        rights.findViewById(R.id.tv_cn).performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.ncac.gov.cn/", browser.getDataString());
    }
}
