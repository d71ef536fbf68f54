// Stand-in for android_pdf's OnPageChangeListener (com.lidong.pdf): told the page shown (from 1)
// and the page count whenever the page at the top of a PDFView changes.
package com.lidong.pdf.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
