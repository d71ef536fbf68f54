package com.garviro.cyvod.net.friends;

import static com.garviro.cyvod.net.TestSupport.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.TestSupport;
import com.garviro.cyvod.net.activity.MainActivity;
import com.garviro.cyvod.net.im.Common;
import com.garviro.cyvod.net.im.ConnectionManager;
import com.garviro.cyvod.net.view.SocialPage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.offline.OfflineMessageManager;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Steps the friends and chat tests share. Seed users (stubs/server/data/seed.json) chat on the chat
 * server (tools/chat-server.sh) with their web password.
 */
final class ChatSupport {
    static final String PASSWORD = "123456";
    /** A tall phone screen, where a friend list of a few rows shows whole. */
    static final String SCREEN = "w360dp-h900dp";

    private ChatSupport() {
    }

    /**
     * Logs the app in as LoginActivity does (prefs "info", Common.storeLoginInfo) and makes the chat
     * connection as Common.imLogin's thread does (Common.loginOpenfire, ConnectionManager.addConnection),
     * here at once.
     */
    static void login(String id, String name, String type, String email) {
        TestSupport.storeLogin(id, name, type, email);
        Common.storeLoginInfo(id, PASSWORD, RuntimeEnvironment.getApplication());
        XMPPTCPConnection conn = Common.loginOpenfire(id, PASSWORD);
        assertTrue("chat login of " + id, conn.isAuthenticated());
        ConnectionManager.addConnection(conn);
    }

    /**
     * The 聊天 tab of the launcher (MainActivity) for the logged-in user: SocialPage's view, once its
     * friend list has loaded. The tests run on a tall screen (SCREEN).
     */
    static View friendsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // MainActivity's own starts (its permission request)
        }
        ((ViewGroup) main.findViewById(R.id.bottomTabView)).getChildAt(1).performClick();
        View page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            page = f instanceof SocialPage ? f.getView() : page;
        }
        RecyclerView list = page.findViewById(R.id.recycler_friend);
        waitUntil("friend list", () -> list.getAdapter() != null);
        return page;
    }

    /** Empties the logged-in user's offline store (messages left by other tests). */
    static void purgeOffline() throws Exception {
        new OfflineMessageManager(ConnectionManager.getConnection()).deleteMessages();
    }

    /** Another user's device: a plain Smack connection, available, that keeps what it receives. */
    static final class Peer {
        final XMPPTCPConnection conn;
        private final LinkedBlockingQueue<Message> received = new LinkedBlockingQueue<>();

        Peer(String id) throws Exception {
            conn = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                    .setUsernameAndPassword(id, PASSWORD).setServiceName(Common.getServiceName())
                    .setHost(Common.getHost()).setPort(5222).build());
            conn.addAsyncStanzaListener(p -> {
                if (((Message) p).getBody() != null) {
                    received.add((Message) p);
                }
            }, StanzaTypeFilter.MESSAGE);
            conn.connect();
            conn.login();
        }

        /** What the app sends as the peer's device would send it. */
        void send(String toId, String body, String subject) {
            Common.sendMessage(conn, toId + "@" + Common.getServiceName(), body, subject);
        }

        Message next() throws InterruptedException {
            Message m = received.poll(20, TimeUnit.SECONDS);
            assertTrue("peer received nothing", m != null);
            return m;
        }

        void close() {
            conn.disconnect();
        }
    }

    /** A JSON web method of the stand-in service, as the app posts it; returns d. */
    static String post(String method, String info) throws Exception {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{'info':" + info + "}");
        Request request = new Request.Builder().url("http://api.test.example/WebService.asmx/" + method).post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new org.json.JSONObject(response.body().string()).getString("d");
        }
    }

    /** The texts of the shown TextViews with that id under the view (itself included), in order. */
    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == id && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** The row (direct child of the list) that shows the text in a view with that id, or null. */
    static View row(ViewGroup list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), id).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
