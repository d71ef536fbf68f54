/*
 * Builds a badge styled in code and wraps its target at construction time, so the badge is placed
 * only if the target already has a ViewGroup parent by then. show() retries that placement when
 * the badge has no parent, and hide() just collapses it. The private container class marks the
 * wrappers this class created. That lets several badges on one target share one wrapper instead of
 * nesting a wrapper inside a wrapper.
 */
package com.garviro.cyvod.net.im;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 未读消息角标：一个红底白字的小圆角 TextView，叠在 target 的右上角，开始时隐藏。
 * The target is moved into a FrameLayout that takes its place (and its layout params) in its
 * parent; later badges for the same target join that FrameLayout.
 */
public class BadgeView extends TextView {
    private final View target;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(8 * density);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (16 * density));
        setPadding((int) (5 * density), 0, (int) (5 * density), 0);
        setVisibility(View.GONE);
        attach();
    }

    public void show() {
        // The parent is null when the constructor's attach found no target or no ViewGroup parent,
        // for example when the target was not yet in a layout. Retrying here lets a badge made
        // early still appear.
        if (getParent() == null) {
            attach();
        }
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private void attach() {
        if (target == null) {
            return;
        }
        ViewParent parent = target.getParent();
        // A target with no parent, or with a parent that is not a ViewGroup, is left alone, and
        // the badge stays detached until show() retries.
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        FrameLayout container;
        // Reusing an existing container stacks a second badge in the same FrameLayout rather than
        // wrapping the wrapper.
        if (parent instanceof BadgeContainer) {
            container = (BadgeContainer) parent;
        } else {
            ViewGroup group = (ViewGroup) parent;
            // The params and the index must be read before removeView. The container then takes
            // the target's slot and its params, so the parent lays it out as it did the target.
            ViewGroup.LayoutParams params = target.getLayoutParams();
            int index = group.indexOfChild(target);
            group.removeView(target);
            container = new BadgeContainer(getContext());
            group.addView(container, index, params);
            // The target keeps WRAP_CONTENT in each dimension where it had it and otherwise fills
            // the container, which now has the target's old size. For example, width 120 px and
            // height WRAP_CONTENT give the target MATCH_PARENT by WRAP_CONTENT, and null params
            // give MATCH_PARENT both ways.
            int width = params != null && params.width == ViewGroup.LayoutParams.WRAP_CONTENT
                    ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            int height = params != null && params.height == ViewGroup.LayoutParams.WRAP_CONTENT
                    ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            container.addView(target, new FrameLayout.LayoutParams(width, height));
        }
        // The badge is added after the target, so it draws above the target in the top-end corner.
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /** The FrameLayout that holds a target and its badges. */
    private static class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }
    }
}
