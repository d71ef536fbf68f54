// Stand-in for PictureSelector 2.x's DateUtils: timeParse formats a media length for the grid.
package com.luck.picture.lib.tools;

import java.util.Locale;

public final class DateUtils {

    private DateUtils() {
    }

    /** A length in ms as minutes:seconds, e.g. 83000 -> "01:23". */
    public static String timeParse(long duration) {
        long seconds = duration / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
