/*
 * Standalone helpers: reading and inflating compressed entry data, little-endian byte reading and
 * writing, deflating, geometry for points and rectangle corners, a media content Uri check, and
 * extensions over H_2 and b_2. The byte helpers share one rule: a short read or bad data ends in
 * IllegalStateException. CoreUtilsLogger sends its calls to the logging functions, and
 * priorityToName turns four numeric codes into names.
 */
package app.util5

import kotlin.reflect.KProperty
import Td.j_2
import Ud.H_2
import Ud.P_2
import Ud.z_2
import android.net.Uri
import app.logging.log
import app.logging.loge
import com.bumptech.glide.manager.Lifecycle
import com.bumptech.glide.manager.LifecycleListener
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.InputStream
import java.util.ConcurrentModificationException
import java.util.zip.DataFormatException
import java.util.zip.Deflater
import java.util.zip.DeflaterOutputStream
import java.util.zip.Inflater
import kotlin.math.hypot
import M4.e_2
import u.b_2
import v.a_2

/**
 * Reads from the stream's current position in 2048-byte chunks. Each chunk is inflated once into
 * the unfilled rest of a buffer sized entryUncompressedSize.
 */
internal fun FileInputStream.inflateStream(entryCompressedSize: Int, entryUncompressedSize: Int): ByteArray {
    val inflater = Inflater()
    try {
        val src = ByteArray(2048)
        val dest = ByteArray(entryUncompressedSize)
        var totalBytesRead = 0
        var totalBytesInflated = 0

        // While we have input data, keep reading and inflating
        while (!inflater.finished() && !inflater.needsDictionary() && totalBytesRead < entryCompressedSize) {
            val bytesRead = read(src)
            // An early end of stream fails rather than returning a partly filled buffer.
            if (bytesRead < 0) throw IllegalStateException("Invalid zip data. Stream ended after $totalBytesRead bytes. Expected $entryCompressedSize bytes")

            inflater.setInput(src, 0, bytesRead)

            val bytesInflated = inflater.inflate(dest, totalBytesInflated, dest.size - totalBytesInflated)
            totalBytesRead += bytesRead
            totalBytesInflated += bytesInflated
        }

        // The byte count read must equal entryCompressedSize exactly. A chunk that goes past the
        // entry's end also makes this check throw.
        check(totalBytesRead == entryCompressedSize) {
            "Didn't read enough bytes during decompression. expected=$entryCompressedSize actual=$totalBytesRead"
        }

        if (!inflater.finished()) {
            throw IllegalStateException("Inflater did not finish")
        }

        return dest
    } catch (e: DataFormatException) {
        val reason = e.message
        throw IllegalStateException(reason)
    } finally {
        inflater.end()
    }
}

internal fun InputStream.readLittleEndianLong(numBytes: Int): Long {
    val data = readFully(numBytes)
    // Byte i is masked to 0..255 so negative bytes don't sign-extend, then shifted left by 8*i.
    // For example, bytes 0x34, 0x12 with numBytes 2 give 0x1234. Only up to 8 bytes fit in a Long.
    return (0 until numBytes).fold(0L, { accumulator, i ->
        accumulator or (data[i].toLong() and 0xFF shl (8 * i))
    })
}

fun InputStream.readFully(size: Int): ByteArray {
    val result = ByteArray(size)
    var totalBytesRead = 0
    // read may return fewer bytes than asked, so it loops until size bytes are in. Size 0 returns
    // an empty array.
    while (totalBytesRead < size) {
        val bytesRead = read(result, totalBytesRead, size - totalBytesRead)
        if (bytesRead < 0) throw IllegalStateException("Not enough bytes to read: $size")
        totalBytesRead += bytesRead
    }
    return result
}

internal fun ByteArrayOutputStream.writeShortLittleEndian(value: Int) {
    writeLittleEndian(value.toLong(), 2)
}

internal fun ByteArrayOutputStream.writeLittleEndian(value: Long, numBytes: Int) {
    val bytes = ByteArray(numBytes)
    // The low byte is written first: 0x1234 with 2 bytes writes 0x34 then 0x12. Bits above
    // numBytes bytes are dropped.
    for (i in 0 until numBytes) {
        bytes[i] = ((value shr (8 * i)) and 0xFF).toByte()
    }
    write(bytes)
}

internal fun ByteArray.deflate(): ByteArray {
    val output = ByteArrayOutputStream()
    Deflater(Deflater.BEST_SPEED)
        .also {
            try {
                // use closes the stream, which writes the remaining compressed data before
                // toByteArray reads it.
                DeflaterOutputStream(output, it).use { stream -> stream.write(this@deflate) }
            } finally {
                // end() releases the Deflater even if writing throws.
                it.end()
            }
        }

    return output.toByteArray()
}

