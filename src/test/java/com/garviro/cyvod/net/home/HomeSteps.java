package com.garviro.cyvod.net.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.TestSupport;
import com.garviro.cyvod.net.activity.IndexMoreActivity;
import com.garviro.cyvod.net.activity.MainActivity;
import com.garviro.cyvod.net.activity.PlayActivity;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps the home/media/policy/demand tests share. */
public final class HomeSteps {
    private HomeSteps() {
    }

    /** The app's start, logged in as 张三 (1001). */
    static MainActivity start() {
        return start("1001", "张三");
    }

    /**
     * The app's start, logged in as a seed user, on a device that knows where it is (MainActivity
     * uploads the position 10 s after the start; tests that run the clock on get there).
     */
    static MainActivity start(String id, String name) {
        TestSupport.storeLogin(id, name, "0", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(34.75);
        here.setLongitude(113.62);
        here.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** From the popup's 成果动态 list (IndexMoreActivity), its newest item 智能机器人关节模组 (501). */
    static PlayActivity openPlay(String id, String name) {
        MainActivity main = start(id, name);
        popup(main, R.id.iv_chengguo);
        IndexMoreActivity more = TestSupport.startNext(IndexMoreActivity.class);
        RecyclerView list = more.findViewById(R.id.recycler_view_more);
        tapRow(list, R.id.tv_title, "智能机器人关节模组");
        return TestSupport.startNext(PlayActivity.class);
    }

    /** Opens MainActivity's publish popup (the centre button) and taps one of its entries. */
    static void popup(MainActivity main, int entry) {
        ViewGroup tabs = main.findViewById(R.id.bottomTabView);
        tabs.getChildAt(2).performClick();
        popupView().findViewById(entry).performClick();
    }

    /** The content of the PopupWindow shown last (share sheets, menus). */
    static View popupView() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup shown", w);
        return w.getContentView();
    }

    static void text(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Fills ChengguoduijieActivity's form but the mobile number, choosing the trade type 技术转让 in its dialog. */
    static void fillTradeForm(Activity trade, String name, String company, String email) {
        text(trade, R.id.et_duijie_name, name);
        text(trade, R.id.et_duijie_company, company);
        text(trade, R.id.et_duijie_email, email);
        // a tick in a dialog closed without 确定 is not kept
        trade.findViewById(R.id.tv_duijie_type).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().dismiss();
        trade.findViewById(R.id.tv_duijie_type).performClick();
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        types.getListView().performItemClick(null, 1, 1);
        types.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("技术转让 ", ((TextView) trade.findViewById(R.id.tv_duijie_type)).getText().toString());
    }

    /** Taps the label with this text inside one part of a screen (e.g. a tab's layout). */
    static void tap(View part, String text) {
        View v = find(part, text);
        assertNotNull("no label " + text, v);
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the list lay out its rows (a frame) and gives the text of one view of each row shown. */
    static List<String> rows(RecyclerView list, int textId) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            if (t != null) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    /** Taps the row of the list that shows the text. */
    static void tapRow(RecyclerView list, int textId, String text) {
        waitForRow(list, textId, text);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            if (t != null && text.contentEquals(t.getText())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
    }

    /** Waits until a row of the list shows the text. */
    static void waitForRow(RecyclerView list, int textId, String text) {
        TestSupport.waitUntil("row " + text, () -> rows(list, textId).contains(text));
    }

    /** The text handed to Android's share sheet (Umeng and ShareSDK stand-ins) by the last start. */
    static String sharedText() {
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing shared", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** A pull-to-refresh: what SwipeRefreshLayout tells its listener when the user pulls the list down. */
    public static void refresh(SwipeRefreshLayout layout) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    /** Runs the main looper's clock on, e.g. past the lists' one-second load-more delay. */
    static void later(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
