package com.garviro.cyvod.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;
import com.garviro.cyvod.net.activity.LoginActivity;
import com.garviro.cyvod.net.im.Common;
import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Steps the tests share; the test classes extend it. The app's answers come from the stand-in web
 * service (stubs/server), which Surefire starts before the first test; AsyncTasks, OkHttp, Glide and Picasso
 * run on real threads and hand their results to the main looper, which Robolectric runs only when a test
 * idles it.
 */
public class TestSupport {

    /**
     * After each test, lets the background work it started hand its results over (5 s at most): a late
     * result would otherwise run in the next test's Robolectric set-up, before the application exists.
     * Then logs the chat out.
     */
    @After
    public void settleBackgroundWork() {
        long end = System.currentTimeMillis() + 5000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = backgroundBusy() ? 0 : quiet + 1;
            sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // a login made by the test ends: Common.imLogin's loop (one per JVM) stays idle until the next login
        Common.imLogout(RuntimeEnvironment.getApplication());
    }

    private static boolean backgroundBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            if (thread.getState() == Thread.State.RUNNABLE && (name.startsWith("AsyncTask")
                    || name.startsWith("glide-") || name.startsWith("OkHttp http") || name.startsWith("Picasso-Idle"))) {
                return true;
            }
        }
        return false;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The login as LoginActivity stores it: preferences "info" with id, UserName, userType, email. */
    public static void storeLogin(String id, String userName, String userType, String email) {
        RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE).edit()
                .putString("id", id).putString("UserName", userName)
                .putString("userType", userType).putString("email", email).commit();
    }

    /** Fills in the login screen and taps 登录. */
    public static void logIn(LoginActivity login, String account, String password) {
        ((TextView) login.findViewById(R.id.et_login_account)).setText(account);
        ((TextView) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(20);
        }
    }

    /** The activity that the app started last, which must be of the expected class, started as Android would. */
    public static <T extends Activity> T startNext(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The device's media store: files that a picker or the camera hands back as content://media/... */
    public static class MediaStoreProvider extends ContentProvider {
        private static final List<String> paths = new ArrayList<>();

        /** Puts the file into the media store (registered for this test) and answers its content: Uri. */
        public static Uri add(File file, Uri collection) {
            Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
            paths.add(file.getPath());
            return Uri.withAppendedPath(collection, String.valueOf(paths.size() - 1));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
            c.addRow(new Object[] {paths.get(Integer.parseInt(uri.getLastPathSegment()))});
            return c;
        }

        @Override
        public String getType(Uri uri) {   // a file's type; none for a collection such as .../images/media
            String last = uri.getLastPathSegment();
            return last.matches("\\d+") ? URLConnection.guessContentTypeFromName(paths.get(Integer.parseInt(last))) : null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
