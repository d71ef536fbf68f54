// Stand-in for the ImageSelector library (com.scrat.app.selectorlibrary), which no registry
// serves: show() opens Android's own image picker for up to max images, through the
// PictureSelector stand-in, and getImagePaths() gives the files chosen there.
package com.scrat.app.selectorlibrary;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class ImageSelector {

    public static void show(Activity activity, int requestCode, int max) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(max)
                .selectionMode(PictureConfig.MULTIPLE)
                .forResult(requestCode);
    }

    public static List<String> getImagePaths(Intent data) {
        List<String> paths = new ArrayList<>();
        for (LocalMedia media : PictureSelector.obtainMultipleResult(data)) {
            paths.add(media.getPath());
        }
        return paths;
    }
}
