/*
 * Tests the profile screens and the nearby-users list, with the AMap nearby package instrumented
 * so that its timing follows Robolectric's clock. standAt gives the device a last known GPS
 * position and the location permission. upload then feeds each user's point through
 * startUploadNearbyInfoAuto and idles the main looper, so the nearby screen opened next finds
 * those points. The other tests open profiles from intents or from the friend list, then check
 * role, email, picture, the add button, the chat launch, deletion and relaunch on restart. Each
 * user's state is switched with storeLogin before the screen that reads it is built.
 */
package com.garviro.cyvod.net.friends;

import static com.garviro.cyvod.net.TestSupport.waitUntil;
import static com.garviro.cyvod.net.friends.ChatSupport.row;
import static com.garviro.cyvod.net.friends.ChatSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.nearby.UploadInfo;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.TestSupport;
import com.garviro.cyvod.net.activity.CircleNearActivity;
import com.garviro.cyvod.net.activity.FriendInformationActivity;
import com.garviro.cyvod.net.activity.NearInfoActivity;
import com.garviro.cyvod.net.activity.UserInformationActivity;
import com.garviro.cyvod.net.im.ChatActivity;
import com.garviro.cyvod.net.im.Common;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * Profiles (FriendInformationActivity, UserInformationActivity, NearInfoActivity) and nearby users
 * (CircleNearActivity). The nearby stand-in runs on Robolectric's clock here, so a test can let a day pass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ChatSupport.SCREEN, instrumentedPackages = "com.amap.api.services.nearby")
public class ProfilesTest extends TestSupport {
    /**
     * This is the fixed origin. Every uploaded point shares LON, so each distance runs purely
     * north to south; 0.0045 degrees of latitude is about 500 m.
     */
    private static final double LAT = 39.9000, LON = 116.4000;

    @Test
    public void nearbyUsersByDistanceThenOneProfileAndAFriendRequest() {
        TestSupport.storeLogin("1003", "王五", "2", "wangwu@example.com");
        standAt(LAT, LON);
        // Three points are uploaded, but only two rows are expected, so the list leaves out the
        // logged-in user 1003.
        upload(new String[]{"1003", "1002", "1005"}, new double[]{LAT, LAT + 0.0045, LAT + 0.018});

        RecyclerView near = nearby();
        waitUntil("nearby users", () -> texts(near, R.id.tv_nearname).size() == 2);
        assertEquals(Arrays.asList("李四", "admin"), texts(near, R.id.tv_nearname));
        // These are the distances traced from the latitude offsets: 0.0045 degrees gives about 500
        // m, and 0.018 degrees gives about 2002 m. Since the rows come nearest first, 1002 is
        // listed before 1005.
        assertEquals(Arrays.asList("500", "2002"), texts(near, R.id.tv_neardistance));

        row(near, R.id.tv_nearname, "admin").findViewById(R.id.tv_nearname).performClick();
        NearInfoActivity info = TestSupport.startNext(NearInfoActivity.class);
        // The test waits on the role text, because the profile is filled in asynchronously after
        // the activity starts.
        waitUntil("profile", () -> "管理员用户".equals(text(info, R.id.tv_near_my_role)));
        assertEquals("admin", text(info, R.id.tv_near_friend_myinfoname1));
        info.findViewById(R.id.bt_add_friend).performClick();
        waitUntil("request sent", () -> ShadowToast.showedToast("添加成功"));
        // Sending the request also closes the profile screen.
        assertTrue(info.isFinishing());
    }

    @Test
    public void nearbyKeepsToTheRadiusAndTheLastDay() {
        TestSupport.storeLogin("1003", "王五", "2", "wangwu@example.com");
        standAt(LAT, LON);
        // 赵六 150 km away (the search reaches 100 km)
        upload(new String[]{"1003", "1002", "1004"}, new double[]{LAT, LAT + 0.0045, LAT + 1.35});
        RecyclerView near = nearby();
        waitUntil("nearby users", () -> !texts(near, R.id.tv_nearname).isEmpty());
        assertEquals(Arrays.asList("李四"), texts(near, R.id.tv_nearname));

        // a day later nobody has been seen within the last 86400 s
        ShadowSystemClock.advanceBy(Duration.ofSeconds(86401));
        // A new activity is built so the search runs again at the later time, instead of reusing
        // the earlier result.
        CircleNearActivity later = Robolectric.buildActivity(CircleNearActivity.class).setup().get();
        waitUntil("empty result", () -> "周边搜索结果为空".equals(text(later, R.id.tv_shownear)));
    }

    @Test
    public void aNearbyFriendHasNoAddButton() {
        TestSupport.storeLogin("1003", "王五", "2", "wangwu@example.com");
        NearInfoActivity friend = nearInfo("1002");
        // Both profiles are open side by side: 1002 is already a friend of 1003, and 1005 is not.
        NearInfoActivity stranger = nearInfo("1005");
        waitUntil("profiles", () -> "李四".equals(text(friend, R.id.tv_near_friend_myinfoname1))
                && "admin".equals(text(stranger, R.id.tv_near_friend_myinfoname1)));
        // The friend's button is hidden only after the friendship check returns, so the test waits
        // for it instead of asserting at once.
        waitUntil("friend's button hidden", () -> friend.findViewById(R.id.bt_add_friend).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, stranger.findViewById(R.id.bt_add_friend).getVisibility());
    }

