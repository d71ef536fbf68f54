// Stand-in for AMap's nearby search (com.amap.api.services.nearby). AMap's nearby cloud can't be
// reached from here, so this is a small in-process replacement: it keeps the last point each user
// id uploaded, with its time, for as long as the application runs, and answers a search with the
// users whose point lies within the query's radius (great-circle distance, for both search types:
// no road network is at hand) and was uploaded within its time range, nearest first. Results and
// uploads are reported to the listeners on the main looper with code 1000 (success).
// startUploadNearbyInfoAuto asks its callback for the point to upload every interval on the main
// looper, the first time one interval after the start.
package com.amap.api.services.nearby;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class NearbySearch {

    /** Coordinate type: AMap's own (GCJ-02) coordinates, which the app uses throughout. */
    public static final int AMAP = 1;

    private static final int SUCCESS = 1000;
    private static final int BAD_QUERY = 1802;
    private static final double EARTH_RADIUS = 6371008.8;

    public interface NearbyListener {
        void onUserInfoCleared(int resultCode);

        void onNearbyInfoSearched(NearbySearchResult result, int resultCode);

        void onNearbyInfoUploaded(int resultCode);
    }

    public static class NearbyQuery {
        private LatLonPoint centerPoint;
        private int coordType = AMAP;
        private int radius = 1000;
        private int timeRange = 1800;
        private NearbySearchFunctionType type = NearbySearchFunctionType.DISTANCE_SEARCH;

        public void setCenterPoint(LatLonPoint centerPoint) {
            this.centerPoint = centerPoint;
        }

        public void setCoordType(int coordType) {
            this.coordType = coordType;
        }

        /** Metres. */
        public void setRadius(int radius) {
            this.radius = radius;
        }

        /** Seconds back from now. */
        public void setTimeRange(int timeRange) {
            this.timeRange = timeRange;
        }

        public void setType(NearbySearchFunctionType type) {
            this.type = type;
        }
    }

    private static NearbySearch instance;

    private final Context application;
    private final Map<String, LatLonPoint> points = new HashMap<>();
    private final Map<String, Long> times = new HashMap<>();
    private final List<NearbyListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Runnable autoUpload;

    private NearbySearch(Context application) {
        this.application = application;
    }

    /** One store per running application. */
    public static synchronized NearbySearch getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.application != application) {
            instance = new NearbySearch(application);
        }
        return instance;
    }

    public void addNearbyListener(NearbyListener listener) {
        listeners.add(listener);
    }

    public void removeNearbyListener(NearbyListener listener) {
        listeners.remove(listener);
    }

    public void searchNearbyInfoAsyn(NearbyQuery query) {
        final NearbySearchResult result;
        final int code;
        if (query == null || query.centerPoint == null) {
            result = null;
            code = BAD_QUERY;
        } else {
            result = new NearbySearchResult(search(query));
            code = SUCCESS;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (NearbyListener listener : listeners) {
                    listener.onNearbyInfoSearched(result, code);
                }
            }
        });
    }

    public void startUploadNearbyInfoAuto(final UploadInfoCallback callback, final int interval) {
        if (autoUpload != null) {
            main.removeCallbacks(autoUpload);
        }
        autoUpload = new Runnable() {
            @Override
            public void run() {
                UploadInfo info = callback.OnUploadInfoCallback();
                if (info != null && info.userID != null && info.point != null) {
                    upload(info);
                    for (NearbyListener listener : listeners) {
                        listener.onNearbyInfoUploaded(SUCCESS);
                    }
                }
                main.postDelayed(this, interval);
            }
        };
        main.postDelayed(autoUpload, interval);
    }

    public void stopUploadNearbyInfoAuto() {
        if (autoUpload != null) {
            main.removeCallbacks(autoUpload);
            autoUpload = null;
        }
    }

    private synchronized void upload(UploadInfo info) {
        points.put(info.userID, info.point);
        times.put(info.userID, System.currentTimeMillis());
    }

    private synchronized List<NearbyInfo> search(NearbyQuery query) {
        long since = System.currentTimeMillis() - query.timeRange * 1000L;
        List<NearbyInfo> found = new ArrayList<>();
        for (Map.Entry<String, LatLonPoint> entry : points.entrySet()) {
            if (times.get(entry.getKey()) < since) {
                continue;
            }
            double distance = distance(query.centerPoint, entry.getValue());
            if (distance <= query.radius) {
                found.add(new NearbyInfo(entry.getKey(), (int) Math.round(distance)));
            }
        }
        Collections.sort(found, new Comparator<NearbyInfo>() {
            @Override
            public int compare(NearbyInfo a, NearbyInfo b) {
                return a.getDistance() - b.getDistance();
            }
        });
        return found;
    }

    /** Great-circle (haversine) distance in metres. */
    private static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
