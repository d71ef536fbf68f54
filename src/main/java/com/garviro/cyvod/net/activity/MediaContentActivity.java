/*
 * Loads one article's text by its mediaid and shows it as formatted text, also storing the text in
 * voiceContent, a field inherited from BaseTtsActivity. initView starts a worker thread that calls
 * getContent, which posts to the GetArticle service and passes the reply to parseJSON. parseJSON
 * sends what 1 for content or what 0 for an empty reply or a failure to a handler on the main
 * looper, and the handler renders the result. The handler reads the shared value field, which
 * parseJSON sets before sending.
 */
package com.garviro.cyvod.net.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.utils.MImageGetter;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class MediaContentActivity extends BaseTtsActivity {
    private static final String TAG="MediaContentActivity";
    private static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    ImageView ivBack;
    TextView tvContent;
    private String mediaid;
    String value;
    Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_content);
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        Bundle bundle=intent.getExtras();
        // The launching intent must carry extras with mediaid and title; without any extras the
        // bundle is null and this call throws.
        mediaid = bundle.getString("mediaid");
        titleContent =bundle.getString("title");
        tvVoiceContent.setText(titleContent);
        // Created on the main thread's looper because onCreate runs there, so handleMessage may
        // touch views while the worker thread only sends messages.
        handler= new Handler(Looper.myLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 1) {
                            //去掉json返回的字符串引号
                            String delMark = value.substring(1, value.length() - 1);
                            Log.e(TAG,"content:"+delMark);
                            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                                // The replacements turn backslash-escaped quotes in image src
                                // attributes and backslashes after .png or .jpg back into plain
                                // HTML; MImageGetter supplies the images for tvContent.
                                Spanned spanned = Html.fromHtml(delMark.replace("src=\\\"http","src=\"http").replace(".png\\",".png").replace(".jpg\\",".jpg"),
                                        new MImageGetter(tvContent,getApplicationContext()),
                                        null);
                                // Removes every "ul" substring from the plain text used in the
                                // checks and text below.
                                String plainText=spanned.toString().replace("ul","");
                                // Text is cut before the last attachment marker and shown as plain
                                // text; other non-empty text is shown with its spans kept.
                                if (plainText.contains("附件1：")){
                                    String cutfujian = plainText.substring(0, plainText.lastIndexOf("附件1："));
                                    tvContent.setText(cutfujian);
                                    voiceContent=cutfujian;
                                } else if (plainText==null||plainText.length()==0){
                                    tvContent.setText(plainText);
                                    voiceContent=plainText;
                                }else {
                                    tvContent.setText(spanned);
                                    voiceContent=spanned.toString();
                                }
                            }else {
                                //此处需要注意版本问题
                                Spanned spanned = Html.fromHtml(delMark);
                                tvContent.setText(spanned);
                                voiceContent=spanned.toString();
                            }
                        }else if (msg.what==0){
                            tvContent.setText("暂无字幕");
                        }
        }
    };
        initView();
    }

    private void initView(){
        tvContent=(TextView)findViewById(R.id.tv_content_media);
        ivBack=(ImageView) findViewById(R.id.iv_content_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaContentActivity.this.finish();
            }
        });
        // The request runs on a plain thread because Android forbids network calls on the main
        // thread.
        new Thread(){
            @Override
            public void run() {
                getContent();
            }
        }.start();
    }
    private void getContent() {
        // MusicId comes from the intent; values are single-quoted as in the other service calls.
        String data = "{'info':{'MusicId':'" +mediaid+"'}}";
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, data);
        Request request = new Request.Builder()
                .url("http://api.service.example/WebService.asmx/GetArticle")
                .post(body)
                .build();
        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String backStr = response.body().string();
                parseJSON(backStr);
            }
            // Only reached without an exception; an IOException shows the placeholder through a
            // what 0 message instead.
            response.close();

        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(0);
        }

    }
    //解析JSON
    private void parseJSON(String backStr) {
        try {
            JSONObject jsonBack = new JSONObject(backStr);
            value= jsonBack.getString("d");
            Message message = new Message();
            Log.e(TAG, "-----content:" + value);
            // The regex removes literal backslash-n pairs left in the returned text.
            value = value.replaceAll("\\\\n","");
            // A value of exactly two quote characters means the article is empty.
            if (value.equals("\"\"")) {
                Log.e(TAG, "-----value0 :" + value);
                message.what = 0;
                handler.sendMessage(message);
            } else {
                Log.e(TAG, "-----value 2:" + value);
                message.what = 1;
                handler.sendMessage(message);
            }
        } catch (Exception e){
            e.printStackTrace();
            handler.sendEmptyMessage(0);
        }
    }
}
