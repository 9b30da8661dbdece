/*
 * Stores one response's bytes in a disk file so a reader can consume them while a writer is still
 * filling the file, and so a backup cache can take over partway through the stream. write2 appends
 * chunks in strict offset order and wakes readers. read2 waits on the shared lock until data, an
 * error code or a timeout arrives, and advances readPos. When readPos starts above zero, chunks
 * ending at or before it are dropped and the head of the first kept chunk is skipped on read.
 * close2 closes everything and deletes the file, so it must be the last call.
 */
package net.norravo.cache;

import net.norravo.sdk.p2p.error.CacheClosedException;
import net.norravo.sdk.p2p.error.CacheException;
import net.norravo.sdk.p2p.error.CacheTimeoutException;
import net.norravo.sdk.core.SdkContext;
import net.norravo.sdk.util.FileUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class BackupFileCache {
    private static File cacheDir = null;
    private final Object lock = new Object();
    private final int requestId;
    private final int totalLength;
    private final int initialPos;
    /**
     * Bytes handed to readers so far, counted from the stream start; reaching totalLength makes
     * isFinished true and read2 return -1.
     */
    private volatile int readPos;
    /**
     * The stream offset the next write2 chunk must start at; a chunk at any other offset sets
     * error code 1.
     */
    private volatile int writeOffset = 0;
    public final int type;
    /**
     * Stays -1 until the first chunk is stored, then holds the bytes to discard before the next
     * read; firstSkip keeps that first value so openStream can restore it.
     */
    private int pendingSkip = -1;
    private int firstSkip = -1;
    /**
     * Set while a reader sits in read2's wait and cleared by notifyWaiters, so read2 finds it
     * still set only when its wait ran out.
     */
    private volatile boolean waiting = false;
    private volatile boolean closed = false;
    private Closeable closeable;
    private final boolean backup;

    /**
     * -1 means no error; any other value makes read2 throw createError and makes write2 drop its
     * data.
     */
    private volatile int errorCode = -1;
    private Throwable error;

    private volatile InputStream input;
    private volatile OutputStream output;

    /**
     * A negative readPos marks a primary cache that starts at 0; zero or more marks a backup that
     * resumes at that stream offset and uses its own file name.
     */
    BackupFileCache(int pid, int totalLength, int type, int readPos) {
        this.requestId = pid;
        this.totalLength = totalLength;
        this.type = type;

        if (readPos < 0) {
            this.backup = false;
            readPos = 0;
        } else {
            this.backup = true;
        }
        this.readPos = readPos;
        this.initialPos = readPos;
    }

    BackupFileCache(int pid, int totalLength, int type) {
        this(pid, totalLength, type, -1);
    }

    /**
     * Removes the whole shared cache directory, including the files of every request.
     */
    public static void deleteCacheDir() {
        File cacheDir = getCacheDir(false);
        if (cacheDir.exists()) {
            FileUtils.deleteRecursive(cacheDir);
        }
    }

    /**
     * Calling openOutput first creates the file when it is absent, so FileInputStream does not
     * fail before any chunk has arrived.
     */
    private InputStream openInput() throws IOException {
        openOutput().flush();
        if (input == null) {
            synchronized (this) {
                if (input == null) {
                    input = new FileInputStream(getCacheFile());
                }
            }
        }
        return input;
    }

    /**
     * Double-checked creation on the volatile field keeps one FileOutputStream per cache; opening
     * it truncates any existing file of the same name.
     */
    private OutputStream openOutput() throws IOException {
        if (output == null) {
            synchronized (this) {
                if (output == null) {
                    OutputStream out;
                    synchronized (this) {
                        out = new FileOutputStream(getCacheFile());
                        output = out;
                    }
                    return out;
                }
            }
        }
        return output;
    }

    /**
     * The directory is resolved once per process from the configured prefix plus "_bf" and is
     * shared by all caches; it is created only when asked.
     */
    private static File getCacheDir(boolean createIfNotExists) {
        if (cacheDir == null) {
            SdkContext sdk = SdkContext.getInstance();
            String childPath = sdk.getConfig().getCachePrefix() + "_bf";
            cacheDir = new File(FileUtils.getBaseDir(sdk.getContext()), childPath);
        }
        if (createIfNotExists && !cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * Primary and backup caches of one request get different names, ".bf" and ".bf.bk", so both
     * files can exist at once.
     */
    private File getCacheFile() {
        File dir = getCacheDir(true);
        if (backup) {
            return new File(dir, File.separator + requestId + ".bf.bk");
        } else {
            return new File(dir, File.separator + requestId + ".bf");
        }
    }

    /**
     * Code 1 comes from write2 on an out-of-order chunk; codes 1 and 2 get fixed messages, and any
     * other code is shown in the message.
     */
    private IOException createError() {
        IOException e;
        if (1 == errorCode) {
            e = new CacheException("data check fail");
        } else if (2 == errorCode) {
            e = new CacheException("response error");
        } else {
            e = new CacheException("io error:" + errorCode);
        }
        return e;
    }

    /**
     * Callers hold lock, which notifyAll requires.
     */
    private void notifyWaiters() {
        if (waiting) {
            try {
                waiting = false;
                lock.notifyAll();
            } catch (Throwable err) {
                err.printStackTrace();
            }
        }
    }

    private int readInput(byte[] b, int off, int len) throws IOException {
        return openInput().read(b, off, len);
    }

    /**
     * Runs at most once: it closes the attached closeable and both file streams and deletes the
     * file, after which read2 throws CacheClosedException. It synchronizes on this, the same
     * monitor openInput and openOutput use.
     */
    public synchronized void close2() throws IOException {
        if (closed) {
            return;
        }
        closed = true;
        if (closeable != null) {
            closeable.close();
        }
        if (input != null) {
            input.close();
            input = null;
        }
        if (output != null) {
            output.close();
            output = null;
        }
        getCacheFile().delete();
    }

    /**
     * Wakes a blocked read2, which then throws the matching exception.
     */
    public void setError(int errorCode) {
        synchronized (lock) {
            this.errorCode = errorCode;
            notifyWaiters();
        }
    }

    public int getRequestId() {
        return requestId;
    }

    /**
     * Opening a second stream closes the previous file input and rewinds readPos and pendingSkip,
     * so the new stream replays the file from initialPos.
     */
    public InputStream openStream(final float speed) throws IOException {
        final InputStream oldInput = input;
        if (oldInput != null) {
            try {
                oldInput.close();
            } catch (Throwable err) {
                err.printStackTrace();
            }
            synchronized (lock) {
                input = null;
                readPos = initialPos;
                pendingSkip = firstSkip;
            }
        }

        return new FilterInputStream(openInput()) {
            @Override
            public int available() throws IOException {
                // Reports the full length, not the bytes left.
                return totalLength;
            }

            @Override
            public void close() throws IOException {
                // Closing the stream closes the whole cache and deletes its file.
                super.close();
                close2();
            }

            @Override
            public synchronized void mark(int readlimit) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean markSupported() {
                return false;
            }

            @Override
            public int read() throws IOException {
                byte[] b = new byte[1];
                int len = read(b, 0, 1);
                if (len != -1) {
                    return b[0] & 0xff;
                } else {
                    return -1;
                }
            }

            @Override
            public synchronized void reset() throws IOException {
                throw new UnsupportedOperationException();
            }

            @Override
            public long skip(long byteCount) throws IOException {
                throw new UnsupportedOperationException();
            }

            @Override
            public int read(byte[] b) throws IOException {
                return read(b, 0, b.length);
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // Every read goes through read2 with the speed given at open time.
                return read2(b, off, len, speed);
            }
        };
    }

    public int getTotalLength() {
        return totalLength;
    }

    public int getReadPos() {
        return readPos;
    }

    /**
     * Returns -1 once readPos reaches totalLength. Otherwise it reads what the file holds, and on
     * an empty read waits once for a write or an error before trying again. A second empty read
     * counts as a timeout.
     */
    public int read2(byte[] b, int off, int len, float speed) throws IOException {
        synchronized (lock) {
            if (isFinished()) {
                return -1;
            }
            if (closed) {
                if (error == null) {
                    throw new CacheClosedException("closed");
                } else {
                    throw new CacheClosedException("closed", error);
                }
            }

            // Drops bytes stored ahead of initialPos before the first real read.
            skipPending(b);
            int readLen = readInput(b, off, len);
            if (readLen > 0) {
                readPos += readLen;
                return readLen;
            }
            // At end of file with an error already set, it fails at once instead of waiting.
            if (errorCode != -1) {
                throw createError();
            }
            try {
                waiting = true;
                // Example: a base timeout of 2000 ms and speed 0.6 wait 1200 ms; speed 0.01 gives
                // 20, which is raised to the 50 ms floor.
                int timeout = (int) Math.max(SdkContext.getInstance().getConfig().getBaseTimeout() * speed, 50.0F);
                // wait releases lock, letting write2 store data and call notifyWaiters meanwhile.
                lock.wait(timeout);
            } catch (Throwable err) {
                err.printStackTrace();
            }
            if (errorCode != -1) {
                throw createError();
            }
            // Still set means neither a write nor an error woke the reader before the timeout.
            if (waiting) {
                throw new CacheTimeoutException("time out");
            }
            // A chunk that arrived during the wait may be the first one, carrying the skip.
            skipPending(b);
            readLen = readInput(b, off, len);
            if (readLen <= 0) {
                throw new CacheTimeoutException("time out");
            } else {
                readPos += readLen;
                return readLen;
            }
        }
    }

    /**
     * The first stored bytes in the file lie before initialPos, so they are read and discarded
     * before the first real read of each stream, also when they arrived during a wait.
     */
    private void skipPending(byte[] b) throws IOException {
        // skip the bytes written before the start position of this cache
        int toSkip = pendingSkip;
        if (toSkip > 0) {
            byte[] buffer = b;
            // The caller's array serves as scratch space, since the real read that follows
            // overwrites it; a larger array is made only when the skip exceeds it.
            if (buffer.length < toSkip) {
                buffer = new byte[toSkip];
            }
            readInput(buffer, 0, toSkip);
            pendingSkip = 0;
        }
    }

    public boolean isFinished() {
        return readPos >= totalLength;
    }

    public void setCloseable(Closeable closeable) {
        this.closeable = closeable;
    }

    /**
     * Ignores data once an error is set. A chunk whose offset differs from writeOffset sets error
     * 1 and is not stored.
     */
    public void write2(byte[] b, int off, int len, int offset) throws IOException {
        synchronized (lock) {
            if (errorCode != -1) {
                return;
            }
            if (offset != writeOffset) {
                setError(1);
                return;
            }
            int localOffset = writeOffset;
            writeOffset += len;
            // Chunks ending at or before initialPos are counted but not stored. Example:
            // initialPos 1000 with 400-byte chunks at 0, 400 and 800: the first two are dropped,
            // the third is written whole and pendingSkip becomes 1000 - 800 = 200.
            if (writeOffset > initialPos) {
                openOutput().write(b, off, len);
                if (pendingSkip == -1) {
                    // For a primary cache initialPos is 0, so the skip here is 0.
                    pendingSkip = firstSkip = initialPos - localOffset;
                }
                notifyWaiters();
            }
        }
    }

    /**
     * Counts every accepted byte, including chunks dropped before initialPos.
     */
    public boolean isWriteDone() {
        return writeOffset >= totalLength;
    }
}
