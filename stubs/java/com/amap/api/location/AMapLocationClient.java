// Stand-in for AMap's location SDK client. AMap's positioning service stands for the device's
// location, so this reports the position Android's LocationManager already has: the last known
// fix of the GPS, network and passive providers (the newest one when setOnceLocationLatest(true),
// else the first in that order). It is delivered to the listener on the main looper, one fix per
// startLocation() - the app always asks for a single fix (setOnceLocation(true)), so the interval
// is kept but never used. Without the location permission the fix has error code 12 (which the
// app reads as "permission missing"); with no known position, error code NO_POSITION.
// Under Robolectric: grant ACCESS_FINE_LOCATION (or COARSE) and set a fix with
// ShadowLocationManager.setLastKnownLocation / simulateLocation.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

public class AMapLocationClient {

    private static final int NO_PERMISSION = 12;
    private static final int NO_POSITION = 4;
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final Handler main = new Handler(Looper.getMainLooper());

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        final AMapLocation location = locate();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    /** Drops a fix that is not delivered yet. */
    public void stopLocation() {
        main.removeCallbacksAndMessages(null);
    }

    /** Stops and forgets the listener; the client is not used again. */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return new AMapLocation(NO_PERMISSION);
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : PROVIDERS) {
                Location fix = manager == null ? null : manager.getLastKnownLocation(provider);
                if (fix != null && (best == null || option.onceLatest && fix.getTime() > best.getTime())) {
                    best = fix;
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation(NO_PERMISSION);
        }
        return best != null ? new AMapLocation(best) : new AMapLocation(NO_POSITION);
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
