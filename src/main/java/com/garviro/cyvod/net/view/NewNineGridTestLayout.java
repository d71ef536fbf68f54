/*
 * setUrlList copies the URLs, rebuilds one ImageView per URL up to nine and requests layout.
 * onMeasure then derives cellSize from the width and child count, and onLayout places the children
 * on a three-column grid using that shared size, so onLayout depends on onMeasure having run
 * first. setDynamicBean can be called before or after setUrlList, because clicks read the field
 * only when tapped.
 */
package com.garviro.cyvod.net.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.ImagePreviewActivity;
import com.garviro.cyvod.net.bean.DynamicBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Image grid of a dynamic: one image is shown large (two thirds of the width, square), two or more
 * in rows of three square cells, at most nine. A tap opens ImagePreviewActivity on that image,
 * with the whole list and the dynamic (may be null) it belongs to.
 */
public class NewNineGridTestLayout extends ViewGroup {

    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;

    private final ArrayList<String> urlList = new ArrayList<>();
    private DynamicBean dynamicBean;
    /**
     * Gap between cells, 3dp in pixels; for example, at density 2 it is 6 px.
     */
    private final int spacing;
    /**
     * Side length of every cell, set in onMeasure and read in onLayout.
     */
    private int cellSize;

    public NewNineGridTestLayout(Context context) {
        this(context, null);
    }

    public NewNineGridTestLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewNineGridTestLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = (int) (3 * getResources().getDisplayMetrics().density);
    }

    public void setUrlList(List<String> urlList) {
        // Copies into the field so later changes to the caller's list do not alter the grid; null
        // empties it.
        this.urlList.clear();
        if (urlList != null) {
            this.urlList.addAll(urlList);
        }
        removeAllViews();
        // URLs after the ninth still go to the preview but get no cell here.
        int count = Math.min(this.urlList.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            addView(createImageView(i));
        }
        requestLayout();
    }

    public void setDynamicBean(DynamicBean dynamicBean) {
        this.dynamicBean = dynamicBean;
    }

    private ImageView createImageView(final int position) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundResource(R.color.app_color_f6);
        Picasso.with(getContext()).load(urlList.get(position)).fit().centerCrop().into(imageView);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
                intent.putExtra("start_item_image_position", position);
                intent.putStringArrayListExtra("imageList", new ArrayList<>(urlList));
                // Read at tap time, so the latest setDynamicBean value is sent.
                intent.putExtra("dynamic", dynamicBean);
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(getContext() instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                getContext().startActivity(intent);
            }
        });
        return imageView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int inner = width - getPaddingLeft() - getPaddingRight();
        int height = 0;
        if (count == 1) {
            // Example: an inner width of 300 gives a 200 px single image.
            cellSize = inner * 2 / 3;
            height = cellSize;
        } else if (count > 1) {
            // Example: inner width 300, spacing 6 and five images give cellSize (300 - 12) / 3 =
            // 96, two rows, and a height of 2 * 96 + 6 = 198.
            cellSize = (inner - spacing * (COLUMNS - 1)) / COLUMNS;
            int rows = (count + COLUMNS - 1) / COLUMNS;
            height = rows * cellSize + (rows - 1) * spacing;
        }
        // max stops a negative size when padding and spacing exceed the width; with no children,
        // the stale cellSize is never used.
        int cellSpec = MeasureSpec.makeMeasureSpec(Math.max(cellSize, 0), MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        if (count > 0) {
            height += getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // A single image falls at column 0, row 0, so that case needs no separate placement.
            int left = getPaddingLeft() + (i % COLUMNS) * (cellSize + spacing);
            int top = getPaddingTop() + (i / COLUMNS) * (cellSize + spacing);
            getChildAt(i).layout(left, top, left + cellSize, top + cellSize);
        }
    }
}
