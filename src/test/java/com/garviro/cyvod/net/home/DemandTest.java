/*
 * Tests supply and demand in two tests. The first publishes a demand with a picked picture, then
 * finds it in the list, fetches its picture over HTTP, opens its detail page and shares it from
 * each screen. The second opens an existing demand's trade form, shows that a bad phone number is
 * refused on the spot, and submits a valid one. Opening the same demand again then leads to the
 * stage screen. Form fields are filled through HomeSteps' text helper and spinners through choose.
 */
package com.garviro.cyvod.net.home;

import static com.garviro.cyvod.net.home.HomeSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.TestSupport;
import com.garviro.cyvod.net.activity.ChengguoJieduanActivity;
import com.garviro.cyvod.net.activity.ChengguoduijieActivity;
import com.garviro.cyvod.net.activity.DemandListActivity;
import com.garviro.cyvod.net.activity.DemandPublishActivity;
import com.garviro.cyvod.net.activity.DemandShowActivity;
import com.garviro.cyvod.net.activity.MainActivity;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Supply and demand (publish, list, detail, share) and the trade request form. */
@RunWith(RobolectricTestRunner.class)
public class DemandTest extends TestSupport {

    /**
     * Selects the spinner entry whose item equals the given text. If nothing matches, the
     * selection is left as it was; if several entries match, the last one stays selected.
     */
    static void choose(Activity a, int spinnerId, String item) {
        Spinner s = a.findViewById(spinnerId);
        for (int i = 0; i < s.getCount(); i++) {
            if (item.equals(s.getItemAtPosition(i))) {
                s.setSelection(i);
            }
        }
    }

    @Test
    public void aPublishedDemandWithPictureIsListedShownAndShared() throws Exception {
        MainActivity main = start("1002", "李四");
        popup(main, R.id.iv_gongxu);
        DemandPublishActivity form = TestSupport.startNext(DemandPublishActivity.class);
        text(form, R.id.et_demand_publish_name, "柔性电子皮肤传感器");
        choose(form, R.id.sp_demand_publish_form, "发明专利");
        choose(form, R.id.sp_demand_publish_tag, "I信息传输软件");
        text(form, R.id.et_demand_publish_zhaiyao, "寻求柔性传感器量产合作。");
        text(form, R.id.et_demand_publish_text, "传感器厚度小于0.1毫米。");
        // Tapping the picture starts a picker for a result. The image file is copied into the
        // cache dir before that result is delivered.
        form.findViewById(R.id.iv_demand_publish_picture).performClick();
        File picture = new File(form.getCacheDir(), "skin.png");
        Files.copy(Paths.get("stubs/server/data/files/teal.png"), picture.toPath());
        // The picker is not run. Instead, its intent is answered with RESULT_OK and the file Uri,
        // as if the user had chosen that file.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        form.findViewById(R.id.tv_demand_publish).performClick();
        // Publishing finishes the form once the server responds, so the test waits for finishing
        // and then checks the toast.
        TestSupport.waitUntil("published", form::isFinishing);
        assertTrue(ShadowToast.showedToast("发布成功"));

        popup(main, R.id.iv_publish_gongxu);
        DemandListActivity list = TestSupport.startNext(DemandListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycler_demandlist);
        waitForRow(rows, R.id.tv_demand_title, "柔性电子皮肤传感器");
        // The row's image view keeps its URL as the tag. Fetching that URL shows the uploaded
        // picture is served back as a PNG.
        String image = (String) ((ImageView) rows.getChildAt(0).findViewById(R.id.iv_demand_picture)).getTag();
        HttpURLConnection get = (HttpURLConnection) new URL(image).openConnection();
        assertEquals(200, get.getResponseCode());
        assertEquals("image/png", get.getContentType());
        list.findViewById(R.id.iv_demand_share).performClick();
        popupView().findViewById(R.id.iv_share_wechat).performClick();
        assertTrue(sharedText().contains("http://www.portal.example/mobileweb/web/demand.aspx"));

        tapRow(rows, R.id.tv_demand_title, "柔性电子皮肤传感器");
        DemandShowActivity show = TestSupport.startNext(DemandShowActivity.class);
        TextView content = show.findViewById(R.id.tv_demand_show_content);
        TestSupport.waitUntil("detail", () -> content.getText().toString().contains("传感器厚度小于0.1毫米。"));
        assertEquals("发明专利", ((TextView) show.findViewById(R.id.tv_demand_biaoqian1)).getText().toString());
        assertEquals("I信息传输软件", ((TextView) show.findViewById(R.id.tv_demand_biaoqian2)).getText().toString());
        show.findViewById(R.id.iv_demand_share).performClick();
        popupView().findViewById(R.id.iv_share_sina).performClick();
        // The detail page's share text carries the id of the demand it was opened with.
        assertTrue(sharedText().contains("Viewdemand.aspx?id=" + show.getIntent().getStringExtra("DemandId")));
    }

    @Test
    public void theTradeFormRefusesABadMobileNumberThenSubmitsAndTheStageShows() {
        MainActivity main = start("1004", "赵六");
        popup(main, R.id.iv_publish_gongxu);
        DemandListActivity list = TestSupport.startNext(DemandListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycler_demandlist);
        tapRow(rows, R.id.tv_demand_title, "工业视觉检测算法授权");
        DemandShowActivity show = TestSupport.startNext(DemandShowActivity.class);
        TextView title = show.findViewById(R.id.tv_demand_show_title);
        TestSupport.waitUntil("detail", () -> "工业视觉检测算法授权".contentEquals(title.getText()));
        show.findViewById(R.id.bt_gongxu_duijie).performClick();
        ChengguoduijieActivity trade = TestSupport.startNext(ChengguoduijieActivity.class);
        assertEquals("供需对接", ((TextView) trade.findViewById(R.id.tv_duijie_title)).getText().toString());

        fillTradeForm(trade, "赵六", "示例农业合作社", "zhaoliu@example.com");
        text(trade, R.id.et_duijie_phone, "12345678901");
        trade.findViewById(R.id.tv_duijie_tijiao).performClick();
        // The bad number is refused without any server call, so the toast is checked right away
        // and the form stays open.
        assertTrue(ShadowToast.showedToast("联系方式格式不正确！"));
        assertFalse(trade.isFinishing());

        text(trade, R.id.et_duijie_phone, "13912345678");
        trade.findViewById(R.id.tv_duijie_tijiao).performClick();
        TestSupport.waitUntil("submitted", () -> ShadowToast.showedToast("提交成功，正在审核"));

        // The list row is tapped again. Now that a request exists for this demand, its trade
        // button opens the stage screen instead of the form.
        tapRow(rows, R.id.tv_demand_title, "工业视觉检测算法授权");
        DemandShowActivity again = TestSupport.startNext(DemandShowActivity.class);
        TextView title2 = again.findViewById(R.id.tv_demand_show_title);
        TestSupport.waitUntil("detail", () -> "工业视觉检测算法授权".contentEquals(title2.getText()));
        again.findViewById(R.id.bt_gongxu_duijie).performClick();
        ChengguoJieduanActivity stage = TestSupport.startNext(ChengguoJieduanActivity.class);
        // The stage screen receives the request's status as the TradeStatus extra, and here the
        // stage image stays at level 0.
        assertEquals("1", stage.getIntent().getStringExtra("TradeStatus"));
        assertEquals("供需对接", ((TextView) stage.findViewById(R.id.tv_chengguojiaoyi)).getText().toString());
        assertEquals(0, ((ImageView) stage.findViewById(R.id.iv_chengguo_stage)).getDrawable().getLevel());
    }
}
