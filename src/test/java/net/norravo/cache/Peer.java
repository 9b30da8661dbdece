/*
 * Helpers for the cache tests. initSdk hands the Robolectric application to SdkContext, and head
 * returns the parsed copy of an ok head whose cache total is 1. chunk writes into that head's
 * cache, and readAll drains a stream into one array.
 */
package net.norravo.cache;

import android.app.Application;

import net.norravo.sdk.core.SdkContext;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/** What a remote peer sends, passed through the wire format as the SDK receives it. */
final class Peer {
    static void initSdk() {
        Application app = RuntimeEnvironment.getApplication();
        SdkContext.getInstance().init(app, new SdkContext.Config.Builder("device").build());
    }

    static ResponsePacket head(int pid, int length) {
        ResponsePacket head = ResponsePacket.ofOk(pid);
        head.setContentLength(length);
        head.setCacheTotal(1);
        // The parsed copy is the one returned, so later chunks go into the cache of the received
        // packet.
        return (ResponsePacket) Packet.parse(head.toBuffer());
    }

    static void chunk(ResponsePacket head, byte[] body, int from, int to) throws IOException {
        ResponsePacket chunk = new ResponsePacket((short) 4, head.getRequestIdValue(), (short) 200);
        // For from 1000 and to 1500 this sends 500 bytes at offset 1000.
        chunk.setBody(Arrays.copyOfRange(body, from, to), to - from, from);
        ResponsePacket received = (ResponsePacket) Packet.parse(chunk.toBuffer());
        // The body and offset written come from the parsed packet, so encoding errors would show
        // in the cache tests.
        head.getCache().write2(received.getBody(), 0, received.getBody().length, received.getOffset());
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[700];
        int n;
        while ((n = in.read(buffer, 0, buffer.length)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
