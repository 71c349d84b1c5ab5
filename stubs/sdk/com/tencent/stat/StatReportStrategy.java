// Stand-in for Tencent MTA analytics (com.tencent.stat.StatReportStrategy), which no registry serves.
package com.tencent.stat;

public enum StatReportStrategy {
    INSTANT, BATCH, PERIOD
}
