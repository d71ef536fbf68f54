/*
 * Drives PlayActivity through its main actions under Robolectric. Each test logs a seed user in
 * with HomeSteps, reaches a media item from one of MainActivity's popup lists, acts on the screen,
 * and then polls with TestSupport.waitUntil until the result shows in a view, a toast, a button's
 * drawable or a started activity. The first test registers playable media with ShadowMediaPlayer
 * before the item opens, so that playback and the download can go ahead. commentRow looks a
 * comment's row up again each time it is called, and the tests call it afresh rather than keep an
 * earlier View.
 */
package com.garviro.cyvod.net.home;

import static com.garviro.cyvod.net.home.HomeSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.TestSupport;
import com.garviro.cyvod.net.activity.CManufacturingActivity;
import com.garviro.cyvod.net.activity.ChengguoJieduanActivity;
import com.garviro.cyvod.net.activity.ChengguoduijieActivity;
import com.garviro.cyvod.net.activity.MainActivity;
import com.garviro.cyvod.net.activity.PlayActivity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Playing a media item (PlayActivity) opened from a media list. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest extends TestSupport {

    @Test
    public void playsTheMediaAndLikesCommentsAndShares() {
        // MediaInfo(10000, 0) gives the item's source a 10000 ms duration and no preparation
        // delay, so the shadow player can prepare and play this exact data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://www.videosite.example/Video%2Fv501.mp4"),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        // as a device's player: prepare() on a prepared player throws (PlayActivity's onPrepared calls it)
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // User 1004 reaches item 501 through the popup's list. The uploader label fills only when
        // the details arrive, so the test waits for it before it checks the title.
        PlayActivity play = openPlay("1004", "赵六");
        TextView uploader = play.findViewById(R.id.tv_media_uploader);
        TestSupport.waitUntil("details", () -> "王五".contentEquals(uploader.getText()));
        assertEquals("智能机器人关节模组", ((TextView) play.findViewById(R.id.tv_name)).getText().toString());

        // Playback starts from the issrt button. Each poll moves the main looper's clock on by one
        // second, so progress updates posted to it can run, until the seek bar is past 0.
        play.findViewById(R.id.issrt).performClick();
        SeekBar seek = play.findViewById(R.id.seekbar);
        TestSupport.waitUntil("playing", () -> {
            later(1000);
            return seek.getProgress() > 0;
        });
        // Playback also leaves a copy named media501 in the activity's cache dir. A length above 0
        // shows that the download wrote content, not just an empty file.
        File local = new File(play.getCacheDir(), "media501");
        TestSupport.waitUntil("download", () -> local.length() > 0);

        TextView sum = play.findViewById(R.id.tv_comment_sum);
        // The comment count must be a plain number before it is parsed for the later expected
        // value. The like count is read before the click, so for example 7 must become 8.
        TestSupport.waitUntil("comment count", () -> sum.getText().toString().matches("\\d+"));
        TextView likes = play.findViewById(R.id.tv_number);
        int before = Integer.parseInt(likes.getText().toString());
        play.findViewById(R.id.bt_like).performClick();
        TestSupport.waitUntil("like", () -> String.valueOf(before + 1).contentEquals(likes.getText()));
        // Tapping the like count shows the names of the likers, and the current user must now be
        // among them.
        likes.performClick();
        TextView names = play.findViewById(R.id.like_name);
        TestSupport.waitUntil("likers", () -> names.getText().toString().contains("赵六"));

        // The expected count is worked out before the comment is sent, so "3" must turn into "4"
        // once the new row appears.
        String after = String.valueOf(Integer.parseInt(sum.getText().toString()) + 1);
        text(play, R.id.et_media_comment, "关节模组的寿命是多少？");
        play.findViewById(R.id.bt_media_comment).performClick();
        waitForRow(play.findViewById(R.id.recycler_comment), R.id.tv_comment_content, "关节模组的寿命是多少？");
        TestSupport.waitUntil("comment count after the comment", () -> after.contentEquals(sum.getText()));
        // The guess-like list must show item 502's title, which shows that the related items
        // loaded too.
        waitForRow(play.findViewById(R.id.recycler_guesslike), R.id.tv_title_guesslike, "新型锂电池正极材料");

        // The share button opens a popup, and its WeChat entry hands the text to Android's
        // chooser. sharedText unwraps the chooser and checks that the text holds the item's view
        // page for id 501.
        play.findViewById(R.id.bt_share).performClick();
        popupView().findViewById(R.id.iv_share_wechat).performClick();
        assertTrue(sharedText().contains("http://www.videosite.example/newweb/web/view.aspx?id=501"));
    }

    /** The comment row of the list that shows the text. */
    static View commentRow(RecyclerView comments, String text) {
        // The method first waits until some row shows the text, then scans the rows that are laid
        // out. Every child is cast to a TextView found by tv_comment_content, so each row must
        // carry that view. It returns null when no laid-out row matches.
        waitForRow(comments, R.id.tv_comment_content, text);
        for (int i = 0; i < comments.getChildCount(); i++) {
            if (text.contentEquals(((TextView) comments.getChildAt(i).findViewById(R.id.tv_comment_content)).getText())) {
                return comments.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void commentsAreRepliedAndLikedAndTheItemIsFavouredAndReported() {
        PlayActivity play = openPlay("1002", "李四");
        RecyclerView comments = play.findViewById(R.id.recycler_comment);
        // Tapping a comment row makes it the reply target. The reply is then expected inside that
        // comment's own nested reply list, and the row is fetched again on every poll.
        commentRow(comments, "演示很清楚").performClick();
        text(play, R.id.et_media_reply, "计划明年量产");
        play.findViewById(R.id.bt_media_reply).performClick();
        TestSupport.waitUntil("reply", () -> rows(commentRow(comments, "演示很清楚").findViewById(R.id.recycler_reply),
                R.id.tv_reply_content).contains("计划明年量产"));

        // The like count is read before the like button is clicked. The wait then compares before
        // + 1 against the label of a freshly found row.
        TextView likes = commentRow(comments, "有量产计划吗？").findViewById(R.id.tv_comment_like);
        int before = Integer.parseInt(likes.getText().toString());
        commentRow(comments, "有量产计划吗？").findViewById(R.id.btn_comment_dianzan).performClick();
        TestSupport.waitUntil("comment like", () -> String.valueOf(before + 1).contentEquals(
                ((TextView) commentRow(comments, "有量产计划吗？").findViewById(R.id.tv_comment_like)).getText()));

        View favour = play.findViewById(R.id.bt_Keji_Shoucang);
        // The favour state is read from the resource id the background drawable was created from.
        // The test waits for the not-favoured drawable first, so the click comes after the status
        // has loaded and it switches the state to bt_collect_new_yes.
        TestSupport.waitUntil("status", () -> shadowOf(favour.getBackground()).getCreatedFromResId() == R.drawable.bt_collect_new);
        favour.performClick();
        TestSupport.waitUntil("favoured", () -> shadowOf(favour.getBackground()).getCreatedFromResId() == R.drawable.bt_collect_new_yes);

        View report = play.findViewById(R.id.bt_inform);
        // Reporting asks for confirmation in an AlertDialog. Only its positive button sends the
        // report, after which the background switches to icon_inform_yes2.
        report.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil("reported", () -> shadowOf(report.getBackground()).getCreatedFromResId() == R.drawable.icon_inform_yes2);
    }

    @Test
    public void aSupplyItemsTradeRequestReachesTheServiceAndThenShowsItsStage() {
        // User 1003 opens the supply list from the publish popup's manufacturing entry and picks
        // the same item twice.
        MainActivity main = start("1003", "王五");
        popup(main, R.id.iv_publish_manufacturing);
        Activity list = TestSupport.startNext(CManufacturingActivity.class);
        tapRow(list.findViewById(R.id.recycler_view_more), R.id.tv_title, "高效节能电机供给");
        PlayActivity play = TestSupport.startNext(PlayActivity.class);
        // Waiting for the guess-like list to show the item gives the detail loads time to finish
        // before the trade button is tapped.
        waitForRow(play.findViewById(R.id.recycler_guesslike), R.id.tv_title_guesslike, "高效节能电机供给");
        play.findViewById(R.id.bt_media_duijie).performClick();
        ChengguoduijieActivity trade = TestSupport.startNext(ChengguoduijieActivity.class);
        // The form gets the trade type 技术转让 and the contact fields, then the phone number.
        // Submitting is confirmed by the review toast.
        fillTradeForm(trade, "王五", "示例电机厂", "wangwu@example.com");
        text(trade, R.id.et_duijie_phone, "13712345678");
        trade.findViewById(R.id.tv_duijie_tijiao).performClick();
        TestSupport.waitUntil("submitted", () -> ShadowToast.showedToast("提交成功，正在审核"));

        // The list activity is still alive, so the same row opens the item again. The trade button
        // now starts ChengguoJieduanActivity with TradeStatus 1 instead of the form.
        tapRow(list.findViewById(R.id.recycler_view_more), R.id.tv_title, "高效节能电机供给");
        PlayActivity again = TestSupport.startNext(PlayActivity.class);
        waitForRow(again.findViewById(R.id.recycler_guesslike), R.id.tv_title_guesslike, "高效节能电机供给");
        again.findViewById(R.id.bt_media_duijie).performClick();
        assertEquals("1", TestSupport.startNext(ChengguoJieduanActivity.class).getIntent().getStringExtra("TradeStatus"));
    }
}
