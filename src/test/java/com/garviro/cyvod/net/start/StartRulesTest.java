/*
 * Checks the rules that starting the app rests on, using StartTest's launch, prefs and
 * waitForVersionAnswer. Login must refuse empty fields and wrong passwords without saving
 * anything, and a login opened from MyFragment returns a result that makes it show the new user.
 * No update dialog may stay shown when the server reports the installed version.
 */
package com.garviro.cyvod.net.start;

import static com.garviro.cyvod.net.TestSupport.logIn;
import static com.garviro.cyvod.net.TestSupport.startNext;
import static com.garviro.cyvod.net.TestSupport.storeLogin;
import static com.garviro.cyvod.net.TestSupport.waitUntil;
import static com.garviro.cyvod.net.start.StartTest.launch;
import static com.garviro.cyvod.net.start.StartTest.prefs;
import static com.garviro.cyvod.net.start.StartTest.waitForVersionAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.TestSupport;
import com.garviro.cyvod.net.activity.LoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the start rests on: what login refuses, its answer to MyFragment, when no update is offered. */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest extends TestSupport {

    @Test
    public void anEmptyFieldOrAWrongPasswordIsRefusedAndNothingStored() throws Exception {
        launch();
        LoginActivity login = startNext(LoginActivity.class);
        // Empty fields are refused at once with a toast, so each toast is checked straight after
        // its click without waiting.
        logIn(login, "张三", "");
        assertEquals("账号和密码不能为空！", ShadowToast.getTextOfLatestToast());
        logIn(login, "", "123456");
        assertEquals("账号和密码不能为空！", ShadowToast.getTextOfLatestToast());

        // A wrong password is refused only after the service answers. The screen stays open, and
        // both preference files stay empty, so a refused login saves nothing.
        logIn(login, "张三", "654321");
        waitUntil("refusal", () -> ShadowToast.showedToast("账号或密码错误！"));
        assertFalse(login.isFinishing());
        assertTrue(prefs("info").getAll().isEmpty());
        assertTrue(prefs("imLoginInfo").getAll().isEmpty());
    }

    /** MyFragment (我的) of a user the service no longer knows offers login and shows who logged in. */
    @Test
    public void loginOpenedByTheMeTabAnswersItWithTheUserId() throws Exception {
        // Id 1999 is a login stored on the device that the service does not know, so the Me tab
        // offers login instead of a profile.
        storeLogin("1999", "旧账号", "0", "old@example.com");
        Activity main = launch();
        TextView name = main.findViewById(R.id.tv_first_login);
        main.findViewById(R.id.civ_my_first_userhead).performClick();
        // The avatar starts login for a result, and the login screen is built from that request's
        // intent.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
        shadowOf(login).setCallingActivity(main.getComponentName());   // as Android does for startActivityForResult
        logIn(login, "admin@example.com", "admin123");
        waitUntil("login", login::isFinishing);
        // The logged-in id is saved before the screen's result is delivered to the caller.
        assertEquals("1005", prefs("info").getString("id", null));
        // Delivering the login result to the main activity is what makes MyFragment reload and
        // show the new user's name.
        shadowOf(main).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        waitUntil("my name", () -> "admin".equals(name.getText().toString()));
    }

    @Test
    public void noUpdateIsOfferedWhenTheServerHasThisVersion() throws Exception {
        storeLogin("1005", "admin", "3", "admin@example.com");
        launch();
        waitForVersionAnswer();
        // Idling the main looper lets any dialog posted after the version answer appear; no dialog
        // at all, or a dismissed one, passes.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest == null || !latest.isShowing());
    }
}
