/*
 * Carries a request: types 1 and 2 hold a URL hash, a room hash and the URL; type 100 holds only
 * the two hashes; other types have an empty body. The parsing constructor and encodeBody use the
 * same layout, two big-endian ints followed by the UTF-8 URL bytes.
 */
package net.norravo.cache;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class RequestPacket extends Packet {

    public transient boolean pending = true;

    private final String url;

    private final int urlHash;

    private final int roomHash;

    protected RequestPacket(short type, int pid, byte[] body) {
        super(type, pid, body);
        String url = null;
        // Example: a 14-byte type 1 body yields two hashes from its first 8 bytes and a 6-byte
        // URL.
        if (type == 1 || type == 2) {
            ByteBuffer buffer = ByteBuffer.wrap(body);
            urlHash = buffer.getInt();
            roomHash = buffer.getInt();
            url = new String(body, buffer.position(), body.length - buffer.position(), StandardCharsets.UTF_8);
        } else if (type == 100) {
            ByteBuffer buffer = ByteBuffer.wrap(body);
            urlHash = buffer.getInt();
            roomHash = buffer.getInt();
        } else {
            urlHash = 0;
            roomHash = 0;
        }
        this.url = url;
    }

    private int hashUrl(String url) {
        return url.hashCode();
    }

    @Override
    public ByteBuffer encodeBody(ByteBuffer header) {
        if (1 == type || 2 == type) {
            // With no URL only the 6-byte header is sent, without the hashes.
            if (TextUtils.isEmpty(url)) {
                return header;
            }
            byte[] bytes = url.getBytes(StandardCharsets.UTF_8);
            // Example: a URL of 3 UTF-8 bytes gives 6 + 8 + 3 = 17 bytes.
            ByteBuffer bfURL = ByteBuffer.allocate(header.capacity() + bytes.length + 8);
            bfURL.put(header);
            bfURL.putInt(urlHash);
            bfURL.putInt(roomHash);
            bfURL.put(bytes);
            return bfURL;
        } else if (100 == type) {
            ByteBuffer bfURL = ByteBuffer.allocate(header.capacity() + 8);
            bfURL.put(header);
            bfURL.putInt(urlHash);
            bfURL.putInt(roomHash);
            return bfURL;
        } else {
            return header;
        }
    }

    public int getRoomHash() {
        return roomHash;
    }

    public String getUrl() {
        return url;
    }

    public int getUrlHash() {
        return urlHash;
    }

    @Override
    public String toString() {
        return "Request{" +
                "type=" + type +
                ", requestId=" + requestId +
                ", url='" + url + '\'' +
                ", urlHash=" + urlHash +
                ", roomHashCode=" + roomHash +
                '}';
    }

    /**
     * Builds an outgoing request whose urlHash is the String.hashCode of the URL.
     */
    public RequestPacket(short type, String url, int roomHashCode, int pid) {
        super(type, pid);
        this.url = url;
        this.urlHash = hashUrl(url);
        this.roomHash = roomHashCode;
    }

    @Override
    public boolean hasBody() {
        return true;
    }
}
