/*
 * Wraps a stream so that skip keeps going until n bytes have been passed or the stream ends,
 * instead of returning after one short skip.
 */
package app.image2;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SafeSkipInputStream extends FilterInputStream {
    public SafeSkipInputStream(InputStream in) {
        super(in);
    }

    @Override
    public long skip(long n) throws IOException {
        long total = 0;

        // If n is zero or less, the loop never runs and 0 is returned without touching the stream.
        while (total < n) {
            long skipped;
            // When the inner skip makes no progress, one byte is read instead, so the loop still
            // advances. A read of -1 ends the loop and returns the short total.
            if ((skipped = in.skip(n - total)) == 0) {
                if (read() < 0) {
                    // We reached the end of the stream, break the loop.
                    break;
                }

                skipped = 1;
            }

            total += skipped;
        }

        return total;
    }
}
