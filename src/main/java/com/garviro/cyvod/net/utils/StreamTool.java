/*
 * Reads an input stream to its end in 1 KB chunks and returns every byte as one array, closing the
 * stream afterwards.
 */
package com.garviro.cyvod.net.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StreamTool {
    public static byte[] read(InputStream inputStream) throws Exception {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte [] buffer =new byte[1024];
        int length  = -1;
        try {
            while ((length =inputStream.read(buffer))!= -1){
                outputStream.write(buffer,0,length);
            }
        } finally {
            // Runs in finally, so the stream is closed even when a read throws.
            inputStream.close();
        }
        return outputStream.toByteArray();
    }
}
