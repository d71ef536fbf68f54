package com.garviro.cyvod.net.friends;

import static com.garviro.cyvod.net.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.TestSupport;
import com.garviro.cyvod.net.im.BadgeView;
import com.garviro.cyvod.net.im.ConnectionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The friends tab (SocialPage, MainActivity's 聊天). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ChatSupport.SCREEN)
public class SocialPageTest extends TestSupport {
    private ChatSupport.Peer peer;

    @After
    public void tearDown() {
        if (peer != null) {
            peer.close();
        }
        ConnectionManager.removeConnection();
    }

    @Test
    public void friendsSortedByPinyinFilteredAndUnreadBadgeOnTheSendersRow() throws Exception {
        ChatSupport.login("1003", "王五", "2", "wangwu@example.com");
        ChatSupport.purgeOffline();
        View tab = ChatSupport.friendsTab();
        RecyclerView list = tab.findViewById(R.id.recycler_friend);
        waitUntil("friend list", () -> names(list).containsAll(Arrays.asList("李四", "张三")));

        // 李四 (li) before 张三 (zhang) before 赵六 (zhao, a friend once FriendRequestsTest has run): each letter once
        List<String> known = new ArrayList<>(names(list));
        known.retainAll(Arrays.asList("李四", "张三", "赵六"));
        List<String> expected = new ArrayList<>(Arrays.asList("李四", "张三", "赵六"));
        expected.retainAll(known);
        assertEquals(expected, known);
        assertEquals(Arrays.asList("L", "Z"), ChatSupport.texts(list, R.id.tv_key));

        // filter by initials, then clear it (each change binds the rows again)
        EditText search = tab.findViewById(R.id.edt_search);
        search.setText("zs");
        waitUntil("filtered", () -> names(list).equals(Arrays.asList("张三")));
        search.setText("");
        waitUntil("unfiltered", () -> names(list).containsAll(known));

        // a message from 李四 while this user is not in a chat: the badge shows on 李四's row only
        peer = new ChatSupport.Peer("1002");
        peer.send("1003", "D1 未读", "text");
        waitUntil("badge on 李四", () -> "1".equals(badge(ChatSupport.row(list, R.id.tv_friends, "李四"))));
        assertEquals(null, badge(ChatSupport.row(list, R.id.tv_friends, "张三")));
        ChatSupport.purgeOffline();
    }

    private static List<String> names(RecyclerView list) {
        return ChatSupport.texts(list, R.id.tv_friends);
    }

    /** The text of the row's visible unread badge, null if none shows. */
    private static String badge(View row) {
        if (row instanceof BadgeView) {
            return row.getVisibility() == View.VISIBLE ? ((BadgeView) row).getText().toString() : null;
        }
        if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                String text = badge(((ViewGroup) row).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
