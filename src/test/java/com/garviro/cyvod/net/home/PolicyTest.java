/*
 * Exercises the policy, guide and notice screens. One test goes from the home ticker to the full
 * list and on to a detail screen, then subscribes, reads the text aloud, shares, and finds the
 * item in My subscriptions from the fifth bottom tab. The other opens the ministry list and a
 * ministry's guide list from MainActivity's publish popup and checks the text those lists share.
 * Both reach each new screen with TestSupport.startNext and poll for loaded rows or text with
 * TestSupport.waitUntil.
 */
package com.garviro.cyvod.net.home;

import static com.garviro.cyvod.net.home.HomeSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.TestSupport;
import com.garviro.cyvod.net.activity.MOSTActivity;
import com.garviro.cyvod.net.activity.MainActivity;
import com.garviro.cyvod.net.activity.MoreClassificationActivity;
import com.garviro.cyvod.net.activity.MySubscriptionsActivity;
import com.garviro.cyvod.net.activity.SearchZCZNActivity;
import com.garviro.cyvod.net.activity.ZztListActivity;
import com.garviro.cyvod.net.activity.ZztShowActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Policies, guides and notices: the lists, the detail (subscribe, share, read aloud), my subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class PolicyTest extends TestSupport {

    @Test
    public void aPolicyFromTheTickerListIsSubscribedSharedReadAndListedInMySubscriptions() {
        // User 1003 starts with no subscriptions, since the final assertion expects exactly one
        // entry.
        MainActivity main = start("1003", "王五");
        main.findViewById(R.id.viewflipper).performClick();
        ZztListActivity all = TestSupport.startNext(ZztListActivity.class);
        // The ticker opens the full list, and the row 科技型中小企业评价办法 opens its detail screen, whose
        // body and source label are checked once they load.
        tapRow(all.findViewById(R.id.recycler_zztlist), R.id.tv_zzt_title, "科技型中小企业评价办法");
        ZztShowActivity show = TestSupport.startNext(ZztShowActivity.class);
        TextView content = show.findViewById(R.id.tv_zzt_show_content);
        TestSupport.waitUntil("detail", () -> content.getText().toString().contains("为推动科技型中小企业发展"));
        assertEquals("国家科技部", ((TextView) show.findViewById(R.id.tv_zzt_show_laiyuan)).getText().toString());

        TextView subscribe = show.findViewById(R.id.tv_zzt_show_subs);
        // The label must first show 订阅 (not subscribed) so that the tap subscribes rather than
        // unsubscribes. It then turns to 已订阅.
        TestSupport.waitUntil("status", () -> "订阅".contentEquals(subscribe.getText()));
        subscribe.performClick();
        TestSupport.waitUntil("subscribed", () -> "已订阅".contentEquals(subscribe.getText()));

        // The spoken text is the title, then a full stop, then the body, which is why it must
        // start with the title plus 。 and also contain the body's opening.
        show.findViewById(R.id.tv_voice_content).performClick();
        String spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
        assertTrue(spoken, spoken.startsWith("科技型中小企业评价办法。") && spoken.contains("为推动科技型中小企业发展"));

        // The WeChat share entry puts the notice's page for id 702 into the chooser's text.
        show.findViewById(R.id.iv_zzt_share).performClick();
        popupView().findViewById(R.id.iv_share_wechat).performClick();
        assertTrue(sharedText().contains("ViewNotice.aspx?id=702"));

        ((ViewGroup) main.findViewById(R.id.bottomTabView)).getChildAt(4).performClick();
        // The fifth bottom tab is the one holding the subscriptions entry. Only the activity
        // started after these taps is checked.
        main.findViewById(R.id.tv_my_subscribe).performClick();
        main.findViewById(R.id.tv_my_subscribe).performClick();
        MySubscriptionsActivity mine = TestSupport.startNext(MySubscriptionsActivity.class);
        RecyclerView list = mine.findViewById(R.id.recycler_mysubsvriptions);
        waitForRow(list, R.id.tv_zzt_title, "科技型中小企业评价办法");
        // Exactly one row means that the subscription just made is the only one listed.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void theMinistryListsShowTheirItemsAndShareTheMinistrySite() {
        // The publish popup's MOST entry opens the ministry notice list, which must show a known
        // notice.
        MainActivity main = start();
        popup(main, R.id.iv_publish_most);
        Activity most = TestSupport.startNext(MOSTActivity.class);
        waitForRow(most.findViewById(R.id.recycler_view_more), R.id.tv_zzt_title, "关于组织申报2024年度重点研发计划的通知");

        popup(main, R.id.iv_more);
        MoreClassificationActivity more = TestSupport.startNext(MoreClassificationActivity.class);
        // In the classification screen, the label 国家教育部 in the zczn section opens that ministry's
        // guide list.
        tap(more.findViewById(R.id.layout_zczn), "国家教育部");
        Activity zczn = TestSupport.startNext(SearchZCZNActivity.class);
        waitForRow(zczn.findViewById(R.id.recycler_zztsearchlist), R.id.tv_zzt_title, "研究生教育改革指南");
        zczn.findViewById(R.id.iv_zztsearch_share).performClick();
        popupView().findViewById(R.id.iv_share_wxcircle).performClick();
        // The WeChat-moments share carries the ministry's site address. The LinkedIn entry shares
        // the exact text: name, separator, app name and that address.
        assertTrue(sharedText().contains("http://www.moe.gov.cn/"));
        zczn.findViewById(R.id.iv_zztsearch_share).performClick();
        popupView().findViewById(R.id.iv_share_linkedin).performClick();
        assertEquals("国家教育部  | 知源网http://www.moe.gov.cn/", sharedText());
    }
}
