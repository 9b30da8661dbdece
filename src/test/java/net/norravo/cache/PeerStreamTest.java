/*
 * Checks that origin.openStream still yields the whole file after peer data stops partway. In one
 * case the rest comes from a backup peer once the origin times out; in the other it comes from the
 * server URL after setError with no backup. setUp starts BackendServer and downloads the expected
 * bytes of media/v1.mp4.
 */
package net.norravo.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import backend.BackendServer;

import net.norravo.sdk.p2p.RequestInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class PeerStreamTest {
    private String url;
    private byte[] body;

    @Before
    public void setUp() throws Exception {
        Peer.initSdk();
        url = BackendServer.start().baseUrl() + "media/v1.mp4";
        try (InputStream in = new URL(url).openStream()) {
            body = in.readAllBytes();
        }
    }

    @Test
    public void peerTimeoutGoesOnFromTheRevivedBackup() throws Exception {
        RequestPacket request = new RequestPacket((short) 1, url, 3, 10);
        RequestInfo info = new RequestInfo(url, 1);
        ResponsePacket origin = Peer.head(10, body.length);
        origin.setRequest(info, request);
        ResponsePacket backup = Peer.head(11, body.length);
        origin.attachBackup(backup, info, request);
        InputStream stream = origin.openStream();
        // The origin sends bytes 0 to 1499 and then nothing more, so the reader times out at
        // position 1500.
        Peer.chunk(origin, body, 0, 1000);
        Peer.chunk(origin, body, 1000, 1500);

        Thread backupPeer = new Thread(() -> {
            try {
                // Waits until the request has switched to the backup, then 200 ms more, before the
                // backup sends the whole file from byte 0.
                while (info.getResponse() != backup) {
                    Thread.sleep(10);
                }
                Thread.sleep(200);
                for (int from = 0; from < body.length; from += 1000) {
                    // Math.min cuts the last chunk at body.length.
                    Peer.chunk(backup, body, from, Math.min(from + 1000, body.length));
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        backupPeer.start();
        assertArrayEquals(body, Peer.readAll(stream));
        // The switch must have been caused by a timeout that the request recorded.
        assertTrue(info.isTimedOut());
        backupPeer.join();
    }

    @Test
    public void peerErrorWithoutBackupGoesOnFromTheCdnAtTheLastPosition() throws Exception {
        RequestInfo info = new RequestInfo(url, 1);
        ResponsePacket origin = Peer.head(20, body.length);
        origin.setRequest(info, new RequestPacket((short) 1, url, 3, 20));
        InputStream stream = origin.openStream();
        Peer.chunk(origin, body, 0, 1500);
        // After 1500 bytes the origin fails with no backup, so the rest must come from the server
        // URL for readAll to equal body.
        origin.getCache().setError(2);

        assertArrayEquals(body, Peer.readAll(stream));
    }
}
