/*
 * Wraps a BufferedInputStream and forwards every read, skip, mark, reset, markSupported and close
 * call straight to it. The only member that uses limit is available(), which reports that fixed
 * number instead of asking the wrapped stream. Reads and skips are passed through unchanged.
 */
package app.image2;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LimitedInputStream extends InputStream {
    public final BufferedInputStream stream;
    public final int limit;

    public LimitedInputStream(BufferedInputStream stream, int limit) {
        this.stream = stream;
        this.limit = limit;
    }

    @Override
    public final int available() {
        // Returns the constructor value on every call, however much has been read: with a limit of
        // 500, it still reports 500 after 100 bytes are consumed.
        return this.limit;
    }

    @Override
    public final void close() throws IOException {
        this.stream.close();
    }

    @Override
    public final void mark(int readlimit) {
        this.stream.mark(readlimit);
    }

    @Override
    public final boolean markSupported() {
        return this.stream.markSupported();
    }

    @Override
    public final int read() throws IOException {
        return this.stream.read();
    }

    @Override
    public final int read(byte[] buffer) throws IOException {
        return this.stream.read(buffer);
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        return this.stream.read(buffer, offset, length);
    }

    @Override
    public final void reset() throws IOException {
        this.stream.reset();
    }

    @Override
    public final long skip(long n) throws IOException {
        return this.stream.skip(n);
    }
}
