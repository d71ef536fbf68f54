/*
 * Stand-in for a device's launcher (Robolectric is the app's host here), run by the start command
 * tools/start.sh, not by `mvn test` (the class name matches none of Surefire's test patterns).
 * It starts the launcher activity that the manifest names (the start screen), logs in through the
 * login screen as a seeded user, opens each tab and saves a picture of each screen it shows under target/screens/
 * (Robolectric's native graphics, a 360x640 dp xhdpi screen).
 */
package com.garviro.cyvod.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.TestSupport;
import com.garviro.cyvod.net.im.ConnectionManager;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherRun {
    private static final File SCREENS = new File("target/screens");

    @Test
    public void launchLogInAndOpenEachTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity start = Robolectric.buildActivity(launcher, launch).setup().get();
        save(start, "0-start");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the start screen's moment

        Activity opened = next();
        Activity login = next();
        System.out.println("launcher " + start.getLocalClassName() + " opened " + opened.getLocalClassName()
                + ", which opened " + login.getLocalClassName());
        ((TextView) login.findViewById(R.id.et_login_account)).setText(System.getProperty("start.account", "张三"));
        ((TextView) login.findViewById(R.id.et_login_password)).setText(System.getProperty("start.password", "123456"));
        save(login, "1-login");
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitUntil("login", login::isFinishing);

        Activity main = next();
        ViewGroup tabs = main.findViewById(R.id.bottomTabView);
        String[] names = {"2-home", "3-chat", null, "4-circles", "5-me"};   // child 2 is the publish button
        for (int i = 0; i < names.length; i++) {
            if (names[i] != null) {
                tabs.getChildAt(i).performClick();
                save(main, names[i]);
            }
        }
        System.out.println("chat " + (ConnectionManager.isConnected()
                ? "connected as " + ConnectionManager.getConnection().getUser() : "not connected"));
    }

    /** The activity the app started last, started as Android would. */
    private static Activity next() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets answers and pictures arrive (3 s), then draws the window into target/screens/<name>.png. */
    private static void save(Activity activity, String name) throws Exception {
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        File out = new File(SCREENS, name + ".png");
        try (OutputStream os = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        System.out.println("screen " + out);
    }
}
