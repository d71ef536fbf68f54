/*
 * Tests SearchActivity, opened from the home tab's search box, in its three modes. search switches
 * mode through the popup behind bt_search, fills the query and taps enter. Results come into one
 * shared RecyclerView, whose adapter and row layout depend on the mode. The tests tap a hit and
 * check the id passed to its detail screen, and they check the empty-query toast and the
 * tv_search_null notice across searches with and without results.
 */
package com.garviro.cyvod.net.home;

import static com.garviro.cyvod.net.home.HomeSteps.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.TestSupport;
import com.garviro.cyvod.net.activity.DemandShowActivity;
import com.garviro.cyvod.net.activity.MainActivity;
import com.garviro.cyvod.net.activity.PlayActivity;
import com.garviro.cyvod.net.activity.SearchActivity;
import com.garviro.cyvod.net.activity.ZztShowActivity;
import com.garviro.cyvod.net.adapter.ZztListAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Search (SearchActivity from the home tab's search box) in its media, policy and demand modes. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends TestSupport {

    /**
     * Logs in the default user 1001 and returns the search screen started from the home tab.
     */
    static SearchActivity openSearch() {
        MainActivity main = start();
        main.findViewById(R.id.ll_search).performClick();
        return TestSupport.startNext(SearchActivity.class);
    }

    static void search(SearchActivity search, int mode, String text) {
        // Mode 0 means keep the current mode, so no popup is opened. Any other value is the id of
        // a mode button in the mode popup.
        if (mode != 0) {
            search.findViewById(R.id.bt_search).performClick();
            popupView().findViewById(mode).performClick();
        }
        ((EditText) search.findViewById(R.id.et_search)).setText(text);
        search.findViewById(R.id.tv_search_enter).performClick();
    }

    @Test
    public void eachModeFindsItemsThatOpenTheirDetail() {
        SearchActivity search = openSearch();
        RecyclerView list = search.findViewById(R.id.recycler_search);
        // The first search runs in the starting mode, whose rows use tv_title_media_search. The
        // hit opens PlayActivity with mediaid 502.
        search(search, 0, "锂电池");
        tapRow(list, R.id.tv_title_media_search, "新型锂电池正极材料");
        assertEquals("502", TestSupport.startNext(PlayActivity.class).getIntent().getStringExtra("mediaid"));

        // The policy mode lists rows by tv_zzt_title and opens ZztShowActivity with zztid 703. The
        // demand mode opens DemandShowActivity with DemandId 801.
        search(search, R.id.bt_zhengce, "认定");
        tapRow(list, R.id.tv_zzt_title, "高新技术企业认定工作指引");
        assertEquals("703", TestSupport.startNext(ZztShowActivity.class).getIntent().getStringExtra("zztid"));

        search(search, R.id.bt_gongxu, "传感器");
        tapRow(list, R.id.tv_demand_title, "低功耗无线传感器");
        assertEquals("801", TestSupport.startNext(DemandShowActivity.class).getIntent().getStringExtra("DemandId"));
    }

    @Test
    public void anEmptyQueryOrNoResultIsSaidAndTheNoticeGoesWithTheNextHit() {
        SearchActivity search = openSearch();
        // An empty query is answered with a toast, and the check reads it right after the tap.
        search(search, 0, "");
        assertEquals("请输入搜素内容", ShadowToast.getTextOfLatestToast());

        View none = search.findViewById(R.id.tv_search_null);
        // No hit for this query shows the notice.
        search(search, 0, "永动机");
        TestSupport.waitUntil("no result", () -> none.getVisibility() == View.VISIBLE);
        // The same query in policy mode has no result either. Once the ZztListAdapter is in place,
        // the notice is still shown.
        search(search, R.id.bt_zhengce, "永动机");
        TestSupport.waitUntil("no policy", () -> ((RecyclerView) search.findViewById(R.id.recycler_search)).getAdapter() instanceof ZztListAdapter);
        assertEquals(View.VISIBLE, none.getVisibility());

        // A search with hits hides the notice with GONE, not just INVISIBLE.
        search(search, R.id.bt_chengguo, "机器人");
        waitForRow(search.findViewById(R.id.recycler_search), R.id.tv_title_media_search, "智能机器人关节模组");
        assertEquals(View.GONE, none.getVisibility());

        // The demand mode behaves the same way: no hit shows the notice, and the next hit hides it
        // again.
        search(search, R.id.bt_gongxu, "时间机器");
        TestSupport.waitUntil("no demand", () -> none.getVisibility() == View.VISIBLE);
        search(search, R.id.bt_gongxu, "传感器");
        waitForRow(search.findViewById(R.id.recycler_search), R.id.tv_demand_title, "低功耗无线传感器");
        assertEquals(View.GONE, none.getVisibility());
    }
}
