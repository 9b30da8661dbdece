/*
 * Streams one URL from a byte offset up to totalLength through HttpURLConnection. The connection
 * opens lazily on the first read, starting at the current position. Each read is capped so the
 * total never passes totalLength, and position advances by the bytes delivered. close sets a flag
 * that makes later reads fail, and it releases the stream and the connection.
 */
package net.norravo.sdk.cdn;

import net.norravo.sdk.p2p.error.CacheClosedException;
import net.norravo.sdk.p2p.error.CacheException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Reads the bytes [startPos, totalLength) of a media URL over HTTP. With rangeRequest the server
 * is asked for that range; a server that answers with the whole body has the leading bytes
 * skipped here.
 */
public class CdnDownloader {
    private final String url;
    private final int totalLength;
    private final Map<String, String> headers;
    private final boolean rangeRequest;
    private int position;
    private HttpURLConnection connection;
    private InputStream input;
    /**
     * The field is volatile so that a close on one thread is seen by a read on another.
     */
    private volatile boolean closed;

    public CdnDownloader(String url, int totalLength, Map<String, String> headers, int startPos, boolean rangeRequest) {
        this.url = url;
        this.totalLength = totalLength;
        this.headers = headers;
        this.position = startPos;
        this.rangeRequest = rangeRequest;
    }

    private InputStream open() throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (rangeRequest) {
            // The end is inclusive, hence the -1. Example: position 100 with totalLength 1000 asks
            // for "bytes=100-999".
            connection.setRequestProperty("Range", "bytes=" + position + "-" + (totalLength - 1));
        }
        int code = connection.getResponseCode();
        // Only 200 and 206 are accepted, and any other code fails the open.
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
            throw new CacheException("cdn http " + code);
        }
        InputStream in = connection.getInputStream();
        if (code == HttpURLConnection.HTTP_OK) {
            // A 200 reply starts at byte 0, so the first position bytes are skipped here. A skip
            // that makes no progress ends the open with an error.
            long toSkip = position;
            while (toSkip > 0) {
                long skipped = in.skip(toSkip);
                if (skipped <= 0) {
                    throw new CacheException("cdn body shorter than " + position);
                }
                toSkip -= skipped;
            }
        }
        return in;
    }

    public int read(byte[] b, int off, int len, String reason) throws IOException {
        if (closed) {
            throw new CacheClosedException("cdn closed");
        }
        if (position >= totalLength) {
            return -1;
        }
        if (input == null) {
            input = open();
        }
        // Example: with len 8192, position 900 and totalLength 1000, at most 100 bytes are
        // requested.
        int readLen = input.read(b, off, Math.min(len, totalLength - position));
        // A stream that ends before totalLength is an error rather than an end of data.
        if (readLen < 0) {
            throw new CacheException("cdn ended at " + position + " of " + totalLength + " (" + reason + ")");
        }
        position += readLen;
        return readLen;
    }

    public void close() throws IOException {
        closed = true;
        if (input != null) {
            input.close();
        }
        if (connection != null) {
            connection.disconnect();
        }
    }
}
