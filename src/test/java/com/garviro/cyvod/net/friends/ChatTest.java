/*
 * Robolectric tests of one-to-one chat over XMPP. Before each test, user 1003 is logged into the
 * app and the chat server, its offline store is emptied, and a Peer connection logs in as 1002 to
 * act as the other side. After each test the peer disconnects and the app's connection is removed.
 * Every test opens the chat through openChat, which taps the friend's row, and compares what the
 * peer receives with what the message ListView shows. The tests cover text both ways with history
 * on reopening, a picture sent out and sent back, offline messages shown once, and a report from
 * the chat settings.
 */
package com.garviro.cyvod.net.friends;

import static com.garviro.cyvod.net.TestSupport.waitUntil;
import static com.garviro.cyvod.net.friends.ChatSupport.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.TestSupport;
import com.garviro.cyvod.net.activity.ChatSettingsActivity;
import com.garviro.cyvod.net.im.ChatActivity;
import com.garviro.cyvod.net.im.ConnectionManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;

import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Chat with a friend over XMPP (im/ChatActivity), 王五 (1003) on the app, 李四 (1002) on the other side. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ChatSupport.SCREEN)
public class ChatTest extends TestSupport {
    /**
     * A new peer is made for each test in setUp and closed in tearDown.
     */
    private ChatSupport.Peer peer;

    /**
     * The login must come first, because purgeOffline works on ConnectionManager's connection. The
     * purge keeps messages left by other tests from breaking the checks that a message shows
     * exactly once.
     */
    @Before
    public void setUp() throws Exception {
        ChatSupport.login("1003", "王五", "2", "wangwu@example.com");
        ChatSupport.purgeOffline();
        peer = new ChatSupport.Peer("1002");
    }

    @After
    public void tearDown() {
        peer.close();
        ConnectionManager.removeConnection();
    }

    @Test
    public void textBothWaysThenTheHistoryWhenTheChatOpensAgain() throws Exception {
        ChatActivity chat = openChat();
        ListView messages = chat.findViewById(R.id.lv_message);
        ((EditText) chat.findViewById(R.id.et_message)).setText("D4 你好");
        chat.findViewById(R.id.b_send).performClick();
        // next waits up to 20 seconds and fails the test if nothing arrives.
        Message sent = peer.next();
        assertEquals("D4 你好", sent.getBody());
        // The subject marks the kind of message: "text" here and "image" for pictures.
        assertEquals("text", sent.getSubject());

        peer.send("1003", "D4 收到", "text");
        // texts reads only visible views, so hidden rows or bubbles don't count.
        waitUntil("the reply", () -> texts(messages, R.id.tv_from_content).contains("D4 收到"));

        // leaving the chat drops the connection (ChatActivity.reLogin); the app logs in again
        chat.findViewById(R.id.ib_title_back).performClick();
        ChatSupport.login("1003", "王五", "2", "wangwu@example.com");
        // The reopened chat builds its list again. Each message must then appear exactly once:
        // from history, not also as a second copy.
        ChatActivity reopened = openChat();
        ListView again = reopened.findViewById(R.id.lv_message);
        waitUntil("history", () -> texts(again, R.id.tv_from_content).contains("D4 收到"));
        assertEquals(1, Collections.frequency(texts(again, R.id.tv_to_content), "D4 你好"));
        assertEquals(1, Collections.frequency(texts(again, R.id.tv_from_content), "D4 收到"));

        // with the connection dropped, the text is not shown as sent: it stays in the box
        ConnectionManager.removeConnection();
        // Sending while disconnected must raise the failure toast, keep the text in the box and
        // add no outgoing row.
        EditText box = reopened.findViewById(R.id.et_message);
        box.setText("D4 断线");
        reopened.findViewById(R.id.b_send).performClick();
        assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
        assertEquals("D4 断线", box.getText().toString());
        assertFalse(texts(again, R.id.tv_to_content).contains("D4 断线"));
    }

