/*
 * Robolectric tests drive the circle screens against the app's web service: paging of the "more
 * circles" list, a pull-to-refresh while its first page is still loading, creating a private
 * circle and changing its password, password-guarded entry and joining, and a creator removing a
 * member. moreCircles builds CircleMoreActivity for a user id, and enter taps a circle's row and
 * answers the password dialog when one is expected. Screen.call and Screen.rows write or read
 * server data directly, so assertions compare the screens with what the service holds rather than
 * with fixed numbers. Screens that read the logged-in user come after TestSupport.storeLogin, and
 * TestSupport.startNext launches whatever activity the previous tap asked for.
 */
package com.garviro.cyvod.net.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.TestSupport;
import com.garviro.cyvod.net.activity.ChangeCirclePasswordActivity;
import com.garviro.cyvod.net.activity.CircleFollowListActivity;
import com.garviro.cyvod.net.activity.CircleMoreActivity;
import com.garviro.cyvod.net.activity.CircleShowActivity;
import com.garviro.cyvod.net.activity.CreatCircleActivity;
import com.garviro.cyvod.net.activity.MyYinsiActivity;
import com.garviro.cyvod.net.activity.ProtocolActivity;
import com.garviro.cyvod.net.adapter.SearchCircleAdapter;
import com.garviro.cyvod.net.home.HomeSteps;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Circles, their members and passwords. */
@RunWith(RobolectricTestRunner.class)
public class CirclesTest extends TestSupport {

    /** CircleMoreActivity as the circle tab's "more circles" shortcut opens it. */
    private static RecyclerView moreCircles(String userId) {
        // The list reads its user from the "myid" extra; FeedTest checks that the circle tab's
        // shortcut passes the same extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleMoreActivity.class);
        intent.putExtra("myid", userId);
        // setup() takes the activity through create, start and resume so the list is attached and
        // laid out; its context is the activity itself, which later tests cast back to Activity.
        return Robolectric.buildActivity(CircleMoreActivity.class, intent).setup().get().findViewById(R.id.recycler_circle_more);
    }

