// Stand-in for PictureSelector 2.x's PictureMimeType: the kinds of media a selector opens, and the
// kind of a chosen file from its MIME type (LocalMedia.getPictureType()): 1 image, 2 video,
// 3 audio, as the app's callers switch on them.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    public static int ofAudio() {
        return 3;
    }

    public static int isPictureType(String pictureType) {
        if (pictureType != null && pictureType.startsWith("video/")) {
            return ofVideo();
        }
        if (pictureType != null && pictureType.startsWith("audio/")) {
            return ofAudio();
        }
        return ofImage();
    }

    public static int pictureToVideo(String pictureType) {
        return isPictureType(pictureType);
    }
}