    @Test
    public void aPickedPictureIsUploadedSentAndAPictureSentBackIsFetchedAndShown() throws Exception {
        ChatActivity chat = openChat();
        ListView messages = chat.findViewById(R.id.lv_message);
        // A test image is copied into emulated external storage and registered with
        // MediaStoreProvider, giving a content Uri the pick result can carry.
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/pick.png");
        picture.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/data/files/teal.png").toPath(), picture.toPath());
        Uri picked = MediaStoreProvider.add(picture, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Write permission is granted so the app may store picture files on external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The toggle reveals the panel that holds the picture button.
        chat.findViewById(R.id.ib_toggle_box).performClick();
        chat.findViewById(R.id.wechat_get_picture).performClick();
        // The pick request is answered directly with the content Uri, in place of a gallery app.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(picked));
        waitUntil("the picked picture", () -> shown(messages, R.id.iv_to_image) == 1);
        // Each visible outgoing thumbnail must be square, as the source image is.
        for (int i = 0; i < messages.getChildCount(); i++) {
            ImageView thumb = messages.getChildAt(i).findViewById(R.id.iv_to_image);
            if (thumb.getVisibility() == View.VISIBLE) {
                // the square picture keeps its shape: 200 wide, 200 high
                Bitmap shown = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
                assertEquals(shown.getWidth(), shown.getHeight());
            }
        }

        Message sent = peer.next();
        assertEquals("image", sent.getSubject());
        // The body is a file name followed by fields separated by '#', as in the missing.png
        // message sent below. The part before the first '#' is the name of the uploaded file.
        String name = sent.getBody().split("#")[0];
        // Reading the file from the upload folder proves the bytes reached the server unchanged.
        try (InputStream in = new URL("http://www.chatserver.example/UploadFile/" + name).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }

        peer.send("1003", sent.getBody(), "image");
        waitUntil("the picture sent back", () -> shown(messages, R.id.iv_from_image) == 1);
        // The app saves a fetched picture under tmpFile, using the whole body, '#' fields
        // included, as its file name.
        File fetched = new File(Environment.getExternalStorageDirectory(), "tmpFile/" + sent.getBody());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(fetched.toPath()));

        // a picture the server doesn't have adds no row; the one sent again, whose file is here now, shows again
        int rows = messages.getAdapter().getCount();
        peer.send("1003", "missing.png#width=1#height=1", "image");
        peer.send("1003", sent.getBody(), "image");
        // Waiting for two incoming pictures alone could end before the missing picture's fetch has
        // failed.
        waitUntil("the picture sent again", () -> shown(messages, R.id.iv_from_image) >= 2);
        // A deadline 500 ms ahead, polled through waitUntil, gives the missing picture time to be
        // answered. Then exactly one new row, rows + 1, must have been added.
        long settled = System.currentTimeMillis() + 500;
        waitUntil("the missing picture's answer", () -> System.currentTimeMillis() > settled);
        assertEquals(rows + 1, messages.getAdapter().getCount());
    }

    @Test
    public void messagesSentWhileTheUserWasAwayShowOnceWhenTheChatOpens() throws Exception {
        // Dropping the connection first leaves 1003 offline, so the server keeps the peer's
        // message; the sleep gives it time to store it.
        ConnectionManager.removeConnection();
        peer.send("1003", "D4 离线", "text");
        Thread.sleep(500);
        ChatSupport.login("1003", "王五", "2", "wangwu@example.com");
        ListView messages = openChat().findViewById(R.id.lv_message);
        waitUntil("offline message", () -> texts(messages, R.id.tv_from_content).contains("D4 离线"));
        assertEquals(1, Collections.frequency(texts(messages, R.id.tv_from_content), "D4 离线"));

        ((View) messages.getParent()).findViewById(R.id.ib_title_back).performClick();
        ChatSupport.login("1003", "王五", "2", "wangwu@example.com");
        ListView again = openChat().findViewById(R.id.lv_message);
        waitUntil("history", () -> texts(again, R.id.tv_from_content).contains("D4 离线"));
        assertEquals(1, Collections.frequency(texts(again, R.id.tv_from_content), "D4 离线"));
    }

    /**
     * Reporting toggles the mark, so the test reads the count first and expects it to flip. This
     * works whichever state earlier runs left behind.
     */
    @Test
    public void reportTheFriendFromTheChatSettings() throws Exception {
        String before = ChatSupport.post("GetFriendInformCount", "{'FriendID':'1002','UserId':'1003'}");
        openChat().findViewById(R.id.iv_Chat_settings).performClick();
        ChatSettingsActivity settings = TestSupport.startNext(ChatSettingsActivity.class);
        waitUntil("the friend's name", () -> "李四".equals(((TextView) settings.findViewById(R.id.tv_friend_name)).getText().toString()));
        settings.findViewById(R.id.bt_chat_report).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // For example, if before is "0", the mark becomes icon_inform_yes and the count "1";
        // otherwise the mark becomes icon_inform and the count "0".
        int reported = before.equals("0") ? R.drawable.icon_inform_yes : R.drawable.icon_inform;
        ImageView mark = settings.findViewById(R.id.iv_friend_inform);
        // getCreatedFromResId tells which drawable resource the background was made from.
        waitUntil("the report mark", () -> shadowOf(mark.getBackground()).getCreatedFromResId() == reported);
        assertEquals(before.equals("0") ? "1" : "0", ChatSupport.post("GetFriendInformCount", "{'FriendID':'1002','UserId':'1003'}"));
    }

    /** Opens the chat with 李四 as the friends tab does: a tap on the name. */
    private static ChatActivity openChat() {
        // The chat screen is taken from the started-activity queue that tapFriend has filled.
        tapFriend();
        return TestSupport.startNext(ChatActivity.class);
    }

    private static void tapFriend() {
        RecyclerView list = ChatSupport.friendsTab().findViewById(R.id.recycler_friend);
        // The row is looked up again on every poll, because the list fills asynchronously.
        waitUntil("friend list", () -> ChatSupport.row(list, R.id.tv_friends, "李四") != null);
        ChatSupport.row(list, R.id.tv_friends, "李四").findViewById(R.id.tv_friends).performClick();
        // peek leaves the started intent in the queue for startNext.
        waitUntil("chat opens", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    /** How many rows of the list show the view with that id. */
    private static int shown(ListView list, int id) {
        // A row counts only if the view and every ancestor up to the row are visible. For example,
        // a visible image inside a GONE layout counts 0.
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View v = row.findViewById(id);
            while (v != row && v.getVisibility() == View.VISIBLE) {
                v = (View) v.getParent();
            }
            n += v == row ? 1 : 0;
        }
        return n;
    }
}
