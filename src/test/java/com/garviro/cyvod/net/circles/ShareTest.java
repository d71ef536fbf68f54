/*
 * Robolectric tests of sharing into circles. In the first test, a post holding a link is written
 * through Screen.call as user 1003. User 1002 then opens the post, follows the link into the
 * in-app web page and shares that page into a chosen circle and topic, and the web service is
 * queried to confirm where the share landed. A second test starts from a link card in a post and
 * checks the title and URL the share screen receives. A third checks who may choose the official
 * circle, and that a topic search with no match shows a toast. Each screen is taken from the
 * started-activity queue with TestSupport.startNext, so the taps must come in the order shown.
 */
package com.garviro.cyvod.net.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.TestSupport;
import com.garviro.cyvod.net.activity.ChooseCircleActivity;
import com.garviro.cyvod.net.activity.ChooseTopicActivity;
import com.garviro.cyvod.net.activity.DynamicShowActivity;
import com.garviro.cyvod.net.activity.HtmlWebActivity;
import com.garviro.cyvod.net.activity.LoginActivity;
import com.garviro.cyvod.net.activity.MyShareActivity;
import com.garviro.cyvod.net.activity.ShareWebActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A link of a post opened in the app and shared into a circle and a topic. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends TestSupport {

    /**
     * The cast throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The post is written straight through the SetDynamic method, so the UI part only reads and
     * shares it. The check later on SearchDynamic, with circle 184 and PageSize 1, relies on the
     * share being that circle's newest entry.
     */
    @Test
    public void linkOfAPostIsSharedIntoMyCircleAndItsTopic() throws Exception {
        // The link is kept in one variable because it is matched three times: against the span
        // text, the post content and the ShareUrl of the topic discussion.
        String link = "http://www.portal.example/newweb/web/ViewNotice.aspx?id=701";
        // The reply is a JSON string, so the expected value keeps its double quotes.
        assertEquals("\"True\"", Screen.call("SetDynamic", "CircleId", "184", "UserId", "1003", "Contents", "推荐阅读 " + link, "Images", ""));
        // From here the app runs as user 1002, the one who opens and shares the post.
        TestSupport.storeLogin("1002", "李四", "1", "lisi@example.com");
        Screen.waitForRow(PostsTest.circle("1002", "科普天地").findViewById(R.id.recycler_circle_show), "推荐阅读")
                .findViewById(R.id.frt_circle_show_dynamic_text_view).performClick();
        DynamicShowActivity post = TestSupport.startNext(DynamicShowActivity.class);
        TextView content = post.findViewById(R.id.frt_dynamic_show_text_view);
        // The content arrives asynchronously, and no link span exists until the link text is
        // there.
        TestSupport.waitUntil("the post", () -> content.getText().toString().contains(link));
        // The cast holds only while the view keeps styled text; the spans are what make the link
        // tappable.
        Spanned spans = (Spanned) content.getText();
        // Only the span whose covered text equals the whole link is clicked. If none matches,
        // nothing starts and there is no HtmlWebActivity for the next step.
        for (ClickableSpan span : spans.getSpans(0, spans.length(), ClickableSpan.class)) {
            if (spans.subSequence(spans.getSpanStart(span), spans.getSpanEnd(span)).toString().equals(link)) {
                span.onClick(content);
            }
        }

        HtmlWebActivity page = TestSupport.startNext(HtmlWebActivity.class);
        // The title is set only once the page has loaded, so the test waits for it to become
        // non-empty before reading it.
        TestSupport.waitUntil("the page title", () -> !text(page, R.id.tv_html_title).isEmpty());
        String title = text(page, R.id.tv_html_title);
        page.findViewById(R.id.iv_htmlview_share).performClick();
        // The share button opens a popup, and the my-circle option is looked up in the content of
        // the latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_share_mycicle).performClick();
        MyShareActivity share = TestSupport.startNext(MyShareActivity.class);
        // On this path the share screen shows the page title with a fixed suffix after it.
        assertEquals(title + " | 晒科网", text(share, R.id.tv_title_share_my_circle));

        share.findViewById(R.id.tv_choice_circle_my_circle).performClick();
        Screen.choose(share, ChooseCircleActivity.class, R.id.recycler_publish_circle_myfollow, "科普天地");
        share.findViewById(R.id.tv_share_choose_topic).performClick();
        // Choosing a topic puts its tag into the comment box, as the check two steps below shows.
        Screen.choose(share, ChooseTopicActivity.class, R.id.recycler_publish_topic, "#科普问答#");
        EditText comment = share.findViewById(R.id.et_content_share_my_circle);
        // append keeps the tag the topic chooser wrote; setText would drop it and the check that
        // follows would fail.
        comment.append(" 辟谣必读");
        assertEquals("#科普问答# 辟谣必读", comment.getText().toString());
        // Publishing asks for confirmation first; the positive button of the latest dialog sends
        // it.
        share.findViewById(R.id.iv_icon_share_my_circle).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil("shared", share::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        Screen.waitForRow(PostsTest.circle("1002", "科普天地").findViewById(R.id.recycler_circle_show), title + " | 晒科网");
        // PageNo 0 with PageSize 1 returns only the newest post of circle 184. Its Contents is the
        // bare page title, without the suffix the screen showed.
        JSONObject shared = Screen.rows("SearchDynamic", "PageNo", "0", "PageSize", "1", "CircleId", "184").getJSONObject(0);
        assertEquals(title, shared.getString("Contents"));
        // The topic discussion is polled, not read once, until its ShareUrl equals the original
        // link.
        TestSupport.waitUntil("the share under the topic", () -> {
            JSONArray discussions = Screen.rows("SearchTopicDiscussion", "PageNo", "0", "PageSize", "1", "TopicTitle", "#科普问答#");
            return discussions.optJSONObject(0).optString("ShareUrl").equals(link);
        });
    }

    /**
     * This post already carries a link card. Tapping the card's title opens ShareWebActivity
     * rather than the HtmlWebActivity of the first test.
     */
    @Test
    public void sharedLinkCardOpensInTheAppAndGoesOnToMyCircle() {
        TestSupport.storeLogin("1002", "李四", "1", "lisi@example.com");
        Screen.waitForRow(PostsTest.circle("1002", "人工智能").findViewById(R.id.recycler_circle_show), "这个成果值得关注")
                .findViewById(R.id.frt_circle_show_dynamic_text_view).performClick();
        DynamicShowActivity post = TestSupport.startNext(DynamicShowActivity.class);
        // Only the start of the card title is checked.
        TestSupport.waitUntil("the link card", () -> text(post, R.id.tv_title_share_to_dynamicshow).startsWith("智能机器人关节模组"));
        post.findViewById(R.id.tv_title_share_to_dynamicshow).performClick();

        ShareWebActivity page = TestSupport.startNext(ShareWebActivity.class);
        TestSupport.waitUntil("the page title", () -> text(page, R.id.tv_web_title).equals("智能机器人关节模组 | 示例视频站"));
        page.findViewById(R.id.iv_webview_share).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_share_mycicle).performClick();
        MyShareActivity share = TestSupport.startNext(MyShareActivity.class);
        // Here the share screen shows the page title unchanged, and the card's URL travels as the
        // "url" extra.
        assertEquals("智能机器人关节模组 | 示例视频站", text(share, R.id.tv_title_share_my_circle));
        assertEquals("http://www.portal.example/newweb/web/view.aspx?id=501", share.getIntent().getStringExtra("url"));
    }

    /** The circle chooser, after a login through the login screen, with the official circle (60) tapped. */
    private static ChooseCircleActivity officialCircleTappedBy(String account, String password) {
        // Logs in through LoginActivity with an account and password, where the other tests store
        // a login directly.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.logIn(login, account, password);
        // The chooser is built only after the login screen has finished.
        TestSupport.waitUntil("login", login::isFinishing);
        ChooseCircleActivity circles = Robolectric.buildActivity(ChooseCircleActivity.class).setup().get();
        Screen.waitForRow(circles.findViewById(R.id.recycler_publish_circle_myfollow), "官方公告").performClick();
        return circles;
    }

    @Test
    public void onlyTheAdministratorChoosesTheOfficialCircleAndNoTopicMatchIsSaid() {
        // For a non-administrator, a toast refuses the choice and the chooser stays open.
        ChooseCircleActivity circles = officialCircleTappedBy("张三", "123456");
        assertEquals("您不是管理员，不能选择该圈子，请关注其它圈子再选择！", ShadowToast.getTextOfLatestToast());
        assertFalse(circles.isFinishing());
        // For the administrator, the chooser finishes and returns "60" as the circleid extra.
        circles = officialCircleTappedBy("admin", "admin123");
        assertTrue(circles.isFinishing());
        assertEquals("60", shadowOf(circles).getResultIntent().getStringExtra("circleid"));

        // The topic chooser is given the user id through the "userid" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseTopicActivity.class).putExtra("userid", "1002");
        ChooseTopicActivity topics = Robolectric.buildActivity(ChooseTopicActivity.class, intent).setup().get();
        ((EditText) topics.findViewById(R.id.et_choosetopic_search)).setText("没有这个话题");
        topics.findViewById(R.id.tv_choosetopic_searchenter).performClick();
        // showedToast checks every toast shown so far, not only the latest one.
        TestSupport.waitUntil("told so", () -> ShadowToast.showedToast("没有找到相关话题！"));
    }
}
