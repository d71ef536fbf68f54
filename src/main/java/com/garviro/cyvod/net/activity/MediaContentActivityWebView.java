/*
 * Loads one article's HTML by its mediaid and shows it in a WebView. initView configures the
 * WebView and starts a worker thread running getContent, which posts to the portal's GetArticle
 * service. parseJSON stores the "d" field in value and sends what 1 when it is non-empty. The
 * main-thread handler strips the surrounding quotes and loads the HTML. A reply with an empty "d"
 * sends what 0, which the handler ignores.
 */
package com.garviro.cyvod.net.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class MediaContentActivityWebView extends AppCompatActivity {

    private static final String TAG="MediaContentActivity";
    private static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    private String mediaid;
    String value;
    Handler handler;
    private WebView webView;
    WebSettings settings;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_webview);
        Intent intent=getIntent();
        Bundle bundle=intent.getExtras();
        mediaid = bundle.getString("mediaid");
        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread, so it may touch the WebView.
        handler= new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    //去掉json返回的字符串引号
                    String delMark = value.substring(1, value.length() - 1);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Lets http resources load inside the page; the API level check is needed
                        // because this setting exists only from Lollipop on.
                        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                    }
                    // HTTP errors are only logged; an SSL error cancels the load.
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                            super.onReceivedHttpError(view, request, errorResponse);
                            Log.e("出错了","22222" );
                        }

                        @Override
                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                            // 证书无效时取消加载
                            handler.cancel();
                        }
                    });

                    //加载数据，解决中文乱码问题
                    webView.loadDataWithBaseURL(null, delMark, "text/html", "utf-8", null);

            }
            }
        };
        initView();
    }

    private void initView(){
        webView = (WebView) findViewById(R.id.webview_content);
        settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A text zoom of 200 draws text at twice its normal size.
        settings.setTextZoom(200);

        settings.setDomStorageEnabled(true);//必须添加这句 这是缓存的一种
        settings.setBlockNetworkImage(false);//解决不显示图片问题
        new Thread(){
            @Override
            public void run() {
                getContent();
            }
        }.start();
    }
    private void getContent() {
        String data = "{'info':{'MusicId':'" + mediaid+"'}}";
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, data);
        Request request = new Request.Builder()
                .url( "http://www.portal.example/clientService.asmx/GetArticle")
                .post(body)
                .build();
        try {
            Response response = client.newCall(request).execute();
            // On success the body is read as a string and parsed; the other branch only closes the
            // response.
            if (response.isSuccessful()) {
                String backStr = response.body().string();
                parseJSON(backStr);
            } else {
                response.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    //解析JSON
    private void parseJSON(String backStr) {
        try {
            JSONObject jsonBack = new JSONObject(backStr);
            value= jsonBack.getString("d");
            Message message = new Message();
            // An empty "d" sends what 0, for which the handler has no branch, so nothing is shown.
            if (value.equals(""))
            {
                message.what=0;
                handler.sendMessage(message);
            }else {
                message.what =1;
                handler.sendMessage(message);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
