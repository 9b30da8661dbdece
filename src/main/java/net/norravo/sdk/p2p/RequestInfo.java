package net.norravo.sdk.p2p;

import net.norravo.cache.ResponsePacket;

/**
 * One media request of the player: where its bytes are counted, how the CDN is asked, and which
 * peer response currently feeds it.
 */
public class RequestInfo {
    private final String statsKey;
    private final int cdnType;
    /**
     * volatile so that a value written on one thread is seen on others.
     */
    private volatile boolean timedOut;
    /**
     * Null until switchToBackup is called.
     */
    private volatile ResponsePacket response;

    /** cdnType 1: the CDN honours Range requests. */
    public RequestInfo(String statsKey, int cdnType) {
        this.statsKey = statsKey;
        this.cdnType = cdnType;
    }

    public String getStatsKey() {
        return statsKey;
    }

    public int getCdnType() {
        return cdnType;
    }

    public void setTimedOut(boolean timedOut) {
        this.timedOut = timedOut;
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    /** The backup response that incoming data goes to, or null before a switch. */
    public ResponsePacket getResponse() {
        return response;
    }

    /** Incoming data for key now goes to the backup's cache. */
    public void switchToBackup(ResponsePacket backup, String key) {
        response = backup;
    }
}
