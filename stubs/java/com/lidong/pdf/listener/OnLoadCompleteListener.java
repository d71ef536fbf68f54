// Stand-in for android_pdf's OnLoadCompleteListener (com.lidong.pdf): told the page count once a
// PDFView has opened its file.
package com.lidong.pdf.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
