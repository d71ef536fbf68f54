/*
 * Drives the friend screens through Robolectric as two users in turn, switching between them by
 * storing a different login before each friends tab is opened. The first test walks a whole friend
 * request: user 1003 searches and sends it, user 1004 accepts it, and then the friend lists of
 * both users are checked. The second test checks that a search with no match shows the empty
 * notice and leaves the result list empty. Each step that reaches the server is awaited with
 * waitUntil instead of being asserted at once.
 */
package com.garviro.cyvod.net.friends;

import static com.garviro.cyvod.net.TestSupport.waitUntil;
import static com.garviro.cyvod.net.friends.ChatSupport.row;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.TestSupport;
import com.garviro.cyvod.net.activity.FriendNewActivity;
import com.garviro.cyvod.net.activity.FriendRecommendActivity;
import com.garviro.cyvod.net.activity.SearchFriendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Friend requests (FriendRecommendActivity, SearchFriendActivity, FriendNewActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ChatSupport.SCREEN)
public class FriendRequestsTest extends TestSupport {

    @Test
    public void aRequestSentFromSearchIsAcceptedInTheOtherUsersNewFriendsAndBothAreFriends() {
        // 王五 finds 赵六 through 好友推荐 → 搜索 and adds him
        friendsTab("1003", "王五", "2", "wangwu@example.com").findViewById(R.id.ib_friend_recom).performClick();
        // startNext picks up the activity that the previous click launched, so the clicks and
        // startNext calls have to alternate in this order.
        FriendRecommendActivity recommend = TestSupport.startNext(FriendRecommendActivity.class);
        recommend.findViewById(R.id.ll_search_friend).performClick();
        SearchFriendActivity search = TestSupport.startNext(SearchFriendActivity.class);
        ((EditText) search.findViewById(R.id.et_search_friend)).setText("赵六");
        search.findViewById(R.id.ib_search_friend).performClick();
        RecyclerView found = search.findViewById(R.id.recycler_search_friend);
        // The search runs asynchronously, so the test polls until a matching row has been bound
        // before clicking it.
        waitUntil("赵六 found", () -> row(found, R.id.tv_search_friends, "赵六") != null);
        row(found, R.id.tv_search_friends, "赵六").findViewById(R.id.tv_search_new_friend).performClick();
        // Waiting for the success toast makes sure the request is stored on the server before the
        // test switches to the other user.
        waitUntil("request sent", () -> ShadowToast.showedToast("添加成功"));

        // 赵六 sees it under 新的朋友 and agrees
        friendsTab("1004", "赵六", "0", "zhaoliu@example.com").findViewById(R.id.ll_friend_more).performClick();
        FriendNewActivity requests = TestSupport.startNext(FriendNewActivity.class);
        RecyclerView pending = requests.findViewById(R.id.recycler_add_new_friend);
        waitUntil("王五's request", () -> row(pending, R.id.tv_new_friends, "王五") != null);
        row(pending, R.id.tv_new_friends, "王五").findViewById(R.id.tv_add_agree_newfriend).performClick();
        waitUntil("agreed", () -> ShadowToast.showedToast("已同意"));
        // After the request is agreed to, its row must leave the pending list, not just be marked
        // as agreed.
        waitUntil("request gone", () -> row(pending, R.id.tv_new_friends, "王五") == null);

        // Both friends tabs are built again from scratch, so each list comes from the server and
        // not from views left over from earlier steps.
        RecyclerView hisNow = friendsTab("1004", "赵六", "0", "zhaoliu@example.com").findViewById(R.id.recycler_friend);
        waitUntil("王五 in 赵六's friends", () -> row(hisNow, R.id.tv_friends, "王五") != null);
        RecyclerView mineNow = friendsTab("1003", "王五", "2", "wangwu@example.com").findViewById(R.id.recycler_friend);
        waitUntil("赵六 in 王五's friends", () -> row(mineNow, R.id.tv_friends, "赵六") != null);
    }

    @Test
    public void aSearchThatFindsNobodySaysSo() {
        // The login is stored before the activity is built, because here the screen is created
        // directly instead of through the friends tab.
        TestSupport.storeLogin("1003", "王五", "2", "wangwu@example.com");
        SearchFriendActivity search = Robolectric.buildActivity(SearchFriendActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search_friend)).setText("无此用户");
        // This test submits with the text trigger, while the first test uses the image button.
        search.findViewById(R.id.tv_search_user_enter).performClick();
        View nothing = search.findViewById(R.id.tv_search_friend_null);
        waitUntil("nothing found", () -> nothing.getVisibility() == View.VISIBLE);
        // The adapter must hold zero items, so the empty notice cannot sit on top of stale rows.
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.recycler_search_friend)).getAdapter().getItemCount());
    }

    /** The friends tab of the user, once its list has loaded. */
    private static View friendsTab(String id, String name, String type, String email) {
        // Stores the login first and only then builds the tab, so the tab loads the friend list of
        // the given user.
        TestSupport.storeLogin(id, name, type, email);
        return ChatSupport.friendsTab();
    }
}
