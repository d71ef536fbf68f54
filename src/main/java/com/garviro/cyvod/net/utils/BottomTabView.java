/*
 * Keeps tabs and pager in step through one path, updatePosition, which moves the selected look
 * from the last selected tab to the new one. Taps and page changes both end there, so whichever
 * side moves first, the other follows. setTabItemViews and setUpWithViewPager may be called in
 * either order. Each one syncs the selection to the pager's current page, or to tab 0 when no
 * pager is set yet.
 */
package com.garviro.cyvod.net.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar. Tab i stands for page i of the ViewPager: a tap switches the pager, and a page
 * change (swipe or tap) selects the tab. An optional centre view sits in the middle of the tabs and
 * is no page.
 */
public class BottomTabView extends LinearLayout {

    /**
     * A tab's index in this list is the pager page it selects. The centre view is not in the list,
     * so it shifts child indexes but not tab positions.
     */
    private List<TabItemView> tabItemViews = new ArrayList<>();
    private ViewPager viewPager;
    /**
     * Holding the selected tab lets updatePosition unselect only that one instead of walking all
     * the tabs.
     */
    private TabItemView lastSelected;

    public BottomTabView(Context context) {
        this(context, null);
    }

    public BottomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setTabItemViews(List<TabItemView> tabItemViews) {
        setTabItemViews(tabItemViews, null);
    }

    /**
     * With four tabs the centre view goes between the second and the third.
     */
    public void setTabItemViews(List<TabItemView> tabItemViews, View centerView) {
        this.tabItemViews = tabItemViews;
        // This is cleared because the old selected tab may not be in the new list, and the final
        // updatePosition then selects afresh.
        lastSelected = null;
        removeAllViews();
        for (int i = 0; i < tabItemViews.size(); i++) {
            // The centre view goes before tab size/2. Five tabs also put it after the second tab,
            // leaving three tabs on its right.
            if (centerView != null && i == tabItemViews.size() / 2) {
                addView(centerView);
            }
            final int position = i;
            TabItemView tab = tabItemViews.get(i);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        // There is no smooth scroll, so the pager jumps straight to the page.
                        viewPager.setCurrentItem(position, false);
                    }
                    // This is also called directly, so the tab updates without a pager or when the
                    // page was already current.
                    updatePosition(position);
                }
            });
            // Zero width with weight 1 gives each tab an equal share of the width the centre view
            // leaves.
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        updatePosition(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    public void setUpWithViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Swipes reach updatePosition through this listener.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePosition(position);
            }
        });
        updatePosition(viewPager.getCurrentItem());
    }

    private void updatePosition(int position) {
        // A page with no tab, or a call before any tabs exist, leaves the selection unchanged.
        if (position < 0 || position >= tabItemViews.size()) {
            return;
        }
        TabItemView selected = tabItemViews.get(position);
        // Selecting the current tab again does nothing, so repeated page callbacks cause no
        // redraws.
        if (lastSelected == selected) {
            return;
        }
        if (lastSelected != null) {
            lastSelected.setStatus(false);
        }
        selected.setStatus(true);
        lastSelected = selected;
    }

    /**
     * One tab: icon above title. Colours are colour resource ids, icons drawable resource ids.
     */
    public static class TabItemView extends LinearLayout {
        private final int colorNormal;
        /**
         * The colours are resolved through ContextCompat at every status change, not once here.
         */
        private final int colorSelected;
        private final int iconNormal;
        private final int iconSelected;
        private final ImageView ivIcon;
        private final TextView tvTitle;

        public TabItemView(Context context, String title, int colorNormal, int colorSelected,
                           int iconNormal, int iconSelected) {
            super(context);
            this.colorNormal = colorNormal;
            this.colorSelected = colorSelected;
            this.iconNormal = iconNormal;
            this.iconSelected = iconSelected;
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            int padding = dp(4);
            setPadding(0, padding, 0, padding);

            ivIcon = new ImageView(context);
            ivIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(ivIcon, new LayoutParams(dp(24), dp(24)));

            tvTitle = new TextView(context);
            tvTitle.setText(title);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvTitle.setGravity(Gravity.CENTER);
            addView(tvTitle, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The tab starts unselected so its icon and title colour are set before the bar
            // selects a tab.
            setStatus(false);
        }

        void setStatus(boolean selected) {
            // setSelected also flips the view's selected state, so any state-based drawables on
            // the tab follow it.
            setSelected(selected);
            ivIcon.setImageResource(selected ? iconSelected : iconNormal);
            tvTitle.setTextColor(ContextCompat.getColor(getContext(), selected ? colorSelected : colorNormal));
        }

        private int dp(int value) {
            // Converts dp to px with the display metrics, so 24 dp at density 3 gives 72 px.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    getResources().getDisplayMetrics());
        }
    }
}
