// Stand-in for Tencent MTA analytics (com.tencent.stat.StatConfig), which no registry serves:
// plain, it accepts the settings the app makes.
package com.tencent.stat;

public class StatConfig {

    /** Debug mode on or off. */
    public static void a(boolean enable) {
    }

    public static void setStatSendStrategy(StatReportStrategy reportStrategy) {
    }

    public static void z() {
    }

    public static void A() {
    }

    public static void B() {
    }

    public static void k() {
    }

    public static void o() {
    }

    public static void q() {
    }
}
