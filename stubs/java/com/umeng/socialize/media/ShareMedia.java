// Part of the Umeng share stand-in (no such class is named by the app): what UMWeb and UMVideo
// share - a link with title, description and thumbnail - read by ShareAction.
package com.umeng.socialize.media;

public abstract class ShareMedia {

    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    ShareMedia(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
