// Stand-in for Umeng share's UMImage: the thumbnail of a share, given by its image URL. The
// ACTION_SEND share of this stand-in carries text only, so the image is kept but not sent.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
