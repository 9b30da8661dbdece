/*
 * Answer of reportActivity in IndexModelApi, holding one timestamp field.
 */
package com.lanlatra.video.modules.index.bean2;

public class ActivityReportResult {
    private long freeAdSecondTimestamp;

    public long getFreeAdSecondTimestamp() {
        return freeAdSecondTimestamp;
    }
}
