/*
 * Covers the two ways a media article is read. One opens MediaContentActivity from item 501's play
 * screen, waits for the article text and reads it aloud through TextToSpeech. The other starts
 * MediaContentActivityWebView directly with a mediaid extra and waits for its WebView to get the
 * article's body.
 */
package com.garviro.cyvod.net.home;

import static com.garviro.cyvod.net.home.HomeSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.TestSupport;
import com.garviro.cyvod.net.activity.MediaContentActivity;
import com.garviro.cyvod.net.activity.MediaContentActivityWebView;
import com.garviro.cyvod.net.activity.PlayActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWebView;

/** Reading a media article, aloud (TextToSpeech) or in a WebView. */
@RunWith(RobolectricTestRunner.class)
public class ReadTest extends TestSupport {

    @Test
    public void mediaIntroShowsTheArticleAndReadsItAloud() {
        // User 1001 opens item 501. The ll_content_more area leads to the full article screen.
        PlayActivity play = openPlay("1001", "张三");
        play.findViewById(R.id.ll_content_more).performClick();
        MediaContentActivity content = TestSupport.startNext(MediaContentActivity.class);
        TextView text = content.findViewById(R.id.tv_content_media);
        TestSupport.waitUntil("article", () -> text.getText().toString().contains("该成果将电机、减速器和编码器集成在一个模组中"));

        TextView voice = content.findViewById(R.id.tv_voice_content);
        // The spoken text is the item's title, a full stop, then the article. While it is being
        // read, the button's label starts with 正在朗读.
        voice.performClick();
        String spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
        assertTrue(spoken, spoken.startsWith("智能机器人关节模组。") && spoken.contains("该成果将电机"));
        assertTrue(voice.getText().toString().startsWith("正在朗读"));
    }

    @Test
    public void articleWebViewFromItsManifestEntryShowsTheBody() {
        // The activity is built straight from an intent carrying only mediaid 502, as its manifest
        // entry allows, without going through a list.
        Bundle extras = new Bundle();
        extras.putString("mediaid", "502");
        MediaContentActivityWebView page = Robolectric.buildActivity(MediaContentActivityWebView.class,
                new Intent(RuntimeEnvironment.getApplication(), MediaContentActivityWebView.class).putExtras(extras)).setup().get();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webview_content));
        // The body arrives through loadDataWithBaseURL, so the test polls until the shadow has
        // recorded that call and then searches its data.
        TestSupport.waitUntil("article", () -> web.getLastLoadDataWithBaseURL() != null);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("新型正极材料将电池循环寿命提高了三成"));
    }
}
