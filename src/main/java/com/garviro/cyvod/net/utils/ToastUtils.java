/*
 * Shows msg as a short-duration toast in the given context.
 */
package com.garviro.cyvod.net.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showTip(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