/**
 * True only for a non-null Uri whose scheme is "content" and whose authority is "media".
 */
fun Uri?.isMediaStoreUri(): Boolean = this != null && "content" == scheme &&
        "media" == authority

fun distance(x1: Float, y1: Float, x2: Float, y2: Float) =
    hypot((x2 - x1).toDouble(), (y2 - y1).toDouble()).toFloat()

/**
 * Returns the largest distance from (x, y) to the corners of a w-by-h rectangle whose corner is at
 * the origin. For example, point (1, 1) in a 4-by-3 rectangle gives about 1.41, 3.16, 3.61 and
 * 2.24, so the result is 3.61. Because comparisons are strict, ties fall to later branches, which
 * still return a largest value.
 */
fun maxCornerDistance(x: Float, y: Float, w: Float, h: Float): Float {
    val distanceTopLeft = (distance(x, y, +0f, +0f))
    val distanceTopRight = (distance(x, y, w, +0f))
    val distanceBottomRight = (distance(x, y, w, h))
    val distanceBottomLeft = (distance(x, y, +0f, h))
    return when {
        distanceTopLeft > distanceTopRight && distanceTopLeft > distanceBottomRight && distanceTopLeft > distanceBottomLeft -> distanceTopLeft
        distanceTopRight > distanceBottomRight && distanceTopRight > distanceBottomLeft -> distanceTopRight
        distanceBottomRight > distanceBottomLeft -> distanceBottomRight
        else -> distanceBottomLeft
    }
}

// The property metadata is not needed; the value comes from the wrapped initializer.
fun <T> j_2<T>.getValue(p: KProperty<*>): T = invoke()

fun H_2.isCompositeType(): Boolean = N0() is z_2

/**
 * The when has no else, so the compiler accepts it only if z_2 and P_2 cover every result of N0().
 */
fun H_2.firstComponentType(): P_2 = when (val unwrapped = N0()) {
    is z_2 -> unwrapped.d
    is P_2 -> unwrapped
}

fun H_2.secondComponentType(): P_2 = when (val unwrapped = N0()) {
    is z_2 -> unwrapped.g
    is P_2 -> unwrapped
}

/**
 * Two nulls are equal through ===; otherwise equals is called only on a non-null first value.
 */
fun objectsEqual(first: Any?, second: Any?): Boolean =
    first === second || (first != null && first == second)

class CoreUtilsLogger : Lifecycle, e_2 {
    override fun a(): Int {
        return 3
    }

    override fun b(h: LifecycleListener?) {
        // The listener is notified right away.
        h!!.a()
    }

    override fun c(h: LifecycleListener?) {
        // Nothing to undo.
    }

    override fun d(s: String?) {
        s.loge()
    }

    override fun error(s: String?) {
        s.log()
    }
}

internal fun priorityToName(i: Int): String {
    // Only 100, 102, 104 and 105 have names; any other value throws IllegalArgumentException with
    // no message.
    return when (i) {
        100 -> "HIGH_ACCURACY"
        102 -> "BALANCED_POWER_ACCURACY"
        104 -> "LOW_POWER"
        105 -> "PASSIVE"
        else -> throw IllegalArgumentException()
    }
}

fun b_2<*>.findIndexOfValue(value: Any?, hash: Int): Int {
    val N = g
    // Important fast case: if nothing is in here, nothing to look for.
    if (N == 0) {
        return -1
    }
    // An out-of-range index during the search is reported as ConcurrentModificationException.
    val index = try {
        a_2.a(g, hash, a)
    } catch (e: IndexOutOfBoundsException) {
        throw ConcurrentModificationException()
    }
    // If the hash code wasn't found, then we have no entry for this key.
    if (index < 0) {
        return index
    }
    // If the key at the returned index matches, that's what we want.
    if (value == d[index]) {
        return index
    }
    // Search for a matching key after the index.
    var end: Int = index + 1
    while (end < N && a[end] == hash) {
        if (value == d[end]) return end
        end++
    }
    // Search for a matching key before the index.
    var i: Int = index - 1
    while (i >= 0 && a[i] == hash) {
        if (value == d[i]) return i
        i--
    }
    // Key not found -- return negative value indicating where a
    // new entry for this key should go.
    return end.inv()
}

fun b_2<*>.allocateArrays(size: Int) {
    // Replaces both arrays with fresh ones of length size, dropping old contents; g is not changed
    // here.
    a = IntArray(size)

    d = arrayOfNulls<Any>(size)
}
