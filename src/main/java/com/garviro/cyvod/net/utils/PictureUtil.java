package com.garviro.cyvod.net.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class PictureUtil {

    /**
     * Encodes the bitmap as a JPEG at quality 100; the uploads that send these bytes name the
     * files *.jpg.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }
}
