/*
 * Gives subclasses a tap-to-read control for their title and text, spoken by the engine created in
 * onCreate with this activity as its init listener. A tap on tvVoiceContent either calls speak,
 * which queues the text in chunks and replaces the control's text with a reading notice, or stops
 * the engine. showIdle puts the saved text back when reading is stopped, when any chunk fails, or
 * when the chunk tagged LAST_PART finishes. The speaking flag and idleText are the state these
 * paths share, and onDestroy releases the engine.
 */
package com.garviro.cyvod.net.activity;

import android.app.Activity;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garviro.cyvod.net.R;

import java.util.Locale;

/**
 * 语音朗读：子类在 super.onCreate() 之前 setContentView()，布局里要有 R.id.tv_voice_content；
 * 子类把标题放进 titleContent（并显示在 tvVoiceContent 上），把正文放进 voiceContent。
 * 点 tvVoiceContent 朗读标题和正文，再点停止；朗读时它显示“正在朗读”。
 * Speech goes through Android's own TextToSpeech engine (the cloud engine of utils/Constants
 * can't be had here).
 */
public class BaseTtsActivity extends Activity implements TextToSpeech.OnInitListener {
    /**
     * Utterance id given only to the final chunk, so onDone can tell the end of the whole reading
     * from the end of one chunk.
     */
    private static final String LAST_PART = "last";
    protected String titleContent;
    protected String voiceContent;
    protected TextView tvVoiceContent;
    private TextToSpeech tts;
    /**
     * True from a successful speak until showIdle runs; it decides whether a tap stops or starts
     * reading, and it keeps showIdle from restoring the text twice.
     */
    private boolean speaking;
    private CharSequence idleText;   // tvVoiceContent 的文字（朗读前）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvVoiceContent = (TextView) findViewById(R.id.tv_voice_content);
        tts = new TextToSpeech(getApplicationContext(), this);
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                if (LAST_PART.equals(utteranceId)) {
                    // Progress callbacks may arrive off the main thread, so the view is only
                    // touched through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showIdle();
                        }
                    });
                }
            }

            @Override
            public void onError(String utteranceId) {
                // A failure in any chunk ends the reading; if speaking was already cleared,
                // showIdle does nothing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showIdle();
                    }
                });
            }
        });
        tvVoiceContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (speaking) {
                    tts.stop();
                    showIdle();
                } else {
                    speak();
                }
            }
        });
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // The language is set only when the engine reports SUCCESS.
            tts.setLanguage(Locale.CHINA);
        }
    }

    /**
     * Reads the title, then the text, in parts the engine accepts; the last part's end returns
     * the control to its idle text.
     */
    private void speak() {
        if (voiceContent == null || voiceContent.trim().length() == 0) {
            Toast.makeText(this, "内容还没有加载，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        String text = titleContent == null ? voiceContent : titleContent + "。" + voiceContent;
        // Text is cut into chunks of at most max chars. With max 4000 and 9000 chars, the chunks
        // are 0–4000 ("part0"), 4000–8000 ("part4000") and 8000–9000 (LAST_PART).
        int max = TextToSpeech.getMaxSpeechInputLength();
        for (int start = 0; start < text.length(); start += max) {
            int end = Math.min(text.length(), start + max);
            String id = end == text.length() ? LAST_PART : "part" + start;
            // The first chunk flushes whatever the engine was still saying, and the later chunks
            // queue behind it.
            int result = tts.speak(text.substring(start, end),
                    start == 0 ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, id);
            // At the first refused chunk, stop drops the chunks already queued; speaking stays
            // false, so the control keeps its idle text.
            if (result != TextToSpeech.SUCCESS) {
                tts.stop();
                Toast.makeText(this, "语音朗读不可用", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        speaking = true;
        // Saved before the text is replaced, so that showIdle can put it back.
        idleText = tvVoiceContent.getText();
        tvVoiceContent.setText("正在朗读（点击停止）：" + (titleContent == null ? "" : titleContent));
    }

    private void showIdle() {
        if (speaking) {
            speaking = false;
            tvVoiceContent.setText(idleText);
        }
    }

    @Override
    protected void onDestroy() {
        tts.stop();
        tts.shutdown();
        super.onDestroy();
    }
}
