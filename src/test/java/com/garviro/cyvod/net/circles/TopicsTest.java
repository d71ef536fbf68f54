/*
 * Robolectric tests of topics. The first test has user 1004 search the topic list, follow a topic
 * and publish a discussion with two pictures; it then reopens the topic to check the discussion
 * and likes it. The second has user 1003 start a new topic in a chosen circle and then be refused
 * a second topic with the same title. The third picks photos into the publish form's grid, opens
 * one full size and deletes it. In each test, pictures are picked with Screen.pickPictures after
 * the album or photo option has been tapped, and each new screen is taken with
 * TestSupport.startNext.
 */
package com.garviro.cyvod.net.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.TestSupport;
import com.garviro.cyvod.net.activity.ChooseCircleActivity;
import com.garviro.cyvod.net.activity.PhotoActivity;
import com.garviro.cyvod.net.activity.TalkPublishActivity;
import com.garviro.cyvod.net.activity.TopicActivity;
import com.garviro.cyvod.net.activity.TopicDiscussionPublishActivity;
import com.garviro.cyvod.net.activity.TopicDiscussionShowActivity;
import com.garviro.cyvod.net.activity.TopicListActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Topics, their discussions and new topics. */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest extends TestSupport {

    /**
     * The cast throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds the screen with an explicit Intent naming its class and runs setup, which takes it
     * through create, start and resume.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    @Test
    public void discussionWithPicturesIsPublishedUnderATopicAndLiked() {
        TestSupport.storeLogin("1004", "赵六", "0", "zhaoliu@example.com");
        TopicListActivity topics = open(TopicListActivity.class);
        ((EditText) topics.findViewById(R.id.et_search_topic)).setText("科普");
        topics.findViewById(R.id.tv_search_topic_enter).performClick();
        Screen.waitForRow(topics.findViewById(R.id.recycler_topic_more), "#科普问答#").findViewById(R.id.tv_topic_title).performClick();
        // peek leaves the intent in the queue, so startNext still receives it. The intent is kept
        // so the topic can be rebuilt later with the same extras.
        Intent topicIntent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        TopicActivity topic = TestSupport.startNext(TopicActivity.class);
        // The header row is found by the label of its follow button.
        View header = Screen.waitForRow(topic.findViewById(R.id.recycler_topic_show), "+关注");
        // the topic's details (with its follow state) come first: they would reset the button after a tap
        TestSupport.waitUntil("the topic's details", () -> ((TextView) header.findViewById(R.id.tv_topic_follow_count)).length() > 0);
        header.findViewById(R.id.tv_topic_follow).performClick();
        TestSupport.waitUntil("the topic followed", () -> ShadowToast.showedToast("关注成功"));

        topic.findViewById(R.id.bt_topic_discuss).performClick();
        TopicDiscussionPublishActivity publish = TestSupport.startNext(TopicDiscussionPublishActivity.class);
        assertEquals("#科普问答#", text(publish, R.id.tv_topic_discussion_publish_topic));
        // The upload row is tapped first; the album option then appears in the latest dialog.
        Screen.waitForRow(publish.findViewById(R.id.wrv_list), "上传图片").findViewById(R.id.ll_icon_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_xiangce).performClick();
        Screen.pickPictures(publish, 2);
        ((EditText) publish.findViewById(R.id.et_topic_discussion_publish)).setText("彩虹是光的色散");
        publish.findViewById(R.id.tv_publish).performClick();
        TestSupport.waitUntil("published", publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // A new TopicActivity from the saved intent loads again from the service. Its follow
        // button must now show the unfollow label, which proves the follow was stored.
        TopicActivity again = Robolectric.buildActivity(TopicActivity.class, topicIntent).setup().get();
        RecyclerView discussions = again.findViewById(R.id.recycler_topic_show);
        Screen.waitForRow(discussions, "取消关注");
        View row = Screen.waitForRow(discussions, "彩虹是光的色散");
        // The picture layout holds one child per picture, so 2 matches the two pictures picked.
        assertEquals(2, ((ViewGroup) row.findViewById(R.id.layout_nineTest_topic)).getChildCount());
        row.findViewById(R.id.frt_topic_disscussion_text_view).performClick();
        TopicDiscussionShowActivity discussion = TestSupport.startNext(TopicDiscussionShowActivity.class);
        TestSupport.waitUntil("the discussion", () -> text(discussion, R.id.tv_topicdiscussion_show_name).equals("赵六"));
        assertEquals(2, ((ViewGroup) discussion.findViewById(R.id.layout_nineTest_topic_discussion_show)).getChildCount());
        discussion.findViewById(R.id.bt_topicdiscussion_like).performClick();
        // The count reaches 1 after a single like because the discussion was created in this test.
        TestSupport.waitUntil("the like saved", () -> text(discussion, R.id.tv_topicdiscussion_show_likenum).equals("1"));
    }

    @Test
    public void newTopicGoesIntoTheChosenCircleOnceAndNotTwice() {
        // Title, body and two pictures are filled before the circle is chosen; publishing then
        // needs all of them.
        TestSupport.storeLogin("1003", "王五", "2", "wangwu@example.com");
        TalkPublishActivity talk = open(TalkPublishActivity.class);
        ((EditText) talk.findViewById(R.id.et_topic_dynamic_title)).setText("量子通信");
        ((EditText) talk.findViewById(R.id.et_talk_dynamic_publish)).setText("量子密钥分发的原理");
        Screen.waitForRow(talk.findViewById(R.id.wrv_talk_list), "上传图片").findViewById(R.id.ll_icon_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_xiangce).performClick();
        Screen.pickPictures(talk, 2);
        talk.findViewById(R.id.tv_talk_dynamic_publish_circle).performClick();
        Screen.choose(talk, ChooseCircleActivity.class, R.id.recycler_publish_circle_myfollow, "科普天地");
        talk.findViewById(R.id.tv_talk_publish).performClick();
        TestSupport.waitUntil("published", talk::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // In the circle's post list, the topic title appears between # signs.
        View post = Screen.waitForRow(PostsTest.circle("1003", "科普天地").findViewById(R.id.recycler_circle_show), "#量子通信#");
        assertEquals(2, ((ViewGroup) post.findViewById(R.id.layout_nineTest_circle_show)).getChildCount());

        // The second form repeats only the title and circle, with no body or pictures, and the
        // service refuses the duplicate topic.
        TalkPublishActivity twice = open(TalkPublishActivity.class);
        ((EditText) twice.findViewById(R.id.et_topic_dynamic_title)).setText("量子通信");
        twice.findViewById(R.id.tv_talk_dynamic_publish_circle).performClick();
        Screen.choose(twice, ChooseCircleActivity.class, R.id.recycler_publish_circle_myfollow, "科普天地");
        twice.findViewById(R.id.tv_talk_publish).performClick();
        TestSupport.waitUntil("refused", () -> ShadowToast.showedToast("该话题已存在，无法发起"));
    }

    @Test
    public void pickedPhotoOpensFullSizeAndIsDeleted() {
        TestSupport.storeLogin("1003", "王五", "2", "wangwu@example.com");
        ActivityController<TalkPublishActivity> form = Robolectric.buildActivity(TalkPublishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TalkPublishActivity.class)).setup();
        TalkPublishActivity talk = form.get();
        GridView grid = talk.findViewById(R.id.gv_talk_picture);
        // Marks external storage as mounted before the photo option is used.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // the text field has the focus (Robolectric's Activity.getCurrentFocus answers what the test sets)
        shadowOf(talk).setCurrentFocus(talk.findViewById(R.id.et_talk_dynamic_publish));
        // The item click passes a null view at position 0, the grid's first cell.
        grid.performItemClick(null, 0, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        Screen.pickPictures(talk, 2);
        // The grid counts one cell beyond its pictures, so two pictures give 3. After the deletion
        // the same rule gives 2.
        TestSupport.waitUntil("two pictures in the grid", () -> grid.getAdapter().getCount() == 3);

        // Position 1 opens a picture full size in PhotoActivity, whose ImageView must hold a
        // drawable.
        grid.performItemClick(null, 1, 0);
        PhotoActivity photo = TestSupport.startNext(PhotoActivity.class);
        assertNotNull(((ImageView) photo.findViewById(R.id.iv_photo)).getDrawable());
        photo.findViewById(R.id.tv_photo_delete).performClick();
        assertEquals(true, photo.isFinishing());
        // The shrunken count is checked only after the form has gone through pause and resume.
        form.pause().resume();
        assertEquals(2, grid.getAdapter().getCount());
    }
}
