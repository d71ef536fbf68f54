/*
 * Plain WebView subclass that adds no behaviour; its constructors only pass their arguments to
 * WebView.
 */
package com.garviro.cyvod.net.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's WebView, placed in the web pages' layouts.
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from XML.
     */
    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
