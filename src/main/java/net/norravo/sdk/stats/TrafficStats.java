/*
 * Keeps one pair of byte counters for each key in a static map. record adds an event's bytes to
 * either the CDN total or the peer total.
 */
package net.norravo.sdk.stats;

import net.norravo.sdk.event.TrafficEvents;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** Bytes received per request key, from peers and from the CDN. */
public final class TrafficStats {
    private static final Map<String, TrafficStats> ALL = new ConcurrentHashMap<>();

    private final AtomicLong peerBytes = new AtomicLong();
    private final AtomicLong cdnBytes = new AtomicLong();

    public static TrafficStats of(String key) {
        // computeIfAbsent on a ConcurrentHashMap creates the entry atomically, so concurrent
        // lookups of one key get the same instance.
        return ALL.computeIfAbsent(key, k -> new TrafficStats());
    }

    public void record(TrafficEvents event) {
        (event.cdn ? cdnBytes : peerBytes).addAndGet(event.bytes);
    }
}
