// Stand-in for AMap's AMapLocationClientOption: the options the app sets (see
// AMapLocationClient for how they are honoured).
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        /** Every provider: GPS, network and passive. */
        Hight_Accuracy
    }

    AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    long interval = 2000;
    boolean once;
    boolean onceLatest;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        this.once = once;
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean onceLatest) {
        this.onceLatest = onceLatest;
        return this;
    }
}
