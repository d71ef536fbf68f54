// Stand-in for ShareSDK's Platform. The social service can't be had here, so share() hands the
// text of the ShareParams to Android's share sheet (ACTION_SEND in a chooser, started with
// FLAG_ACTIVITY_NEW_TASK from the application, as the app gives no Activity) and reports
// onComplete to the listener once the sheet is started, onError when it can't be.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class Platform {

    /** Share type: plain text. */
    public static final int SHARE_TEXT = 1;

    /** The action reported to the listener: a share. */
    private static final int ACTION_SHARE = 1;

    public static class ShareParams {
        private String text;
        private int shareType;

        public void setText(String text) {
            this.text = text;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        try {
            Context context = application();
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, params.text);
            Intent chooser = Intent.createChooser(send, name);
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, e);
            }
            return;
        }
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    /** The running Application: the app hands ShareSDK no Context. */
    private static Context application() throws Exception {
        Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        if (app == null) {
            throw new IllegalStateException("no application");
        }
        return (Context) app;
    }
}
