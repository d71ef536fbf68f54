// Stand-in for android_pdf's OnDrawListener (com.lidong.pdf): called after a PDFView has drawn,
// with the canvas, the drawn size of the current page and its index (from 0).
package com.lidong.pdf.listener;

import android.graphics.Canvas;

public interface OnDrawListener {
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
