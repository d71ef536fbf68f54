package com.garviro.cyvod.net.circles;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.garviro.cyvod.net.TestSupport;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Steps the circle tests share: rows of lists found by their text, and direct calls to the stand-in service. */
final class Screen {
    private Screen() {
    }

    /** Whether the view or one of its descendants shows a text containing the given one. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The row of the list that shows the text (scrolling to each row in turn), or null. */
    static View row(RecyclerView list, String text) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && shows(holder.itemView, text)) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** Waits until the list shows a row with the text and answers it. */
    static View waitForRow(RecyclerView list, String text) {
        View[] found = new View[1];
        TestSupport.waitUntil("a row showing " + text, () -> (found[0] = row(list, text)) != null);
        return found[0];
    }

    /** The activity the app starts once an answer comes (waited for), started as Android would. */
    static <T extends Activity> T next(Class<T> expected) {
        TestSupport.waitUntil(expected.getSimpleName() + " started",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return TestSupport.startNext(expected);
    }

    /** A JSON web method of the stand-in service, called as the app calls it; answers "d". */
    static String call(String method, Object... keyValues) {
        try {
            JSONObject info = new JSONObject();
            for (int i = 0; i < keyValues.length; i += 2) {
                info.put((String) keyValues[i], String.valueOf(keyValues[i + 1]));
            }
            HttpURLConnection con = (HttpURLConnection) new URL("http://api.test.example/WebService.asmx/" + method).openConnection();
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = con.getOutputStream()) {
                out.write(new JSONObject().put("info", info).toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = con.getInputStream()) {
                in.transferTo(bytes);
            }
            return new JSONObject(bytes.toString(StandardCharsets.UTF_8)).getString("d");
        } catch (Exception e) {
            throw new AssertionError(method, e);
        }
    }

    /** A list answer of the stand-in service ("d" holds a JSON array). */
    static org.json.JSONArray rows(String method, Object... keyValues) {
        try {
            return new org.json.JSONArray(call(method, keyValues));
        } catch (org.json.JSONException e) {
            throw new AssertionError(method, e);
        }
    }

    /** The picker's answer (Android's ACTION_GET_CONTENT): small PNGs written for the test, as file: URIs. */
    static void pickPictures(Activity caller, int count) {
        ShadowActivity.IntentForResult request = nextForResult(caller);
        ClipData clip = null;
        for (int i = 0; i < count; i++) {
            File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + System.nanoTime() + ".png");
            BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 16; x++) {
                for (int y = 0; y < 16; y++) {
                    image.setRGB(x, y, 0x3366cc + i * 0x200000);
                }
            }
            try {
                ImageIO.write(image, "png", png);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            if (clip == null) {
                clip = ClipData.newRawUri("pick", Uri.fromFile(png));
            } else {
                clip.addItem(new ClipData.Item(Uri.fromFile(png)));
            }
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(caller).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    /** Runs the chooser the caller started for a result: taps its row showing the text and hands its answer back. */
    static <T extends Activity> void choose(Activity caller, Class<T> chooser, int listId, String text) {
        ShadowActivity.IntentForResult request = nextForResult(caller);
        T screen = Robolectric.buildActivity(chooser, request.intent).setup().get();
        waitForRow(screen.findViewById(listId), text).performClick();
        shadowOf(caller).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static ShadowActivity.IntentForResult nextForResult(Activity caller) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        if (request == null) {
            throw new AssertionError("nothing was started for a result");
        }
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return request;
    }
}
