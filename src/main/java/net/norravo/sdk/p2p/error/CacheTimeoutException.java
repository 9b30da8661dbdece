/*
 * A CacheException subtype that callers can catch on its own.
 */
package net.norravo.sdk.p2p.error;

public class CacheTimeoutException extends CacheException {
    public CacheTimeoutException(String message) {
        super(message);
    }
}
