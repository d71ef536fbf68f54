// Stand-in for Umeng share's ShareAction. The share services (QQ, Qzone, Weibo, WeChat) can't be
// had here, so share() hands the title, description and link to Android's own share sheet
// (ACTION_SEND in a chooser) whatever the platform, and reports to the app's listener: onStart,
// then onResult once the sheet is started, or onError when it can't be.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.ShareMedia;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private ShareMedia media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(ShareMedia media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        try {
            if (activity == null || media == null) {
                throw new IllegalStateException("nothing to share from");
            }
            StringBuilder text = new StringBuilder();
            for (String part : new String[]{media.getTitle(), media.getDescription(), media.getUrl()}) {
                if (part != null && part.trim().length() > 0) {
                    text.append(text.length() > 0 ? "\n" : "").append(part.trim());
                }
            }
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            if (!TextUtils.isEmpty(media.getTitle())) {
                send.putExtra(Intent.EXTRA_SUBJECT, media.getTitle());
            }
            send.putExtra(Intent.EXTRA_TEXT, text.toString());
            activity.startActivity(Intent.createChooser(send, media.getTitle()));
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
            return;
        }
        if (listener != null) {
            listener.onResult(platform);
        }
    }
}
