// Stand-in for AMap's UploadInfoCallback: asked for the position to upload at each interval of
// NearbySearch.startUploadNearbyInfoAuto (null uploads nothing).
package com.amap.api.services.nearby;

public interface UploadInfoCallback {
    UploadInfo OnUploadInfoCallback();
}
