/*
 * Stateless helpers for audio headers and Opus packets, Media3 data sources, dimension resources
 * and reflective class lookup. buildCodecHeaders turns a header byte array into a three-entry list
 * of initialization data. getOpusPacketDuration works out a packet's length in microseconds from
 * its first two bytes.
 */
package app.util3

import android.content.Context
import androidx.media3.datasource.DataSource
import dimen.DimensionConverter
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

object Utils {
    @JvmStatic
    fun <B> buildCodecHeaders(bytes: ByteArray): ArrayList<B> {
        val SAMPLE_RATE_HZ = 48_000
        val header = bytes
        // Bytes 10 and 11 form a little-endian unsigned 16-bit value; bytes must be at least 12
        // long or this throws ArrayIndexOutOfBoundsException.
        val sampleRate =
            (header[11].toInt() and 0xFF) shl 8 or (header[10].toInt() and 0xFF)
        // The value is turned into nanoseconds at 48,000 per second: 312 gives 1,000,000,000 * 312
        // / 48,000 = 6,500,000. The Long literal keeps the product from overflowing Int.
        val CODEC_DELAY_NS =
            1_000_000_000L * sampleRate / SAMPLE_RATE_HZ

        val PRE_SKIP_NS = 80_000_000L
        // The list holds the input array, then two Long values as 8-byte arrays in native byte
        // order; the unchecked casts to B only work when read if B accepts ByteArray.
        val headers =
            ArrayList<B>(3).apply {
                add(bytes as B)
                add(
                    ByteBuffer.allocate(Long.SIZE_BYTES).order(
                        ByteOrder.nativeOrder(),
                    )
                        .putLong(CODEC_DELAY_NS)
                        .array() as B,
                )
                // A fixed 80,000,000 ns, whatever the header holds.
                add(
                    ByteBuffer.allocate(Long.SIZE_BYTES).order(
                        ByteOrder.nativeOrder(),
                    )
                        .putLong(PRE_SKIP_NS)
                        .array() as B,
                )
            }
        return headers
    }

    @JvmStatic
    fun closeQuietly(closeable: DataSource?) {
        // Null is a no-op and only IOException is swallowed; other exceptions from close still
        // propagate.
        if (closeable != null) {
            try {
                closeable.close()
            } catch (e: IOException) {
            }
        }
    }

    @JvmStatic
    fun getOpusPacketDuration(
        byte0: Byte,
        byte1: Byte,
    ): Long {
        // The low two bits pick the frame count: 0 gives one frame, 1 or 2 give two, and 3 takes
        // the low six bits of byte1, which may be zero and then makes the result zero. The top
        // five bits give config, so byte0 0x78 is config 15, code 0, giving 1 frame of 10000 shl 1
        // = 20000 us.
        val toc = byte0.toInt() and 0xFF

        // Frame count per packet
        val frameCount = when (toc and 0x3) {
            0 -> 1
            1, 2 -> 2
            else -> byte1.toInt() and 0x3F
        }

        // Config value 0..31
        val config = toc shr 3

        // Frame duration in microseconds
        val frameDurationUs = if (config >= 16) {
            // configs 16..31
            (2500 shl (config and 0x3)).toLong()
        } else if (config >= 12) {
            // configs 12..15
            (10000 shl (config and 0x1)).toLong()
        } else {
            // configs 0..11
            val frameSizeIndex = config and 0x3
            // Below config 12 the low two bits index 10, 20 or 40 ms, with index 3 meaning 60 ms;
            // byte0 0x18 (config 3, code 0) gives 60000 us.
            if (frameSizeIndex == 3) {
                60000L // 60ms
            } else {
                (10000L shl frameSizeIndex)
            }
        }

        // Total duration in microseconds
        return frameCount * frameDurationUs
    }

    @JvmStatic
    fun dimensionToPixels(
        context: Context,
        resId: Int,
    ): Int {
        // getDimension throws Resources.NotFoundException for an unknown id; the float then goes
        // through DimensionConverter with the converter's own unit.
        val dimensionInDp = context.resources.getDimension(resId)
        val helper = DimensionConverter(context)
        return helper.convert(helper.unit, dimensionInDp)
    }

    @JvmStatic
    fun loadClassOrNull(
        loader: ClassLoader?,
        fqName: String,
    ): Class<*>? =
        try {
            // With initialize false, static initializers do not run, and a null loader means the
            // bootstrap loader. Only ClassNotFoundException maps to null, so linkage errors still
            // propagate.
            Class.forName(fqName, false, loader)
        } catch (e: ClassNotFoundException) {
            null
        }
}
