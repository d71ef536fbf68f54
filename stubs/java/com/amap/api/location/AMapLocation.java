// Stand-in for AMap's AMapLocation: a position from Android's LocationManager (see
// AMapLocationClient) with an error code, 0 when the position is valid.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final int errorCode;

    AMapLocation(Location location) {
        super(location);
        this.errorCode = 0;
    }

    AMapLocation(int errorCode) {
        super("");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
