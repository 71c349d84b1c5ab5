/*
 * Reads device identifiers from the Wi-Fi and telephony services and joins them into one composite
 * id, using "" for any value the system withholds.
 */
package com.lanvelix.cbframework.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.lanvelix.cbframework.CBFramework;

/**
 * 设备标识
 */
public class CBDeviceIdentification {

    /**
     * 本机WIFI的MAC地址,取不到时为""
     */
    public static String getLocalMacAddress() {
        WifiManager wifi = (WifiManager) CBFramework.getApplication().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // The service or the connection info can be null, and either case falls through to "".
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    /**
     * 设备IMEI;系统不允许读取时为""
     */
    public static String getIMEI() {
        TelephonyManager tm = (TelephonyManager) CBFramework.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Without permission to read the device id, this call throws SecurityException.
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * 组合设备标识:MAC(去掉":")|IMEI
     */
    public static String getAssembleEquipmentId() {
        // Colons are stripped from the MAC; with no IMEI the result ends in "|", and with neither
        // value it is just "|".
        return getLocalMacAddress().replace(":", "") + "|" + getIMEI();
    }
}
