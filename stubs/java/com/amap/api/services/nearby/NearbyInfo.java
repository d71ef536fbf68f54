// Stand-in for AMap's NearbyInfo: one user found by a nearby search, with the distance in metres.
package com.amap.api.services.nearby;

public class NearbyInfo {

    private final String userID;
    private final int distance;

    NearbyInfo(String userID, int distance) {
        this.userID = userID;
        this.distance = distance;
    }

    public String getUserID() {
        return userID;
    }

    public int getDistance() {
        return distance;
    }
}
