/*
 * Runs a whole buffer through a JCE Cipher in chunks, feeding update calls of at most the chunk
 * size and finishing with doFinal. Subclasses supply a freshly initialised Cipher through
 * getCipher, and encrypt and decrypt both route through process. If any step throws, process
 * starts over with half the chunk size until MIN_CHUNK_SIZE, after which the exception is
 * rethrown. The size that succeeded is kept in chunkSize for later calls, and after an hour it
 * goes back to MAX_CHUNK_SIZE.
 */
package security.crypto;

import logging.AppLog;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class ChunkedCipher extends Crypter {

    /**
     * These are 1024 and 65536 bytes; halving from 65536 reaches 1024 after six failed attempts.
     */
    public static final int MIN_CHUNK_SIZE = (int) Math.pow(2, 10);
    public static final int MAX_CHUNK_SIZE = (int) Math.pow(2, 16);

    /**
     * Starting chunk size for the next encrypt or decrypt; it is lowered by failures and restored
     * hourly.
     */
    public int chunkSize = MAX_CHUNK_SIZE;
    public long lastAdjustTime = 0;

    public abstract Cipher getCipher(int mode)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
                    BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    public final byte[] process(int length, int cipherMode, byte[] data, int size) {
        // Once more than an hour has passed since the last success or reset, the argument is
        // overridden with the maximum. Stamping lastAdjustTime here stops the retries below from
        // resetting the size again.
        if (System.currentTimeMillis() - lastAdjustTime > 3600 * 1000) {
            lastAdjustTime = System.currentTimeMillis();
            chunkSize = MAX_CHUNK_SIZE;
            size = MAX_CHUNK_SIZE;
        }

        final int minSize = MIN_CHUNK_SIZE;
        // Sizes below the minimum are lifted to it. For example, a failure at 1500 retries with
        // 750, which becomes 1024.
        size = Math.max(size, minSize);
        final int finalSize = size;

        try {
            Cipher cipher;
            final int inputLength = length;
            final int outputLength;
            cipher = getCipher(cipherMode);
            // The output buffer is sized for the whole input up front, so each update writes
            // straight after the previous one. Padding can make this size larger than the real
            // result.
            outputLength = cipher.getOutputSize(inputLength);
            byte[] output = new byte[outputLength];
            int outputOffset = 0;
            for (int inputOffset = 0; inputOffset < inputLength; ) {
                int chunkLength = Math.min(finalSize, inputLength - inputOffset);
                int count =
                        cipher.update(
                                data, inputOffset, chunkLength, output, outputOffset);
                inputOffset += chunkLength;
                outputOffset += count;
            }
            // doFinal flushes any buffered bytes and applies or strips padding; its count
            // completes the real output length.
            outputOffset += cipher.doFinal(output, outputOffset);

            // Copying trims the buffer to the bytes actually produced.
            byte[] data2 = new byte[outputOffset];
            System.arraycopy(output, 0, data2, 0, outputOffset);
            // Only a fully successful pass stores its size as the starting point for later calls.
            chunkSize = finalSize;
            lastAdjustTime = System.currentTimeMillis();
            AppLog.debug("b", "cipher chunk size = " + size);

            return data2;
        } catch (Exception e) {
            // Retry with half the chunk size until the minimum is reached
            if (size == minSize) throw rethrow(e);
            else return process(length, cipherMode, data, size >> 1);
        }
    }

    @Override
    public final byte[] decrypt(int length, byte[] data) {
        return process(length, Cipher.DECRYPT_MODE, data, chunkSize);
    }

    public final byte[] encrypt(int length, byte[] data) {
        return process(length, Cipher.ENCRYPT_MODE, data, chunkSize);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original exception, checked or not,
        // propagates unchanged. The RuntimeException return type only lets callers write throw
        // rethrow(e).
        throw (T) thrown;
    }
}
