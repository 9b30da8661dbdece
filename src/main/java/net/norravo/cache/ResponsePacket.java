/*
 * Represents a reply on the data channel. Type 3 is a header with a status code and, on 200, the
 * content length and an optional cache total. Types 4 and 5 carry a status code, a stream offset
 * and data. A parsed 200 header owns a BackupFileCache, created on first use, whose length is
 * contentLength. Once setRequest has linked the header to its request, openStreamFrom wraps that
 * cache in a DcInputStream. A second header can be attached as backup; its cache resumes at the
 * origin cache's read position, and the stream revives it through BackupSource when the primary
 * fails.
 */
package net.norravo.cache;

import net.norravo.sdk.p2p.RequestInfo;
import net.norravo.sdk.core.SdkContext;
import net.norravo.sdk.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ResponsePacket extends Packet {

    /**
     * A shared type 3 header with request id -1 and code 0.
     */
    private static final ResponsePacket EMPTY = new ResponsePacket(-1, (short) 0);
    private final short code;

    private int contentLength = -1;
    private byte[] body;
    private int offset = 0;
    private int bodyLength;
    private final CacheFactory cacheFactory;
    private int cacheTotal;

    private transient RequestInfo request;
    private transient RequestPacket requestPacket;
    private transient volatile InputStream stream;
    private transient int streamOffset = 0;

    private boolean isBackup = false;

    private ResponsePacket origin;
    private ResponsePacket backup;

    /**
     * NONE always yields null through CacheHolder, so packets using it never open a stream.
     */
    private interface CacheFactory {
        CacheFactory NONE = CacheHolder::getCache;

        BackupFileCache get();
    }

    protected ResponsePacket(int requestId, short code) {
        this((short) 3, requestId, code);
    }

    public static ResponsePacket ofOk(int requestId) {
        return create((short) 200, requestId);
    }

    /**
     * Uses request id -1.
     */
    public static ResponsePacket ofCode(short code) {
        return create(code, -1);
    }

    public static ResponsePacket create(short code, int requestId) {
        return new ResponsePacket(requestId, code);
    }

    public static ResponsePacket getEmpty() {
        return EMPTY;
    }

    public ResponsePacket(short type, int requestId, short code) {
        super(type, requestId);
        this.code = code;
        this.body = null;
        this.cacheFactory = CacheFactory.NONE;
    }

    public void setStreamOffset(int streamOffset) {
        this.streamOffset = streamOffset;
    }

    @Override
    public ByteBuffer encodeBody(ByteBuffer header) {
        ByteBuffer buffer = header;
        if (type == 3) {
            // The type 3 body is 2 bytes when the code is not 200, 6 with cacheTotal 0 and 10
            // otherwise; the parsing constructor reads cacheTotal only when exactly 4 bytes
            // remain.
            int len = 2;
            if (isOk()) {
                if (cacheTotal != 0) {
                    len = 10;
                } else {
                    len = 6;
                }
            }
            ByteBuffer bfLen = ByteBuffer.allocate(header.capacity() + len);
            bfLen.put(header);
            header = bfLen;
            header.putShort(code);
            if (!isOk()) {
                return header;
            }
            header.putInt(contentLength);
            if (cacheTotal == 0) {
                return header;
            }
            header.putInt(cacheTotal);
            return header;
        } else if (type == 4 || type == 5) {
            // Example: a bodyLength of 1024 gives 6 + 6 + 1024 = 1036 bytes; code and offset are
            // written even when there is no data.
            int len = body == null || bodyLength == 0 ? 0 : bodyLength;
            ByteBuffer bfBody = ByteBuffer.allocate(header.capacity() + 6 + len);
            bfBody.put(header);
            buffer = bfBody;
            buffer.putShort(code);
            buffer.putInt(offset);
            if (len <= 0) {
                return buffer;
            }
            buffer.put(body, 0, bodyLength);
            return buffer;
        } else {
            return buffer;
        }
    }

    public int getContentLength() {
        return this.contentLength;
    }

    public byte[] getBody() {
        return body;
    }

    public BackupFileCache getCache() {
        return cacheFactory.get();
    }

    public InputStream openStream() {
        return openStreamFrom(true);
    }

    public InputStream openStreamFrom(boolean useCdn) {
        BackupFileCache cache = cacheFactory.get();
        // The stream is built once, and later calls return it and ignore useCdn; if building it
        // throws, stream stays null and a later call tries again.
        if (stream == null
                && type == 3
                && cache != null
                && request != null
                && requestPacket != null) {
            synchronized (this) {
                if (stream == null) {
                    try {
                        String url = requestPacket.getUrl();
                        // getResponse reads the backup field at call time, so a backup attached
                        // after the stream opened is still found.
                        stream = new DcInputStream(cache, request, url, streamOffset, useCdn, new BackupSource(url) {
                            @Override
                            ResponsePacket getResponse() {
                                return backup;
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return stream;
    }

    public RequestInfo getRequest() {
        return request;
    }

    public int getOffset() {
        return offset;
    }

    @Override
    public String toString() {
        return "Response{" +
                "type=" + type +
                ", requestId=" + requestId +
                ", code=" + code +
                ", contentLength=" + contentLength +
                '}';
    }

    public boolean isOk() {
        return code == 200;
    }

    /**
     * Only the first backup is kept, and only while backups are enabled; marking it isBackup makes
     * its cache start at the origin cache's read position.
     */
    public void attachBackup(ResponsePacket packet, RequestInfo request, RequestPacket requestPacket) {
        if (SdkContext.getInstance().isBackupEnabled() && backup == null) {
            packet.origin = this;
            packet.isBackup = true;
            packet.setRequest(request, requestPacket);
            backup = packet;
        }
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public void setBody(byte[] body, int bodyLength, int offset) {
        this.body = body;
        this.bodyLength = bodyLength;
        this.offset = offset;
    }

    public void setCacheTotal(int cacheTotal) {
        this.cacheTotal = cacheTotal;
    }

    public void setRequest(RequestInfo request, RequestPacket requestPacket) {
        this.request = request;
        this.requestPacket = requestPacket;
    }

    /**
     * The body is everything after the 6-byte packet header.
     */
    protected ResponsePacket(short type, int requestId, byte[] body) {
        super(type, requestId, body);
        ByteBuffer buffer = ByteBuffer.wrap(body);
        this.code = buffer.getShort();
        Logger.error("Response", "code:" + code);
        if (3 == type) {
            this.body = null;
            if (isOk()) {
                this.contentLength = buffer.getInt();
                // cacheTotal stays 0 unless exactly 4 bytes follow the content length.
                if (buffer.remaining() == 4) {
                    this.cacheTotal = buffer.getInt();
                }
                // The cache is created on the first get and reused; cacheTotal becomes the cache's
                // type, which DcInputStream reads in canRetry and isType.
                cacheFactory = new CacheFactory() {
                    BackupFileCache cache;

                    @Override
                    public synchronized BackupFileCache get() {
                        if (this.cache == null) {
                            if (isBackup) {
                                // Needs origin, which attachBackup sets; the backup file then
                                // skips what the origin already delivered.
                                int readPos = origin.getCache().getReadPos();
                                cache = new BackupFileCache(requestId, contentLength, cacheTotal, readPos);
                            } else {
                                cache = new BackupFileCache(requestId, contentLength, cacheTotal);
                            }
                        }
                        return cache;
                    }
                };
            } else {
                this.cacheFactory = CacheFactory.NONE;
            }
        } else if (type == 4 || type == 5) {
            if (this.code == 200) {
                this.offset = buffer.getInt();
                // Data follows the 2-byte code and the 4-byte offset; example: a 1030-byte body
                // yields 1024 data bytes.
                int len = body.length - 6;
                if (len <= 0) {
                    this.body = null;
                } else {
                    this.body = new byte[len];
                    System.arraycopy(body, 6, this.body, 0, len);
                }
            } else {
                // A non-200 data packet keeps its body null and offset 0.
                Logger.info(null, "error");
            }
            this.cacheFactory = CacheFactory.NONE;
        } else {
            this.body = null;
            this.cacheFactory = CacheFactory.NONE;
        }
    }
}
