/*
 * Reads a response from its file cache while timing the reads, and falls back when the primary
 * source fails or is too slow. Each successful primary read records the time since the first read.
 * Past timeoutThreshold, plus an optional grace, or on a read error, the primary stream is closed
 * and readFrom takes over. readFrom prefers a revived backup cache when allowed and then a CDN
 * download that resumes at lastPos. Once either is in use, every later read goes to it, and bytes
 * are counted in the traffic stats per source.
 */
package net.norravo.cache;

import android.os.SystemClock;
import android.util.Log;

import net.norravo.sdk.event.TrafficEvents;
import net.norravo.sdk.p2p.RequestInfo;
import net.norravo.sdk.p2p.error.CacheException;
import net.norravo.sdk.p2p.error.CacheTimeoutException;
import net.norravo.sdk.core.SdkContext;
import net.norravo.sdk.cdn.CdnDownloader;
import net.norravo.sdk.stats.TrafficStats;
import net.norravo.sdk.util.Logger;

import java.io.FilterInputStream;
import java.io.IOException;

public class DcInputStream extends FilterInputStream {

    private CacheException readError;
    private final BackupFileCache cache;

    private final String url;
    private final RequestInfo request;

    private final boolean useCdn;
    private final BackupSource backupSource;

    private final TrafficStats statsSink;

    private final float speed;

    private final int timeoutThreshold;

    private int lastPos = 0;
    private int readElapsed = 0;
    private long startTime = -1;

    private String failReason;
    public boolean ended = false;

    private CdnDownloader cdnStream;
    private BackupFileCache cacheStream;
    /**
     * Static because computeSpeed has to run inside the super call, before instance fields can be
     * set; the constructor then copies it into speed.
     */
    private static float speedFactor;

    public DcInputStream(BackupFileCache cache, RequestInfo requestInfo, String url, int streamOffset, boolean useCdn, BackupSource backupSource)
            throws IOException {
        super(cache.openStream(computeSpeed()));

        this.cache = cache;
        this.request = requestInfo;
        this.url = url;
        this.useCdn = useCdn;
        this.statsSink = TrafficStats.of(requestInfo.getStatsKey());
        int maxKbps = SdkContext.getInstance().getMaxSpeed();

        // Example: 1,048,576 bytes at max speed 256 gives 1048576 / 262144 * 1000 * 0.5 = 2000;
        // with a base timeout of 3000 the larger value, 3000, is kept.
        float expectedTimeout = Math.max(cache.getTotalLength() / ((float) 1024 * maxKbps) * 1000 * 0.5F, SdkContext.getInstance().getConfig().getBaseTimeout());
        this.speed = speedFactor;
        // Continuing the example, speed 0.6 yields 1800, from which streamOffset is subtracted as
        // is.
        this.timeoutThreshold = (int) (expectedTimeout * this.speed - streamOffset);

        this.backupSource = backupSource;
    }

    /**
     * cacheStream stays set when close2 throws.
     */
    private void closeCache() {
        BackupFileCache c = cacheStream;
        if (c != null) {
            try {
                c.close2();
                cacheStream = null;
            } catch (IOException err) {
            }
        }
    }

    private void closeCdn() {
        CdnDownloader cdn = cdnStream;
        if (cdn != null) {
            try {
                cdn.close();
            } catch (Throwable err) {
            }
        }
    }

    private long now() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Speed level 1 gives 1.0, level 2 gives 0.6 and level 3 gives 0.2; lower values shorten both
     * the threshold and the wait inside read2.
     */
    private static float computeSpeed() {
        return speedFactor = 1.0F - (SdkContext.getInstance().getSpeedLevel() - 1.0F) * 0.4F;
    }