    /** Enters a circle from the list, answering its password prompt when one comes. */
    private static void enter(RecyclerView circles, String name, String password) {
        // The list fills from an asynchronous answer, so the row is waited for; the tap goes to
        // the row's iv_circle_more view, not to the row.
        Screen.waitForRow(circles, name).findViewById(R.id.iv_circle_more).performClick();
        // A null password means no prompt is expected; otherwise the latest dialog is taken to be
        // the prompt the tap just raised.
        if (password != null) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_enter_password)).setText(password);
            dialog.findViewById(R.id.tv_sure).performClick();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void moreCirclesBringsEachCircleOncePageByPageAndKeepsItsPlace() {
        // Adds a circle created by user 1004 so the list spans more than one page, making the
        // load-more path run.
        Screen.call("CreateCircle", "CircleCreater", "赵六", "CircleState", "0", "CircleName", "新材料", "Description", "新材料研究",
                "PasswordTag", "1", "CreatePassword", "", "CreaterId", "1004");   // one circle more than a page of five
        // The expected total comes from the service with the list's query for user 1002, so the
        // test holds whatever number of circles the data has.
        int total = Screen.rows("SearchCirclePost", "MyStatus", "1002", "SortType", "1").length();
        RecyclerView circles = moreCircles("1002");
        // the list asks for its next page 1 s after it shows its end
        TestSupport.waitUntil("every circle", () -> {
            // Each poll scrolls to the last row shown and advances the main looper 200 ms, so the
            // 1 s delay before the next page passes over about five polls; with six circles and
            // pages of five, the first pass shows 5, and the sixth arrives once a second has been
            // idled at the end.
            int shown = circles.getAdapter() == null ? 0 : circles.getAdapter().getItemCount();
            if (shown > 0) circles.scrollToPosition(shown - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shown >= total;
        });
        // With every circle shown, one more scroll to the end and a further second of idling let
        // any further load-more run to completion; the count must still equal the total, so no
        // page was appended twice.
        circles.scrollToPosition(total - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settleBackgroundWork();
        assertEquals(total, circles.getAdapter().getItemCount());
        // A first visible position above 0 shows the list stayed scrolled down as pages were
        // appended instead of jumping back to the top.
        assertTrue(((LinearLayoutManager) circles.getLayoutManager()).findFirstVisibleItemPosition() > 0);
    }

    @Test
    public void aPullToRefreshBeforeTheFirstPageCameStillBringsTheCircles() throws Exception {
        List<Runnable> held = new ArrayList<>();
        // The executor override stores each AsyncTask's runnable instead of running it, so both
        // the first page's load and the refresh started below stay pending.
        ShadowPausedAsyncTask.overrideExecutor(held::add);   // the first page is still on its way
        RecyclerView circles = moreCircles("1002");
        HomeSteps.refresh(((Activity) circles.getContext()).findViewById(R.id.layout_circle_more_refresh));
        // Restoring the default executor and then running the held runnables in their order on the
        // serial executor lets the first page and the refresh finish one after the other.
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(AsyncTask.SERIAL_EXECUTOR::execute);
        // The list must still end up showing a circle from the data, so a refresh that came before
        // the first page did not leave it empty.
        Screen.waitForRow(circles, "智能制造");
    }

    @Test
    public void createdPrivateCircleShowsItsPasswordToItsCreatorWhoChangesIt() {
        // Logs in as user 1003, whom the circle created here belongs to, so that user later sees
        // its password.
        TestSupport.storeLogin("1003", "王五", "2", "wangwu@example.com");
        CreatCircleActivity create = Robolectric.buildActivity(CreatCircleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreatCircleActivity.class)).setup().get();
        // The privacy and agreement links must each start their own activity; startNext launches
        // it and fails if another kind was asked for.
        create.findViewById(R.id.tv_login_yinsi1).performClick();
        TestSupport.startNext(MyYinsiActivity.class);
        create.findViewById(R.id.tv_about_us_agreement1).performClick();
        TestSupport.startNext(ProtocolActivity.class);
        ((EditText) create.findViewById(R.id.et_circle_name)).setText("量子计算");
        ((EditText) create.findViewById(R.id.et_about_description)).setText("量子计算研究交流");
        // Choosing rb_2 raises a dialog that asks for the password twice.
        create.findViewById(R.id.rb_2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.choosepage_edittext)).setText("1357");
        ((EditText) dialog.findViewById(R.id.choosepage_edittext2)).setText("1375");
        // Two entries that differ (1357 and 1375) are refused with a toast and the dialog stays
        // open, so the same fields are filled again below.
        dialog.findViewById(R.id.choosepage_sure).performClick();
        assertEquals("您两次输入的口令不一致，请重新输入！", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.choosepage_edittext2)).setText("1357");
        dialog.findViewById(R.id.choosepage_sure).performClick();
        // Creating finishes the activity only after the service answers, hence the wait on
        // isFinishing before the success toast is read.
        create.findViewById(R.id.tv_creat).performClick();
        TestSupport.waitUntil("the circle created", create::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // The creator enters without a prompt, so no password is passed.
        enter(moreCircles("1003"), "量子计算", null);
        CircleShowActivity show = TestSupport.startNext(CircleShowActivity.class);
        // The circle page shows the creator the password chosen at creation.
        assertEquals("圈子密码为：1357", text(show, R.id.tv_password_show));
        show.findViewById(R.id.iv_change_password).performClick();
        ChangeCirclePasswordActivity change = TestSupport.startNext(ChangeCirclePasswordActivity.class);
        ((EditText) change.findViewById(R.id.et_new_password)).setText("2468");
        change.findViewById(R.id.tv_save).performClick();
        TestSupport.waitUntil("the password changed", change::isFinishing);

        // A fresh list is built so the circle page read afterwards reflects the changed password.
        RecyclerView circles = moreCircles("1003");
        Activity more = (Activity) circles.getContext();
        ((EditText) more.findViewById(R.id.et_search_circle)).setText("量子");
        more.findViewById(R.id.tv_search_circle_enter).performClick();
        // The search swaps in a SearchCircleAdapter; waiting for that adapter, not for a row,
        // keeps the test from tapping a row of the old, unfiltered list.
        TestSupport.waitUntil("the search answer", () -> circles.getAdapter() instanceof SearchCircleAdapter);
        enter(circles, "量子计算", null);
        assertEquals("圈子密码为：2468", text(TestSupport.startNext(CircleShowActivity.class), R.id.tv_password_show));
    }

    @Test
    public void privateCircleRefusesAWrongPasswordAndLetsItsMembersIn() {
        TestSupport.storeLogin("1002", "李四", "1", "lisi@example.com");
        RecyclerView circles = moreCircles("1002");
        // A wrong password gives a toast and, checked by the assertNull below, starts no activity.
        enter(circles, "智能制造", "1234");
        assertEquals("您输入的口令不正确！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The right password opens the circle page, whose posts load asynchronously.
        enter(circles, "智能制造", "8888");
        CircleShowActivity show = TestSupport.startNext(CircleShowActivity.class);
        assertEquals("智能制造", text(show, R.id.tv_circle_show_name));
        Screen.waitForRow(show.findViewById(R.id.recycler_circle_show), "产线改造方案");

        // a member enters without the password
        Screen.waitForRow(show.findViewById(R.id.recycler_circle_show), "+关注").findViewById(R.id.tv_circle_follow).performClick();
        // Once the follow button has been tapped and the join confirmed by toast, entering again
        // with no password shows that a member skips the prompt, and the button now offers to
        // cancel the follow.
        TestSupport.waitUntil("joined", () -> ShadowToast.showedToast("关注成功"));
        enter(moreCircles("1002"), "智能制造", null);
        assertEquals("取消关注", text(TestSupport.startNext(CircleShowActivity.class), R.id.tv_circle_follow));
    }

    @Test
    public void creatorRemovesAMemberWhoThenFindsTheCircleClosed() {
        // PasswordTag "0" with password 5555 gives a circle that prompts, as the removed member's
        // entry at the end shows.
        Screen.call("CreateCircle", "CircleCreater", "赵六", "CircleState", "0", "CircleName", "传感器", "Description", "传感器技术",
                "PasswordTag", "0", "CreatePassword", "5555", "CreaterId", "1004");
        // The circle's id is read back from the service by its name, for the join and member-list
        // calls.
        String circleId = Screen.rows("SearchCirclePost", "CircleName", "传感器").optJSONObject(0).optString("CircleId");
        // The web method's "d" holds a JSON-encoded string, so its answer carries the quotes.
        assertEquals("\"True\"", Screen.call("SetCircleFollow", "CircleId", circleId, "UserId", "1002"));

        // Logs in as the circle's creator, user 1004.
        TestSupport.storeLogin("1004", "赵六", "0", "zhaoliu@example.com");
        enter(moreCircles("1004"), "传感器", null);
        CircleShowActivity own = TestSupport.startNext(CircleShowActivity.class);
        // the creator can't leave the circle: the button goes back to what it was
        TextView follow = Screen.waitForRow(own.findViewById(R.id.recycler_circle_show), "取消关注").findViewById(R.id.tv_circle_follow);
        follow.performClick();
        // The service refuses the creator's leaving; the assertion after the toast checks the
        // button text was put back.
        TestSupport.waitUntil("refused", () -> ShadowToast.showedToast("取消关注失败"));
        assertEquals("取消关注", follow.getText().toString());
        own.findViewById(R.id.iv_circle_private).performClick();
        CircleFollowListActivity members = TestSupport.startNext(CircleFollowListActivity.class);
        RecyclerView list = members.findViewById(R.id.recycler_follow_more);
        View member = Screen.waitForRow(list, "李四");
        // Idling the looper a second fires the member list's load-more; the wall-clock wait after
        // it gives that request one real second to answer before the count is compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the list's load-more, 1 s after it shows its end
        long loaded = System.currentTimeMillis() + 1000;
        TestSupport.waitUntil("load-more", () -> System.currentTimeMillis() > loaded);
        // The member count must match the service's member list, so the load-more appended nothing
        // twice.
        assertEquals(Screen.rows("SearchCircleUser", "CircleId", circleId).length(), list.getAdapter().getItemCount());
        member.findViewById(R.id.tv_cancel_follow).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil("the member removed", () -> ShadowToast.showedToast("移除好友成功"));
        TestSupport.waitUntil("the list without the member", () -> !Screen.shows(list, "李四"));

        // Back as the removed user 1002, who is now prompted for the password.
        TestSupport.storeLogin("1002", "李四", "1", "lisi@example.com");
        enter(moreCircles("1002"), "传感器", "5555");
        CircleShowActivity closed = TestSupport.startNext(CircleShowActivity.class);
        // The page is taken as the removed-member layout once iv_back_follow exists in it.
        TestSupport.waitUntil("the removed-member page", () -> closed.findViewById(R.id.iv_back_follow) != null);
        // The same join call that answered "True" at the start now answers "False".
        assertEquals("\"False\"", Screen.call("SetCircleFollow", "CircleId", circleId, "UserId", "1002"));
    }
}
