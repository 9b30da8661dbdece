/*
 * Frames data-channel messages as a 2-byte type and a 4-byte request id, followed by a
 * type-specific body. parse reads that header and hands the rest to RequestPacket for types 1, 2
 * and 100, or to ResponsePacket for types 3, 4 and 5. toBuffer writes the header, lets encodeBody
 * append the body and caches the result.
 */
package net.norravo.cache;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.webrtc.DataChannel;

public abstract class Packet {
    private DataChannel.Buffer cachedBuffer;
    protected final int requestId;
    protected final short type;

    protected Packet(short type, int requestId) {
        this.type = type;
        this.requestId = requestId;
    }

    /**
     * The body is ignored here; subclass constructors parse it.
     */
    protected Packet(short type, int requestId, byte[] body) {
        this(type, requestId);
    }

    /**
     * Returns null for messages under 6 bytes, for unknown types and when parsing throws.
     */
    public static Packet parse(DataChannel.Buffer msg) {
        ByteBuffer buffer = msg.data;
        // Length comes from capacity, so the body is capacity - 6 bytes after the header.
        int length = buffer.capacity();
        // short type int pid
        if (length >= 6) {
            try {
                short type = buffer.getShort();
                int pid = buffer.getInt();
                byte[] data = new byte[length - 6];
                buffer.get(data);
                if (type == 1 || type == 2 || type == 100) {
                    return new RequestPacket(type, pid, data);
                } else if (type == 3 || type == 4 || type == 5) {
                    return new ResponsePacket(type, pid, data);
                }
            } catch (Throwable err) {
                err.printStackTrace();
            }
        }
        return null;
    }

    public abstract ByteBuffer encodeBody(ByteBuffer header);

    public boolean hasBody() {
        return true;
    }

    public DataChannel.Buffer toBuffer() {
        if (cachedBuffer == null) {
            try {
                ByteBuffer header = ByteBuffer.allocate(6);
                header.putShort(this.type);
                header.putInt(this.requestId);
                ((Buffer) header).position(0);
                // The header is rewound first, so encodeBody's put copies all six bytes; the
                // second rewind below makes the buffer send from its start.
                header = encodeBody(header);
                ((Buffer) header).position(0);
                // The second argument is DataChannel.Buffer's binary flag. After a failure
                // cachedBuffer stays null and the next call tries again.
                cachedBuffer = new DataChannel.Buffer(header, hasBody());
            } catch (Throwable err) {
                err.printStackTrace();
            }
        }
        return cachedBuffer;
    }

    public int getRequestIdValue() {
        return requestId;
    }

    public short getType() {
        return type;
    }
}
