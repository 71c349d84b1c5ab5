// Stand-in for Baidu location (com.baidu.location.BDLocation), which no registry serves: a location fix.
package com.baidu.location;

/**
 * Lacking setters, each getter here returns null or 0, unlike Baidu's class, which the SDK fills
 * with fixes.
 */
public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private String time;
    private double latitude;
    private double longitude;
    private int locType;
    private String addrStr;
    private String locationDescribe;

    public String getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        return locType;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }
}
