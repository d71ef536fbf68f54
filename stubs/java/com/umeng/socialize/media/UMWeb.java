// Stand-in for Umeng share's UMWeb: a web page to share (link, title, description, thumbnail).
package com.umeng.socialize.media;

public class UMWeb extends ShareMedia {

    public UMWeb(String url) {
        super(url);
    }
}
