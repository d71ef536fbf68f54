// Stand-in for android_pdf's PDFView (com.lidong.pdf), which no registry serves.
// fileFromLocalStorage(...) fetches the file at the URL (HttpURLConnection, on a background
// thread) into the given file name under the app's files dir unless it is there already, opens it
// with Android's PdfRenderer and shows the pages one under the other, scaled to the view's width
// and scrolled by dragging (each page rendered to a bitmap when it comes into view, the last three
// kept). It reports the page count to loadComplete, the page at the top (from 1) to
// onPageChanged, and each drawing to onLayerDrawn.
// Where PdfRenderer can't open the file - under Robolectric (4.18.1) it fails for every file, as
// the native renderer and the file-descriptor calls it needs aren't there - the page count is
// read from the file itself (its /Type /Page objects, else the largest /Count), and the pages are
// drawn as blank sheets with their number.
package com.lidong.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lidong.pdf.listener.OnDrawListener;
import com.lidong.pdf.listener.OnLoadCompleteListener;
import com.lidong.pdf.listener.OnPageChangeListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    private static final String TAG = "PDFView";
    private static final int TIMEOUT = 20000;
    private static final int CACHED_PAGES = 3;
    /** Height / width of a page whose size isn't known (A4). */
    private static final float DEFAULT_RATIO = 297f / 210f;

    private PdfRenderer renderer;
    private float[] ratios = new float[0];
    private float offset;
    private int currentPage;
    private OnPageChangeListener pageListener;
    private OnDrawListener drawListener;
    private final Map<Integer, Bitmap> bitmaps = new LinkedHashMap<>(CACHED_PAGES + 1, 0.75f, true);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float gap;
    private final GestureDetector gestures;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        gap = 8 * density;
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        // Only vertical drags move the pages here; the library's PDFView also zooms, which this
        // stub does not.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollPages(distanceY);
                return true;
            }
        });
    }

    public void fileFromLocalStorage(OnPageChangeListener onPageChangeListener,
                                     final OnLoadCompleteListener onLoadCompleteListener,
                                     OnDrawListener onDrawListener, final String fileUrl, String fileName) {
        this.pageListener = onPageChangeListener;
        this.drawListener = onDrawListener;
        File dir = getContext().getExternalFilesDir(null);
        if (dir == null) {
            dir = getContext().getFilesDir();
        }
        final File file = new File(dir, fileName);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                try {
                    if (!file.isFile() || file.length() == 0) {
                        download(fileUrl, file);
                    }
                    final PdfRenderer opened = open(file);
                    final float[] pageRatios = opened != null ? pageRatios(opened) : blankPages(countPages(file));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            show(opened, pageRatios, onLoadCompleteListener);
                        }
                    });
                } catch (IOException e) {
                    Log.e(TAG, "can't load " + fileUrl, e);
                }
            }
        }.start();
    }

    private void show(PdfRenderer opened, float[] pageRatios, OnLoadCompleteListener loadListener) {
        closeRenderer();
        renderer = opened;
        ratios = pageRatios;
        offset = 0;
        currentPage = 0;
        invalidate();
        if (ratios.length == 0) {
            Log.e(TAG, "no pages found");
            return;
        }
        if (loadListener != null) {
            loadListener.loadComplete(ratios.length);
        }
        if (pageListener != null) {
            pageListener.onPageChanged(1, ratios.length);
        }
    }

    private static void download(String fileUrl, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(fileUrl).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            file.getParentFile().mkdirs();
            File part = new File(file.getPath() + ".part");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!part.renameTo(file)) {
                throw new IOException("can't write " + file);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** The platform's renderer for the file, or null when it can't open it here. */
    private static PdfRenderer open(File file) {
        try {
            return new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        } catch (IOException | RuntimeException | LinkageError e) {
            Log.w(TAG, "PdfRenderer can't open " + file + ": " + e);
            return null;
        }
    }

    private static float[] pageRatios(PdfRenderer renderer) {
        float[] pageRatios = new float[renderer.getPageCount()];
        for (int i = 0; i < pageRatios.length; i++) {
            PdfRenderer.Page page = renderer.openPage(i);
            pageRatios[i] = page.getWidth() > 0 ? page.getHeight() / (float) page.getWidth() : DEFAULT_RATIO;
            page.close();
        }
        return pageRatios;
    }

    private static float[] blankPages(int count) {
        float[] pageRatios = new float[count];
        Arrays.fill(pageRatios, DEFAULT_RATIO);
        return pageRatios;
    }

    /** The number of page objects in the file, or else the largest page count a page tree gives. */
    private static int countPages(File file) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        String text = bytes.toString("ISO-8859-1");
        int pages = 0;
        Matcher page = Pattern.compile("/Type\\s*/Page(?![A-Za-z])").matcher(text);
        while (page.find()) {
            pages++;
        }
        if (pages == 0) {
            Matcher count = Pattern.compile("/Count\\s+(\\d+)").matcher(text);
            while (count.find()) {
                pages = Math.max(pages, Integer.parseInt(count.group(1)));
            }
        }
        return pages;
    }

    private float pageHeight(int page) {
        return getWidth() * ratios[page];
    }

    private void scrollPages(float dy) {
        float total = -gap;
        for (int i = 0; i < ratios.length; i++) {
            total += pageHeight(i) + gap;
        }
        offset = Math.max(0, Math.min(offset + dy, total - getHeight()));
        int page = 0;
        float top = 0;
        while (page < ratios.length - 1 && top + pageHeight(page) + gap <= offset) {
            top += pageHeight(page) + gap;
            page++;
        }
        if (page != currentPage) {
            currentPage = page;
            if (pageListener != null) {
                pageListener.onPageChanged(page + 1, ratios.length);
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clearBitmaps();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        if (ratios.length == 0 || width == 0) {
            return;
        }
        float top = -offset;
        for (int i = 0; i < ratios.length && top < getHeight(); i++) {
            float height = pageHeight(i);
            if (top + height > 0) {
                paint.setColor(Color.WHITE);
                canvas.drawRect(0, top, width, top + height, paint);
                Bitmap bitmap = renderer != null ? bitmap(i, width, (int) height) : null;
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, 0, top, null);
                } else {
                    paint.setColor(Color.GRAY);
                    canvas.drawText(String.valueOf(i + 1), width / 2f, top + height / 2f, paint);
                }
            }
            top += height + gap;
        }
        if (drawListener != null) {
            drawListener.onLayerDrawn(canvas, width, pageHeight(currentPage), currentPage);
        }
    }

    private Bitmap bitmap(int page, int width, int height) {
        Bitmap bitmap = bitmaps.get(page);
        if (bitmap == null && height > 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            PdfRenderer.Page pdfPage = renderer.openPage(page);
            pdfPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            pdfPage.close();
            bitmaps.put(page, bitmap);
            Iterator<Bitmap> eldest = bitmaps.values().iterator();
            while (bitmaps.size() > CACHED_PAGES) {
                eldest.next().recycle();
                eldest.remove();
            }
        }
        return bitmap;
    }

    private void clearBitmaps() {
        for (Bitmap bitmap : bitmaps.values()) {
            bitmap.recycle();
        }
        bitmaps.clear();
    }

    private void closeRenderer() {
        clearBitmaps();
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        closeRenderer();
    }
}
