/*
 * Drives the evaluation-task screens under Robolectric for a user saved with storeLogin, and
 * checks the screens, toasts and lists they produce. Each test opens the task hub and follows one
 * path: grading an open task until it shows in the done list, being refused after a deadline, or
 * finding no task at all. The helpers chain screens by clicking a view and then building whatever
 * activity the app started, using startNext. Lists fill after the click rather than at once, so
 * every adapter is read only after a waitUntil poll.
 */
package com.garviro.cyvod.net.me;

import static com.garviro.cyvod.net.TestSupport.startNext;
import static com.garviro.cyvod.net.TestSupport.storeLogin;
import static com.garviro.cyvod.net.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.TestSupport;
import com.garviro.cyvod.net.activity.MyAssignDownActivity;
import com.garviro.cyvod.net.activity.MyAssignGradeActivity;
import com.garviro.cyvod.net.activity.MyAssignTodoActivity;
import com.garviro.cyvod.net.activity.MyAssignmentActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Evaluation tasks over SOAP (MyAssignmentActivity, opened from the Me tab's 我的任务 row or from its manifest entry). */
@RunWith(RobolectricTestRunner.class)
public class AssignmentTest extends TestSupport {

    /**
     * Only peeks at the started-activity queue, so the intent stays there for the caller's
     * startNext to consume. It polls rather than checking once because the start can come later
     * than the click.
     */
    private static void clickAndWaitForNext(Activity activity, int id) {
        activity.findViewById(id).performClick();
        waitUntil("next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    /**
     * The tests treat a set adapter as the sign that the task list has loaded. Reading getAdapter
     * before that would give null.
     */
    private static ListView loadedList(Activity activity) {
        ListView list = activity.findViewById(R.id.lv_assiginto);
        waitUntil("task list", () -> list.getAdapter() != null);
        return list;
    }

    /** The task row's number, as the list shows it, tapped: opens the grading screen of that task. */
    private static MyAssignGradeActivity openFirstTask(MyAssignTodoActivity todo) {
        // Requires at least one row. Row 0 is built straight from the adapter, so no layout pass
        // of the ListView is needed, and its number view carries the click that starts the grading
        // screen.
        ListView list = loadedList(todo);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_num).performClick();
        return startNext(MyAssignGradeActivity.class);
    }

    @Test
    public void gradeAnOpenTaskThenItIsListedAsDone() {
        // User 1001 with role "0" has an open task that can still be graded.
        storeLogin("1001", "张三", "0", "zhangsan@example.com");
        // Reaches the hub through the Me tab's row as a user would; the other tests build
        // MyAssignmentActivity directly.
        MyAssignmentActivity start = MeTabTest.open(MeTabTest.meTab("张三"), R.id.ll_first_assignment, MyAssignmentActivity.class);
        clickAndWaitForNext(start, R.id.tv_todo);
        MyAssignGradeActivity grade = openFirstTask(startNext(MyAssignTodoActivity.class));
        // Captured before grading because the done list is later matched by rows that start with
        // this category text.
        String task = ((TextView) grade.findViewById(R.id.tv_assign_category)).getText().toString();

        ((RatingBar) grade.findViewById(R.id.ratingbar)).setRating(4.5f);
        ((RatingBar) grade.findViewById(R.id.rb_fit)).setRating(4f);
        // The fit label follows the fit rating: setting 4 must produce this text before the form
        // is submitted.
        assertEquals("符合", ((TextView) grade.findViewById(R.id.tv_fit)).getText().toString());
        // A successful submit starts another screen, so the wait is on that start and the toast is
        // read afterwards.
        clickAndWaitForNext(grade, R.id.bt_assign_submit);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());

        // The screen started after submitting is the task hub again, built from the queued intent.
        MyAssignmentActivity again = startNext(MyAssignmentActivity.class);
        clickAndWaitForNext(again, R.id.tv_done);
        ListView done = loadedList(startNext(MyAssignDownActivity.class));
        boolean listed = false;
        // Any row may be the graded one, so the check is OR-ed over all rows instead of a fixed
        // index. The ratings 4.5f and 4f must appear as "4.5" and "4.0", which is how Java prints
        // these floats.
        for (int i = 0; i < done.getAdapter().getCount(); i++) {
            String row = done.getAdapter().getItem(i).toString();
            listed |= row.startsWith(task) && row.contains("评分 4.5") && row.contains("符合程度 4.0");
        }
        assertTrue("graded task in the done list", listed);
    }

    @Test
    public void anExpiredTaskIsNotGraded() {
        // User 1003 with role "2" is expected to have a first open task whose deadline has passed.
        storeLogin("1003", "王五", "2", "wangwu@example.com");
        MyAssignmentActivity start = Robolectric.buildActivity(MyAssignmentActivity.class).setup().get();
        clickAndWaitForNext(start, R.id.tv_todo);
        MyAssignGradeActivity grade = openFirstTask(startNext(MyAssignTodoActivity.class));
        ((RatingBar) grade.findViewById(R.id.ratingbar)).setRating(3f);
        ((RatingBar) grade.findViewById(R.id.rb_fit)).setRating(3f);
        // The refusal is asserted straight after the click, so it must be shown at once and
        // without starting any screen.
        grade.findViewById(R.id.bt_assign_submit).performClick();
        assertEquals("截止时间已过", ShadowToast.getTextOfLatestToast());

        // Clears earlier toasts so that the wait below ends only on the answer to the done-list
        // click.
        ShadowToast.reset();
        start.findViewById(R.id.tv_done).performClick();
        // With no finished task the answer is a toast. The peek leaves the queue untouched, so
        // assertNull proves that nothing was started.
        waitUntil("answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您还没有已完成任务哦！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void noOpenTaskIsSaidAndAnEmptyListStaysEmpty() {
        storeLogin("1004", "赵六", "0", "zhaoliu@example.com");
        MyAssignmentActivity start = Robolectric.buildActivity(MyAssignmentActivity.class).setup().get();
        // Clicked directly, because clickAndWaitForNext would wait for a screen start that never
        // comes here.
        start.findViewById(R.id.tv_todo).performClick();
        waitUntil("answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您还没有待完成任务哦！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // the list itself, opened for a user without open tasks, shows no row
        Intent intent = new Intent(start, MyAssignTodoActivity.class).putExtra("musicname", "zhaoliu@example.com");
        // The list screen is opened directly, with the user's email in the musicname extra.
        // loadedList still sees an adapter, so the check is for zero rows rather than for a
        // missing adapter.
        ListView list = loadedList(Robolectric.buildActivity(MyAssignTodoActivity.class, intent).setup().get());
        assertEquals(0, list.getAdapter().getCount());
    }
}
