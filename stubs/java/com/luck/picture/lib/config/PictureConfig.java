// Stand-in for PictureSelector 2.x's PictureConfig: the two constants the app uses (see
// PictureSelector).
package com.luck.picture.lib.config;

public final class PictureConfig {

    /** selectionMode: several items may be chosen. */
    public static final int MULTIPLE = 2;

    /** The request code the app gives forResult(). */
    public static final int CHOOSE_REQUEST = 188;

    private PictureConfig() {
    }
}
