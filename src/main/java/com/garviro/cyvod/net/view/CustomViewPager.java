/*
 * Wraps the ViewPager's touch interception so that an IllegalArgumentException or
 * ArrayIndexOutOfBoundsException thrown by the parent's onInterceptTouchEvent is logged and
 * swallowed instead of crashing.
 */
package com.garviro.cyvod.net.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

        public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Stays false when the parent throws, so the pager does not intercept that event and child
        // views receive it.
        boolean intercept = false;
        try {
            intercept = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Log.i("TAG", "onInterceptTouchEvent: 多点触摸系统Bug");
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.i("TAG", "onInterceptTouchEvent: 多点触摸系统Bug");
        }
        return intercept;
    }
}
