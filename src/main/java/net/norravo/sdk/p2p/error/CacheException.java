/*
 * The base class of the SDK's cache errors. As an IOException, it passes through ordinary stream
 * read and open signatures.
 */
package net.norravo.sdk.p2p.error;

import java.io.IOException;

public class CacheException extends IOException {
    public CacheException(String message) {
        super(message);
    }

    public CacheException(Throwable cause) {
        super(cause);
    }

    public CacheException(String message, Throwable cause) {
        super(message, cause);
    }
}
