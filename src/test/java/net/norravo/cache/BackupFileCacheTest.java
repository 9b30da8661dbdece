/*
 * Tests BackupFileCache with heads and chunks built by Peer. Four behaviours are covered: a
 * blocked read2 receives chunks as a writer thread adds them, and a silent cache times out or
 * fails early on setError. A gap in offsets fails with a data check error, and each openStream
 * starts again from byte 0. A backup attached to an origin keeps only the bytes from the origin's
 * read position on. setUp fills body from a fixed seed, so every run sends the same 3000 bytes.
 */
package net.norravo.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import net.norravo.sdk.p2p.RequestInfo;
import net.norravo.sdk.p2p.error.CacheException;
import net.norravo.sdk.p2p.error.CacheTimeoutException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class BackupFileCacheTest {
    private final byte[] body = new byte[3000];

    @Before
    public void setUp() {
        Peer.initSdk();
        new Random(1).nextBytes(body);
    }

    /**
     * Reads in 512-byte pieces until read2 returns -1 and returns everything read.
     */
    private static byte[] readToEnd(BackupFileCache cache) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        int n;
        // The last argument scales how long read2 waits: at 0.05 the test below expects the
        // timeout to come after at least 90 ms.
        while ((n = cache.read2(buffer, 0, buffer.length, 1f)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void chunksWrittenInOrderAreReadBackAsTheyArrive() throws Exception {
        ResponsePacket head = Peer.head(1, body.length);
        Thread writer = new Thread(() -> {
            try {
                for (int from = 0; from < body.length; from += 1000) {
                    // The 30 ms pause lets the reader block in read2 first, so each chunk has to
                    // wake a waiting reader.
                    Thread.sleep(30);
                    Peer.chunk(head, body, from, from + 1000);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        writer.start();
        // Reading runs on the test thread while the writer adds the three 1000-byte chunks.
        assertArrayEquals(body, readToEnd(head.getCache()));
        writer.join();
        assertTrue(head.getCache().isWriteDone());
    }

    @Test
    public void readFailsOnTimeoutOnErrorAndOnChunkAtWrongOffset() throws Exception {
        BackupFileCache silent = Peer.head(2, body.length).getCache();
        long start = System.nanoTime();
        try {
            silent.read2(new byte[10], 0, 10, 0.05f);
            fail();
        } catch (CacheTimeoutException expected) {
            long waited = (System.nanoTime() - start) / 1_000_000;
            assertTrue("waited " + waited, waited >= 90 && waited < 1500);
        }
        Thread reader = Thread.currentThread();
        new Thread(() -> {
            while (reader.getState() != Thread.State.TIMED_WAITING) Thread.onSpinWait();
            silent.setError(2);
        }).start();
        start = System.nanoTime();
        try {
            silent.read2(new byte[10], 0, 10, 1f);
            fail();
        } catch (CacheException expected) {
            assertEquals("response error", expected.getMessage());
            // Returning in under a second shows setError woke the reader rather than the full
            // timeout running out.
            assertTrue((System.nanoTime() - start) / 1_000_000 < 1000);
        }

        ResponsePacket head = Peer.head(3, body.length);
        // Bytes 0 to 99 and 200 to 299 arrive, leaving a gap from 100 to 199.
        Peer.chunk(head, body, 0, 100);
        Peer.chunk(head, body, 200, 300);
        byte[] b = new byte[500];
        // Only the 100 contiguous bytes come back, though 500 were asked for.
        assertEquals(100, head.getCache().read2(b, 0, 500, 1f));
        try {
            // At position 100 the next data starts at 200, and this is expected to fail as a data
            // error, not a timeout.
            head.getCache().read2(b, 0, 500, 1f);
            fail();
        } catch (CacheException expected) {
            assertFalse(expected instanceof CacheTimeoutException);
            assertEquals("data check fail", expected.getMessage());
        }
    }

    @Test
    public void aSecondStreamReadsAgainFromTheStart() throws Exception {
        ResponsePacket head = Peer.head(6, body.length);
        Peer.chunk(head, body, 0, body.length);
        assertArrayEquals(body, Peer.readAll(head.getCache().openStream(1f)));
        assertArrayEquals(body, Peer.readAll(head.getCache().openStream(1f)));
    }

    @Test
    public void streamSaysItCannotMark() throws Exception {
        assertFalse(Peer.head(7, body.length).getCache().openStream(1f).markSupported());
    }

    @Test
    public void backupKeepsOnlyBytesFromTheOriginReadPosition() throws Exception {
        ResponsePacket origin = Peer.head(4, 1500);
        Peer.chunk(origin, body, 0, 1000);
        // The origin has handed out bytes 0 to 599 when the backup is attached.
        assertEquals(600, origin.getCache().read2(new byte[600], 0, 600, 1f));

        ResponsePacket backup = Peer.head(5, 1500);
        origin.attachBackup(backup, new RequestInfo("key", 1), new RequestPacket((short) 1, "u", 0, 4));
        for (int from = 0; from < 1500; from += 500) {
            Peer.chunk(backup, body, from, from + 500);
        }
        // The backup receives all 1500 bytes, yet reading it gives only bytes 600 to 1499, which
        // is 900 bytes.
        assertArrayEquals(Arrays.copyOfRange(body, 600, 1500), readToEnd(backup.getCache()));
    }
}
