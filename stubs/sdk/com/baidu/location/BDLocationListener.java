// Stand-in for Baidu location (com.baidu.location.BDLocationListener), which no registry serves.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
