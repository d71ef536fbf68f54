/*
 * Auto-advance is one runnable that reposts itself. Every place that posts it removes pending
 * copies first, so at most one tick is ever queued. startAutoFlowTimer only sets the flag while
 * the view is unattached, and onAttachedToWindow then starts the ticks.
 */
package com.garviro.cyvod.net.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garviro.cyvod.net.ui.viewflow.CircleFlowIndicator;

/**
 * Banner that pages sideways and moves on by itself. Its adapter may repeat the banners without
 * end (ViewFlowAdapter.setInfiniteLoop); mSideBuffer is the real banner count, so page p shows
 * banner p % mSideBuffer, which the indicator marks. The timer runs on the main looper and pauses
 * while a finger is down or the view is off the window.
 */
public class ViewFlow extends ViewPager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int mSideBuffer;
    /**
     * The default gap between moves is 3 seconds.
     */
    private long timeSpan = 3000;
    private boolean autoFlow;
    private CircleFlowIndicator mFlowIndicator;

    private final Runnable flowRunnable = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // On the last page the timer stops moving but keeps ticking, so a finite adapter rests
            // on its last banner.
            if (adapter != null && getCurrentItem() + 1 < adapter.getCount()) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            // The runnable reposts itself whether or not it moved, and only removeCallbacks ends
            // the cycle.
            handler.postDelayed(this, timeSpan);
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    public void setmSideBuffer(int sideBuffer) {
        mSideBuffer = sideBuffer;
        // Both setters refresh the indicator, so setmSideBuffer and setFlowIndicator can be called
        // in either order.
        updateIndicator();
    }

    public void setFlowIndicator(CircleFlowIndicator flowIndicator) {
        mFlowIndicator = flowIndicator;
        updateIndicator();
    }

    /**
     * Milliseconds between two automatic moves.
     */
    public void setTimeSpan(long timeSpan) {
        // The new span takes effect from the next post, and a tick already queued keeps its old
        // delay.
        this.timeSpan = timeSpan;
    }

    public void setSelection(int position) {
        // updateIndicator is also called here, so the dots match even if no page-change callback
        // fires.
        setCurrentItem(position, false);
        updateIndicator();
    }

    public void startAutoFlowTimer() {
        autoFlow = true;
        handler.removeCallbacks(flowRunnable);
        // Before attachment nothing is posted, and onAttachedToWindow starts the ticks because
        // autoFlow is now set.
        if (isAttachedToWindow()) {
            handler.postDelayed(flowRunnable, timeSpan);
        }
    }

    private void updateIndicator() {
        if (mFlowIndicator != null) {
            // Maps the adapter page to a banner: mSideBuffer 3 and page 7 mark dot 1. With
            // mSideBuffer 0 the indicator gets zero dots and no modulo is taken.
            mFlowIndicator.setPosition(mSideBuffer, mSideBuffer > 0 ? getCurrentItem() % mSideBuffer : 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches affect the timer only after auto-flow has been started.
        if (autoFlow) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // A finger down drops the pending tick, so the banner doesn't move while it is
                // being touched.
                handler.removeCallbacks(flowRunnable);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Lifting or cancelling starts a full new delay from now instead of resuming the
                // old countdown.
                handler.removeCallbacks(flowRunnable);
                handler.postDelayed(flowRunnable, timeSpan);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoFlow) {
            handler.removeCallbacks(flowRunnable);
            handler.postDelayed(flowRunnable, timeSpan);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending ticks are removed on detach, while autoFlow stays true so the next attach
        // resumes them.
        handler.removeCallbacks(flowRunnable);
        super.onDetachedFromWindow();
    }
}
