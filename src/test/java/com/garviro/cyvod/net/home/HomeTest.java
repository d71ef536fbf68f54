package com.garviro.cyvod.net.home;

import static com.garviro.cyvod.net.home.HomeSteps.*;
import static org.junit.Assert.*;

import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.RecyclerView;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.TestSupport;
import com.garviro.cyvod.net.activity.MainActivity;
import com.garviro.cyvod.net.activity.MoreClassificationActivity;
import com.garviro.cyvod.net.activity.SearchActivity;
import com.garviro.cyvod.net.activity.ZztListActivity;
import com.garviro.cyvod.net.ui.ViewFlow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The home tab (MainActivity's first page, IndexFragment); a tall screen shows a whole page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HomeTest extends TestSupport {

    @Test
    public void homeTabShowsMediaBannerTickerAndOpensSearchMoreAndPolicies() {
        MainActivity main = start();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        waitForRow(list, R.id.tv_title, "海外科技快讯");   // the newest seed item (uploads come before it)
        ViewFlow banner = main.findViewById(R.id.viewflow);
        TestSupport.waitUntil("banner", () -> banner.getAdapter() != null);
        ViewFlipper ticker = main.findViewById(R.id.viewflipper);
        TestSupport.waitUntil("ticker", () -> ticker.getChildCount() > 0);
        assertEquals("人工智能学术会议征文通知", ((TextView) ticker.getChildAt(0).findViewById(R.id.tv_vfcontent)).getText().toString());

        ticker.performClick();
        TestSupport.startNext(ZztListActivity.class);
        main.findViewById(R.id.ll_search).performClick();
        TestSupport.startNext(SearchActivity.class);
        main.findViewById(R.id.iv_more_new).performClick();
        TestSupport.startNext(MoreClassificationActivity.class);
    }

    @Test
    public void homeListPagesToItsLastItemAndRefreshesToTheFirstPage() throws Exception {
        MainActivity main = start();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        TestSupport.waitUntil("first page", () -> rows(list, R.id.tv_title).size() == 4);
        String newest = rows(list, R.id.tv_title).get(0);
        // scrolling to the end loads the next pages, down to the oldest seed item
        TestSupport.waitUntil("the last item", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            later(1100);
            return rows(list, R.id.tv_title).contains("低温余热发电机组");
        });
        settleBackgroundWork();   // the last load-more ends before the pull: a later one would re-read page 0
        refresh(main.findViewById(R.id.layout_refresh));
        TestSupport.waitUntil("first page again", () -> list.getAdapter().getItemCount() == 6);   // header, 4 items, footer
        list.scrollToPosition(0);
        assertEquals(newest, rows(list, R.id.tv_title).get(0));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")   // a phone's screen: the first page fills it, so the list scrolls
    public void aPageThatFailsToLoadComesWithTheNextScroll() throws Exception {
        MainActivity main = start();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        TestSupport.waitUntil("first page", () -> list.getAdapter().getItemCount() == 6);   // header, 4 items, footer
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");   // the network drops while the second page loads
        try {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            later(1100);
            settleBackgroundWork();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        scrollToTheLastItem(list);
        int afterTheFailure = list.getAdapter().getItemCount();
        refresh(main.findViewById(R.id.layout_refresh));
        TestSupport.waitUntil("first page again", () -> list.getAdapter().getItemCount() == 6);
        scrollToTheLastItem(list);
        assertEquals("no page is missing", list.getAdapter().getItemCount(), afterTheFailure);
    }

    private void scrollToTheLastItem(RecyclerView list) {
        TestSupport.waitUntil("the last item", () -> {
            list.scrollToPosition(0);   // up and down again: the list's end comes into view anew
            rows(list, R.id.tv_title);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            later(1100);
            return rows(list, R.id.tv_title).contains("低温余热发电机组");
        });
        later(1100);   // a load-more still waiting for its second runs now, not after the pull
        settleBackgroundWork();
    }
}
