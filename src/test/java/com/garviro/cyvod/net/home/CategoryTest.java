/*
 * Opens the media lists from the main screen's popup menu and from the all-categories screen, and
 * checks that each list shows a known item. The category screen swaps sections with its buttons
 * before an entry is tapped. The second test also pages a list to its end, pulls it back to the
 * first page, and checks the text each share button produces. Shared text is read through
 * sharedText after a share icon in the popup is pressed.
 */
package com.garviro.cyvod.net.home;

import static com.garviro.cyvod.net.home.HomeSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.TestSupport;
import com.garviro.cyvod.net.activity.CManufacturingActivity;
import com.garviro.cyvod.net.activity.DemandListActivity;
import com.garviro.cyvod.net.activity.HighTechnologyActivity;
import com.garviro.cyvod.net.activity.IndexMoreActivity;
import com.garviro.cyvod.net.activity.IndexMoreMenleiActivity;
import com.garviro.cyvod.net.activity.MainActivity;
import com.garviro.cyvod.net.activity.MoreClassificationActivity;
import com.garviro.cyvod.net.activity.SearchZCZNActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Media lists of one tag, one industry and the fixed lists, and all categories. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends TestSupport {

    @Test
    public void allCategoriesOpenTheirLists() {
        MainActivity main = start();
        popup(main, R.id.iv_more);
        MoreClassificationActivity more = TestSupport.startNext(MoreClassificationActivity.class);

        // tap picks the entry by its label inside the given section, so the section has to be
        // visible first.
        tap(more.findViewById(R.id.layout_kjlm), "院士论坛");
        Activity tag = TestSupport.startNext(IndexMoreActivity.class);
        waitForRow(tag.findViewById(R.id.recycler_view_more), R.id.tv_title, "院士谈基础研究");

        // Each section button has to be pressed before its layout is searched, or the entry to tap
        // may not be showing.
        more.findViewById(R.id.btn_hyml).performClick();
        tap(more.findViewById(R.id.layout_hyml), "A农林牧渔业");
        Activity industry = TestSupport.startNext(IndexMoreMenleiActivity.class);
        waitForRow(industry.findViewById(R.id.recycler_view_more), R.id.tv_title, "智慧农业植保无人机");

        more.findViewById(R.id.btn_zczn).performClick();
        tap(more.findViewById(R.id.layout_zczn), "国家工信部");
        Activity policies = TestSupport.startNext(SearchZCZNActivity.class);
        waitForRow(policies.findViewById(R.id.recycler_zztsearchlist), R.id.tv_zzt_title, "高新技术企业认定工作指引");

        more.findViewById(R.id.btn_gxxs).performClick();
        tap(more.findViewById(R.id.layout_gxxs), "实用新型专利");
        Activity demands = TestSupport.startNext(DemandListActivity.class);
        waitForRow(demands.findViewById(R.id.recycler_demandlist), R.id.tv_demand_title, "智慧灌溉控制系统");
        demands.findViewById(R.id.iv_demand_share).performClick();
        popupView().findViewById(R.id.iv_share_linkedin).performClick();
        // The shared text must match exactly, including the two spaces before the separator and
        // the URL joined straight on with no space.
        assertEquals("实用新型专利  | 示例网http://www.portal.example/mobileweb/web/demand.aspx", sharedText());
    }

    @Test
    public void tagAndIndustryListsRefreshAndShareAndTheFixedListsShowTheirItems() throws Exception {
        MainActivity main = start();
        popup(main, R.id.iv_chengguo);
        IndexMoreActivity tag = TestSupport.startNext(IndexMoreActivity.class);
        RecyclerView list = tag.findViewById(R.id.recycler_view_more);
        waitForRow(list, R.id.tv_title, "智能机器人关节模组");
        // the fifth item comes with the second page, loaded when the list is scrolled to its end
        TestSupport.waitUntil("the second page", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            later(1100);
            return rows(list, R.id.tv_title).contains("低温余热发电机组");
        });
        settleBackgroundWork();   // the last load-more ends before the pull: a later one would re-read page 0
        refresh(tag.findViewById(R.id.layout_refresh_more));
        // After the refresh the list goes back to the four items of the first page only, because
        // the fifth one belongs to page two.
        TestSupport.waitUntil("first page again", () -> list.getAdapter().getItemCount() == 4);
        // The list is scrolled back to the top so the first item's row is bound again before the
        // test waits for it.
        list.scrollToPosition(0);
        waitForRow(list, R.id.tv_title, "智能机器人关节模组");
        tag.findViewById(R.id.iv_indexmore_share).performClick();
        popupView().findViewById(R.id.iv_share_wechat).performClick();
        String shared = sharedText();
        assertTrue(shared, shared.contains("示例站点 | 成果动态") && shared.contains("http://www.company.example/mobileweb/web/evaluation.aspx"));

        popup(main, R.id.iv_publish_manufacturing);
        Activity c = TestSupport.startNext(CManufacturingActivity.class);
        waitForRow(c.findViewById(R.id.recycler_view_more), R.id.tv_title, "高效节能电机供给");

        popup(main, R.id.iv_more);
        MoreClassificationActivity more = TestSupport.startNext(MoreClassificationActivity.class);
        tap(more.findViewById(R.id.layout_hyml), "C制造业");
        Activity industry = TestSupport.startNext(IndexMoreMenleiActivity.class);
        waitForRow(industry.findViewById(R.id.recycler_view_more), R.id.tv_title, "高效节能电机供给");
        industry.findViewById(R.id.iv_indexmore_menlei_share).performClick();
        popupView().findViewById(R.id.iv_share_qq).performClick();
        // For an industry list, the shared link ends with that industry's letter as its id.
        assertTrue(sharedText().contains("http://www.media-portal.example/newweb/web/search.aspx?id=C"));

        // This list is built directly instead of from the main screen, and it shows the same first
        // item as the tag list.
        Activity high = Robolectric.buildActivity(HighTechnologyActivity.class).setup().get();
        waitForRow(high.findViewById(R.id.recycler_view_more), R.id.tv_title, "智能机器人关节模组");
    }
}
