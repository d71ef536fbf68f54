/*
 * setPosition stores the dot count and the marked index. A new count asks for a fresh measure
 * because the width depends on it, while a new index only redraws. onMeasure and onDraw use the
 * same row-width formula, and onDraw centres the row in whatever width the view was given.
 */
package com.garviro.cyvod.net.ui.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewFlow: one per banner, the current one filled white, the others
 * translucent grey. ViewFlow hands it the count and the current banner.
 */
public class CircleFlowIndicator extends View {

    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int count;
    /**
     * The index is not range-checked, so one outside 0 to count-1 leaves every dot grey.
     */
    private int current;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        spacing = 6 * density;
        activePaint.setColor(0xFFFFFFFF);
        inactivePaint.setColor(0x88888888);
    }

    /**
     * Shows count dots with the one at position (0-based) marked.
     */
    public void setPosition(int count, int position) {
        boolean sizeChanged = count != this.count;
        this.count = count;
        this.current = position;
        if (sizeChanged) {
            requestLayout();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is count dots plus count-1 gaps plus padding, with 1 px of slack for the int
        // cast. For example, 3 dots at density 2 give 3*16 + 2*12 + 1 = 73 px.
        int width = (int) (getPaddingLeft() + getPaddingRight()
                + count * 2 * radius + Math.max(count - 1, 0) * spacing + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = count * 2 * radius + Math.max(count - 1, 0) * spacing;
        // The first dot's centre is placed so the whole row sits centred, even when the layout
        // made the view wider than measured.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, radius, i == current ? activePaint : inactivePaint);
            x += 2 * radius + spacing;
        }
    }
}
