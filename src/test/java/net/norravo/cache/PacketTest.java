/*
 * Round-trips packets through toBuffer and Packet.parse. Requests of types 1, 2 and 100 keep type,
 * id, room and URL hash, but type 100 comes back without its URL. A type 3 head keeps id, ok flag
 * and content length, while a 404 head parses as not ok with length -1. Data types 4 and 5 keep
 * the offset and only the first count bytes of the body. Buffers that are too short, or that carry
 * an unknown type, parse to null.
 */
package net.norravo.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.webrtc.DataChannel;

import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class PacketTest {

    @Test
    public void packetsComeBackEqualThroughParse() {
        for (short type : new short[]{1, 2, 100}) {
            // Arguments are type, URL, room hash 42 and request id 7; the non-ASCII query tests
            // the URL's encoding.
            RequestPacket sent = new RequestPacket(type, "http://cdn/v/1.mp4?k=视频", 42, 7);
            RequestPacket got = (RequestPacket) Packet.parse(sent.toBuffer());
            assertEquals(type, got.getType());
            assertEquals(7, got.getRequestIdValue());
            assertEquals(sent.getUrlHash(), got.getUrlHash());
            assertEquals(42, got.getRoomHash());
            assertEquals(type == 100 ? null : sent.getUrl(), got.getUrl());
        }

        ResponsePacket head = ResponsePacket.ofOk(9);
        head.setContentLength(5000);
        head.setCacheTotal(3);
        ResponsePacket gotHead = (ResponsePacket) Packet.parse(head.toBuffer());
        assertEquals(3, gotHead.getType());
        assertEquals(9, gotHead.getRequestIdValue());
        assertEquals(true, gotHead.isOk());
        assertEquals(5000, gotHead.getContentLength());

        ResponsePacket refused = (ResponsePacket) Packet.parse(ResponsePacket.ofCode((short) 404).toBuffer());
        assertEquals(false, refused.isOk());
        assertEquals(-1, refused.getContentLength());

        for (short type : new short[]{4, 5}) {
            ResponsePacket data = new ResponsePacket(type, 9, (short) 200);
            // Count 3 keeps bytes 1 to 3 of the four, and 1024 is the offset.
            data.setBody(new byte[]{1, 2, 3, 4}, 3, 1024);
            ResponsePacket gotData = (ResponsePacket) Packet.parse(data.toBuffer());
            assertEquals(type, gotData.getType());
            assertEquals(1024, gotData.getOffset());
            assertArrayEquals(new byte[]{1, 2, 3}, gotData.getBody());
        }
    }

    @Test
    public void shortOrUnknownMessagesGiveNull() {
        // Five bytes, starting with type 3, are too few for a head.
        assertNull(Packet.parse(new DataChannel.Buffer(ByteBuffer.wrap(new byte[]{0, 3, 0, 0, 1}), true)));
        ByteBuffer unknown = ByteBuffer.allocate(10);
        // Type 6 followed by two ints is not a known type; position(0) rewinds so parse reads from
        // the first byte.
        unknown.putShort((short) 6).putInt(1).putInt(0).position(0);
        assertNull(Packet.parse(new DataChannel.Buffer(unknown, true)));
    }
}
