package com.garviro.cyvod.net.circles;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.garviro.cyvod.net.TestSupport;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.json.JSONObject;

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
}
