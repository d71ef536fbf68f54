// Stand-in for PictureSelector 2.x's LocalMedia: one chosen file, as PictureSelector reads it back
// from Android's picker or camera. The stand-in neither crops nor compresses, so isCut() and
// isCompressed() are false and the path is always the original file.
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String path;
    private final String pictureType;
    private final int mimeType;
    private final long duration;

    /**
     * @param pictureType the file's MIME type, e.g. "image/jpeg"
     * @param mimeType    its kind, one of PictureMimeType.ofImage()/ofVideo()/ofAudio()
     * @param duration    length of a video or audio file in ms, 0 otherwise
     */
    public LocalMedia(String path, String pictureType, int mimeType, long duration) {
        this.path = path;
        this.pictureType = pictureType;
        this.mimeType = mimeType;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public String getPictureType() {
        return pictureType;
    }

    public int getMimeType() {
        return mimeType;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isCut() {
        return false;
    }

    public boolean isCompressed() {
        return false;
    }

    public String getCutPath() {
        return null;
    }

    public String getCompressPath() {
        return null;
    }

    @Override
    public String toString() {
        return "LocalMedia{" + path + ", " + pictureType + "}";
    }
}
