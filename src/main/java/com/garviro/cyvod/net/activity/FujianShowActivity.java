/*
 * Shows a PDF whose site-relative path arrives in the "url" extra. onCreate prefixes the path with
 * cyvodurl, takes the part from the last '/' as the file name, and hands both to the PDFView. It
 * registers this activity as the page, load and draw listener, and only the load callback acts,
 * with a toast showing the page count.
 */
package com.garviro.cyvod.net.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;
import com.lidong.pdf.PDFView;
import com.lidong.pdf.listener.OnDrawListener;
import com.lidong.pdf.listener.OnLoadCompleteListener;
import com.lidong.pdf.listener.OnPageChangeListener;

public class FujianShowActivity extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener, OnDrawListener {

    //文件链接
    String cyvodurl = "http://www.media-site.example/";

    //显示文件
    private PDFView pdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fujian_show);

        //获取上个页面传过来的文件地址
        Intent intent = getIntent();
        String fileUrl = intent.getStringExtra("url");
        // The name keeps the leading slash, so "docs/a.pdf" gives "/a.pdf". A path with no '/'
        // makes lastIndexOf return -1 and substring throw, and a missing extra throws on the null
        // fileUrl.
        String fileName = fileUrl.substring(fileUrl.lastIndexOf("/"));

        //找到控件
        pdfView = findViewById(R.id.pdfView);

        //显示文件
        Log.e("FujianShowActivity", "url:"+cyvodurl + fileUrl);
        displayFromFile1(cyvodurl + fileUrl, fileName);

    }

    /**
     * 显示PDF文件
     */
    private void displayFromFile1(String url, String fileName) {
        Log.e("FujianShowActivity", "fileUrl:" + url);
        pdfView.fileFromLocalStorage(this, this, this, url, fileName);
    }

    @Override
    public void onPageChanged(int page, int pageCount) {

    }


    @Override
    public void loadComplete(int pages) {
        Toast.makeText(this, "加载完成" + pages, Toast.LENGTH_SHORT).show();
    }

    public void fileFromLoaclStorage(OnPageChangeListener onPageChangeListener, OnLoadCompleteListener onLoadCompleteListener, OnDrawListener onDrawListener, String fileUrl, String fileName) {

    }

    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

    }


}
