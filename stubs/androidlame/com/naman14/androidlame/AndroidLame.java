// Stand-in for com.naman14.androidlame.AndroidLame (a JNI wrapper of the LAME MP3 encoder, served by no registry).
// An MP3 encoder cannot be rebuilt small, so this is the plainest stand-in: it does NOT make MP3. "Encoding"
// writes the PCM samples unchanged as 16-bit little-endian bytes (mono: the mean of left and right; stereo:
// interleaved), so the file the recorder writes holds the recorded sound as raw PCM, not as MP3 frames.
// The return value is the number of bytes written to the output buffer, as the callers expect.
package com.naman14.androidlame;

public class AndroidLame {
    private final int outChannels;

    public AndroidLame(LameBuilder builder) {
        this.outChannels = builder.outChannel;
    }

    /** Separate left and right buffers of {@code samples} samples each; returns the bytes written, or -1 if they do not fit. */
    public int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] out) {
        int channels = outChannels == 1 ? 1 : 2;
        if ((long) samples * channels * 2 > out.length) {
            return -1;
        }
        int pos = 0;
        for (int i = 0; i < samples; i++) {
            if (channels == 1) {
                pos = put(out, pos, (short) ((bufferLeft[i] + bufferRight[i]) / 2));
            } else {
                pos = put(out, pos, bufferLeft[i]);
                pos = put(out, pos, bufferRight[i]);
            }
        }
        return pos;
    }

    /** Interleaved stereo, {@code samples} samples per channel; returns the bytes written, or -1 if they do not fit. */
    public int encodeBufferInterLeaved(short[] pcm, int samples, byte[] out) {
        int channels = outChannels == 1 ? 1 : 2;
        if ((long) samples * channels * 2 > out.length) {
            return -1;
        }
        int pos = 0;
        for (int i = 0; i < samples; i++) {
            short left = pcm[2 * i];
            short right = pcm[2 * i + 1];
            if (channels == 1) {
                pos = put(out, pos, (short) ((left + right) / 2));
            } else {
                pos = put(out, pos, left);
                pos = put(out, pos, right);
            }
        }
        return pos;
    }

    /** Writes what the encoder still holds; this stand-in holds nothing, so it writes no bytes. */
    public int flush(byte[] out) {
        return 0;
    }

    /** Releases the encoder; this stand-in holds no native resources. */
    public void close() {
    }

    private static int put(byte[] out, int pos, short sample) {
        out[pos] = (byte) (sample & 0xff);
        out[pos + 1] = (byte) ((sample >> 8) & 0xff);
        return pos + 2;
    }
}
