// Stand-in for Baidu location (com.baidu.location.LocationClient), which no registry serves: plain, a device
// without a location fix; it takes the listener and options and never reports a location.
package com.baidu.location;

import android.content.Context;

public class LocationClient {

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
    }

    public void stop() {
    }
}
