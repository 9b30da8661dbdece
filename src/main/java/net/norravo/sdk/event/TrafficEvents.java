/*
 * An immutable record of one read's byte count and its source. It is made through two factories,
 * and cdnBytes always sets upload to false.
 */
package net.norravo.sdk.event;

/** Bytes that one read delivered, and where they came from. */
public final class TrafficEvents {
    public final boolean cdn;
    public final boolean upload;
    public final int bytes;

    private TrafficEvents(boolean cdn, boolean upload, int bytes) {
        this.cdn = cdn;
        this.upload = upload;
        this.bytes = bytes;
    }

    public static TrafficEvents peerBytes(boolean upload, int bytes) {
        return new TrafficEvents(false, upload, bytes);
    }

    public static TrafficEvents cdnBytes(int bytes) {
        return new TrafficEvents(true, false, bytes);
    }
}
