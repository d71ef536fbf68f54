/*
 * Exercises MainActivity's Me tab and the screens its rows open. It also supplies meTab and open,
 * which ProfileTest and AssignmentTest reuse. meTab builds the main activity, selects the tab by
 * its caption, waits for the stored user's name, and then clears queued starts, so a later open
 * finds only what its own click started. The tests cover points, about, settings and favourites,
 * identity certification for a personal user, and its refusal for a user of role "1".
 */
package com.garviro.cyvod.net.me;

import static com.garviro.cyvod.net.TestSupport.startNext;
import static com.garviro.cyvod.net.TestSupport.storeLogin;
import static com.garviro.cyvod.net.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.TestSupport;
import com.garviro.cyvod.net.activity.IndentificationActivity;
import com.garviro.cyvod.net.activity.MainActivity;
import com.garviro.cyvod.net.activity.MyAboutUsActivity;
import com.garviro.cyvod.net.activity.MyCyBrownieActivity;
import com.garviro.cyvod.net.activity.MySetActivity;
import com.garviro.cyvod.net.activity.MySubActivity;
import com.garviro.cyvod.net.activity.UpLoadActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Me tab (MainActivity's fourth tab) and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends TestSupport {

    /** The app started logged in, on its fourth tab (我的), once the tab shows the user's name. */
    static MainActivity meTab(String name) {
        // Built without a waiting step, so the tab's content fills in asynchronously; the name
        // wait below covers that.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.bottomTabView);
        // Each bottom tab is expected to hold its caption as child 1. Children of another shape
        // are skipped, and the one captioned 我的 is clicked. If none matches, no tab is clicked.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            if (tab instanceof ViewGroup && ((ViewGroup) tab).getChildAt(1) instanceof TextView
                    && ((TextView) ((ViewGroup) tab).getChildAt(1)).getText().toString().equals("我的")) {
                tab.performClick();
            }
        }
        TextView login = main.findViewById(R.id.tv_first_login);
        // The stored user's name showing here means the tab has loaded the login.
        waitUntil("name on the Me tab", () -> login.getText().toString().equals(name));
        // Discards any starts queued while the app launched and the tab was opened, which would
        // otherwise be what the next startNext picks up.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        // Clicks the view, then returns the screen built by startNext from the start that the
        // click queued.
        from.findViewById(id).performClick();
        return startNext(screen);
    }

    @Test
    public void meTabShowsTheUserAndOpensPointsAboutSettingsAndCollection() {
        storeLogin("1001", "张三", "0", "zhangsan@example.com");
        MainActivity main = meTab("张三");

        // The points screen fills its score asynchronously; for user 1001 the expected value is
        // 820.
        TextView points = open(main, R.id.ll_first_CyBrownie, MyCyBrownieActivity.class).findViewById(R.id.tv_brownie_score);
        waitUntil("points", () -> points.getText().toString().equals("820"));
        // About and settings are only opened, which checks that each row starts its own screen.
        open(main, R.id.ll_first_our, MyAboutUsActivity.class);
        open(main, R.id.ll_first_set, MySetActivity.class);

        RecyclerView favourites = open(main, R.id.tv_my_collection, MySubActivity.class).findViewById(R.id.recycler_view_more_mysub);
        // The title is set at once, while the items arrive later. The wait below needs both a
        // positive item count and at least one laid-out child, so it ends only once rows are
        // really shown.
        assertEquals("我的收藏", ((TextView) ((Activity) favourites.getContext()).findViewById(R.id.tv_tagname_mysub)).getText().toString());
        waitUntil("favourites", () -> favourites.getAdapter().getItemCount() > 0 && favourites.getChildCount() > 0);
    }

    @Test
    public void identityIsCertifiedFromTheMeTabAndUploadWaitsForTheReview() {
        storeLogin("1004", "赵六", "0", "zhaoliu@example.com");
        MainActivity main = meTab("赵六");
        // The certification screen settles in one of two states: the form is visible, or the
        // status shows that a review is pending. The service may already hold a pending submission
        // for this user, so either state is accepted.
        IndentificationActivity identity = open(main, R.id.ll_first_identification, IndentificationActivity.class);
        TextView state = identity.findViewById(R.id.tv_audit);
        waitUntil("certification state", () -> identity.findViewById(R.id.ll_audit_form).getVisibility() == View.VISIBLE
                || state.getText().toString().equals("认证审核中"));
        // The form is filled only when it is shown. A name without an ID number is refused at once
        // with a toast, and a filled ID number submits, turns the status to pending and hides the
        // form.
        if (identity.findViewById(R.id.ll_audit_form).getVisibility() == View.VISIBLE) {
            ((EditText) identity.findViewById(R.id.et_realname)).setText("赵六");
            identity.findViewById(R.id.bt_audit_submit).performClick();
            assertEquals("身份证号不能为空！", ShadowToast.getTextOfLatestToast());
            ((EditText) identity.findViewById(R.id.et_idcard)).setText("41010219900101123X");
            identity.findViewById(R.id.bt_audit_submit).performClick();
            waitUntil("submitted", () -> state.getText().toString().equals("认证审核中"));
            assertEquals(View.GONE, identity.findViewById(R.id.ll_audit_form).getVisibility());
        }
        // For the same user the upload hub shows its not-certified panel, so a pending review does
        // not yet allow uploads.
        UpLoadActivity upload = Robolectric.buildActivity(UpLoadActivity.class).setup().get();
        waitUntil("upload refused", () -> upload.findViewById(R.id.ll_norenzheng).getVisibility() == View.VISIBLE);
    }

    @Test
    public void identityIsOnlyForPersonalUsers() {
        // Role "1" is not a personal user. Tapping the identification row only shows a toast
        // pointing to the desktop site, and getNextStartedActivity returns null because nothing
        // was started.
        storeLogin("1002", "李四", "1", "lisi@example.com");
        MainActivity main = meTab("李四");
        main.findViewById(R.id.ll_first_identification).performClick();
        assertEquals("高校/企业用户、领域专家请到桌面网站认证", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