    private int readFrom(byte[] b, int off, int len, String logReason, boolean tryLoadBackupFile) throws IOException {
        if (cdnStream == null) {
            // A backup is revived only on the error path and only while none is open.
            if (tryLoadBackupFile && backupSource.hasResponse()
                    && cacheStream == null) {
                cacheStream = backupSource.reviveCache();
                Logger.info("DCInputStream", "start reviver backup file");
            }
            if (cacheStream != null) {
                try {
                    int readLen = cacheStream.read2(b, off, len, speed);
                    setLastPos(cacheStream.getReadPos());
                    if (readLen > 0) {
                        statsSink.record(TrafficEvents.peerBytes(false, readLen));
                    }
                    return readLen;
                } catch (Throwable err) {
                    // A failing backup is closed and the same call falls through to the CDN.
                    this.closeCache();
                    Logger.error("DCInputStream", "backup read error:\n" + Log.getStackTraceString(err));
                }
            }
        }
        if (!useCdn) {
            // Without CDN use, every call throws the same exception object.
            if (readError == null) {
                readError = new CacheException("can't read cdn");
            }
            throw readError;
        }
        try {
            if (cdnStream == null) {
                // The download starts at lastPos, the offset the earlier source reached, so
                // delivered bytes are not fetched again.
                cdnStream = new CdnDownloader(url, cache.getTotalLength(), null, lastPos, request.getCdnType() == 1);
            }
            int readLen = cdnStream.read(b, off, len, logReason);
            if (readLen > 0) {
                statsSink.record(TrafficEvents.cdnBytes(readLen));
                setLastPos(lastPos + readLen);
            }
            return readLen;
        } catch (Throwable err) {
            this.closeCdn();
            // Every failure reaches the caller as a CacheException.
            if (err instanceof CacheException) {
                throw (CacheException) err;
            } else {
                throw new CacheException(err);
            }
        }
    }

    /**
     * Marks the request as timed out; id 1 is the elapsed-time limit and id 2 a cache wait
     * timeout.
     */
    private void reportTimeout(int id) {
        request.setTimedOut(true);
        if (id == 1) {
            Logger.info("DCInputStream", "timeout used:" + readElapsed);
        } else {
            Logger.info("DCInputStream", "timeout(" + id + ")");
        }
    }

    private void setLastPos(int newVal) {
        lastPos = newVal;
    }

    public boolean isType(int type) {
        return cache.type == type;
    }

    @Override
    public void close() throws IOException {
        super.close();
        closeCdn();
        closeCache();
    }

    public boolean canRetry() {
        return !ended && cache.type != 0;
    }

    @Override
    public int read() throws IOException {
        byte[] buffer = new byte[1]; // 1B buffer !
        int readLen = read(buffer, 0, 1);

        if (readLen != -1)
            return buffer[0] & 0xFF;
        else
            return -1;
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // A fallback already in use takes every later read, without timing.
        if (cdnStream != null || cacheStream != null) {
            return readFrom(b, off, len, failReason, false);
        }
        boolean timeout = false;
        try {
            if (startTime == -1) {
                startTime = now();
            }
            // readElapsed changes only after a successful primary read, so this check uses the
            // time measured up to the previous call.
            if (readElapsed >= timeoutThreshold) {
                int extraTimeout = SdkContext.getInstance().getExtraTimeout();
                if (extraTimeout > 0) {
                    float threshold = extraTimeout * 0.3F * this.speed;
                    if (threshold > 10000) {
                        Logger.error("DCInputStream", "timeout long too more:" + threshold);
                    }
                    // Grace example: extraTimeout 20000 at speed 1.0 gives 6000, raised to 10000,
                    // so the switch happens at threshold + 10000 ms.
                    if (readElapsed < this.timeoutThreshold + Math.max(threshold, 10000F)) {
                        timeout = false;
                    } else {
                        timeout = true;
                    }
                } else {
                    timeout = true;
                }
                if (timeout) {
                    reportTimeout(1);
                    super.close();
                    String reason = "timeout";
                    failReason = reason;
                    // Passing false skips the backup, so a slow primary goes straight to the CDN.
                    return readFrom(b, off, len, reason, false);
                }
            }
            int readLen = super.read(b, off, len);
            if (readLen > 0) {
                statsSink.record(TrafficEvents.peerBytes(false, readLen));
            }
            this.setLastPos(cache.getReadPos());
            // Elapsed time is measured from the first read, not per call.
            this.readElapsed = (int) (now() - startTime);
            return readLen;
        } catch (Throwable err) {
            // A failure from the fallback read after a timeout is passed on unchanged.
            if (timeout) {
                throw err;
            }
            String reason;
            if (err instanceof CacheTimeoutException) {
                this.reportTimeout(2);
                reason = "timeout";
            } else {
                Logger.info("DCInputStream", Log.getStackTraceString(err));
                reason = "packetLoss";
            }
            failReason = reason;
            // Records how far the primary got, so a CDN download resumes there.
            this.setLastPos(cache.getReadPos());
            super.close();
            // Passing true lets this first fallback revive a backup cache before the CDN.
            return readFrom(b, off, len, failReason, true);
        }
    }
}