    @Test
    public void aFriendsProfileOpensTheChatAndDeletesTheFriend() throws Exception {
        // 赵六 and admin become friends (rows of this test)
        ChatSupport.post("InsertFriend", "{'UserId':'1004','FriendId':'1005'}");
        // The server answers the consent call with the JSON string "True", quotes included.
        assertEquals("\"True\"", ChatSupport.post("ConsentFriend", "{'UserId':'1005','FriendId':'1004'}"));
        TestSupport.storeLogin("1004", "赵六", "0", "zhaoliu@example.com");
        RecyclerView list = ChatSupport.friendsTab().findViewById(R.id.recycler_friend);
        waitUntil("friend list", () -> row(list, R.id.tv_friends, "admin") != null);
        row(list, R.id.tv_friends, "admin").findViewById(R.id.civ_friend_head).performClick();
        FriendInformationActivity profile = TestSupport.startNext(FriendInformationActivity.class);
        waitUntil("profile", () -> "管理员用户".equals(text(profile, R.id.tv_my_role)));
        assertEquals("admin@example.com", text(profile, R.id.tv_my_info_email));
        // admin has no picture: the default one is shown
        assertEquals("http://www.videoshare.example/NewWeb/img/default.png", profile.findViewById(R.id.iv_friend_userface).getTag());

        profile.findViewById(R.id.bt_send).performClick();
        // peek is used inside the wait so the intent is not taken off the queue;
        // getNextStartedActivity then takes it for the assertions.
        waitUntil("chat", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1005", chat.getStringExtra("friendId"));
        // Opening the chat also stores the friend's picture in Common, so the chat has an image
        // even for a user with no picture of their own.
        assertNotNull("the default picture for admin in the chat", Common.getFriendImage());

        profile.findViewById(R.id.bt_delete_friend).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("deleted", () -> ShadowToast.showedToast("删除成功"));
        assertTrue(profile.isFinishing());
        // The server's friend list for 1004 no longer mentions 1005, which proves the delete
        // reached the server and not just the screen.
        assertFalse(ChatSupport.post("SearchFriend", "{'UserId':'1004'}").contains("1005"));
    }

    @Test
    public void aUsersProfileStaysWhenTheScreenComesBack() {
        TestSupport.storeLogin("1003", "王五", "2", "wangwu@example.com");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInformationActivity.class).putExtra("releaseid", "1002");
        ActivityController<UserInformationActivity> screen = Robolectric.buildActivity(UserInformationActivity.class, intent).setup();
        UserInformationActivity profile = screen.get();
        waitUntil("profile", () -> "李四".equals(text(profile, R.id.tv_userinfo_name)));
        assertEquals("1560", text(profile, R.id.tv_userinfo_score));
        assertEquals("企业用户", text(profile, R.id.tv_userinfo_role));

        // back from another screen it starts itself again, for fresh data
        screen.pause().stop().restart().start().resume();
        UserInformationActivity again = TestSupport.startNext(UserInformationActivity.class);
        waitUntil("profile again", () -> "李四".equals(text(again, R.id.tv_userinfo_name)));
    }

    /**
     * Reads a TextView's text by id. It fails with a ClassCastException if the view is not a
     * TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The device's position, as its location service has it, with the permission granted. */
    private static void standAt(double lat, double lon) {
        // The permission is granted before any screen reads the location, so the nearby search can
        // use the stored position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The position is set only as the last known GPS fix, so whatever asks the location
        // manager for it gets this point.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Each user's point, as their own device uploads it (MainActivity's startUploadNearbyInfoAuto). */
    private static void upload(String[] users, double[] lats) {
        // The queue is drained by poll, one point on each upload cycle, in the order the users are
        // given.
        ArrayDeque<UploadInfo> points = new ArrayDeque<>();
        for (int i = 0; i < users.length; i++) {
            UploadInfo info = new UploadInfo();
            info.setCoordType(NearbySearch.AMAP);
            info.setPoint(new LatLonPoint(lats[i], LON));
            info.setUserID(users[i]);
            points.add(info);
        }
        // The supplier is called every 1000 ms; with three users, idling the looper for three
        // seconds gives each point one upload cycle.
        NearbySearch.getInstance(RuntimeEnvironment.getApplication()).startUploadNearbyInfoAuto(points::poll, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(users.length));
    }

    private static RecyclerView nearby() {
        // Each call builds a new nearby activity, so the search runs with the clock and uploads as
        // they are at that moment.
        return Robolectric.buildActivity(CircleNearActivity.class).setup().get().findViewById(R.id.recycler_near);
    }

    /**
     * Opens the nearby profile for the user id given in the nearid extra.
     */
    private static NearInfoActivity nearInfo(String nearid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearInfoActivity.class).putExtra("nearid", nearid);
        return Robolectric.buildActivity(NearInfoActivity.class, intent).setup().get();
    }
}
