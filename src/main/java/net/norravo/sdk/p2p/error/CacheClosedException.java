/*
 * The error for a read on a source that was closed. It can be caught as a CacheException.
 */
package net.norravo.sdk.p2p.error;

public class CacheClosedException extends CacheException {
    public CacheClosedException(String message) {
        super(message);
    }

    public CacheClosedException(String message, Throwable cause) {
        super(message, cause);
    }
}
