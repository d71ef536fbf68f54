// Stand-in for AMap's NearbySearchFunctionType: how a nearby search measures distance. Both are
// answered with the great-circle distance (see NearbySearch): no road network is at hand here.
package com.amap.api.services.nearby;

public enum NearbySearchFunctionType {
    DISTANCE_SEARCH, DRIVING_DISTANCE_SEARCH
}
