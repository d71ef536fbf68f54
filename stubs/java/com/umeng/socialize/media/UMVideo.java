// Stand-in for Umeng share's UMVideo: a video link to share (link, title, description, thumbnail).
package com.umeng.socialize.media;

public class UMVideo extends ShareMedia {

    public UMVideo(String url) {
        super(url);
    }
}
