/*
 * Presents bytes spread over several arrays as one ByteString without copying them together. Each
 * lookup maps a logical index to a segment through the directory, then to a position inside that
 * segment's array. utf8, toString and toByteArray first copy everything with joinSegments.
 * rangeEquals and write walk the segments in place.
 */
package bytes.buffer

import app.util2.binarySearchLine
import kotlin.math.min

/**
 * A byte string stored across several arrays. [directory] holds the cumulative end offset of each
 * segment, followed by the start position of each segment within its array.
 */
class SegmentedByteString(
    @Transient val segments: Array<ByteArray>,
    @Transient val directory: IntArray,
) : ByteString(ByteString.EMPTY) {
    /**
     * The last cumulative end offset is the total length; for directory [3, 7, 2, 0], size is 7.
     */
    override fun size() = directory[segments.size - 1]

    override fun getByte(index: Int): Byte {
        // Bounds-checks index against the total size before the segment lookup.
        checkOffsetAndCount(directory[segments.size - 1].toLong(), index.toLong(), 1)
        val segment = binarySearchLine(this, index)
        // With directory [3, 7, 2, 0], index 5 lies in segment 1, whose logical start is 3 and
        // array start is 0, so it maps to array index 2.
        val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
        val segmentPos = directory[segments.size + segment]
        return segments[segment][index - segmentOffset + segmentPos]
    }

    /**
     * Each of these calls copies all segments into a new array of size() bytes.
     */
    override fun utf8(): String = ByteString(joinSegments()).utf8()

    override fun toAsciiLowercase(): ByteString = ByteString(joinSegments()).toAsciiLowercase()

    override fun hashCode(): Int {
        // A cached hash of 0 counts as not yet computed, so content that hashes to 0 is recomputed
        // on every call.
        var result = hash
        if (result != 0) return result

        result = 1
        var segmentOffset = 0
        val segmentCount = segments.size
        // Bytes are folded in logical order across segment boundaries, so the result depends on
        // the content, not on how it is split.
        for (s in 0 until segmentCount) {
            val segmentPos = directory[segmentCount + s]
            val nextSegmentOffset = directory[s]
            val segmentSize = nextSegmentOffset - segmentOffset

            var i = segmentPos
            val limit = segmentPos + segmentSize
            while (i < limit) {
                result = 31 * result + segments[s][i]
                i++
            }

            segmentOffset = nextSegmentOffset
        }
        hash = result
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        // Sizes are compared first because rangeEquals only checks that this string is long
        // enough.
        if (other is ByteString &&
            other.size() == size() &&
            rangeEquals(other, size())) return true
        return false
    }

    override fun toByteArray(): ByteArray = joinSegments()

    /**
     * Each segment contributes the bytes from its array start up to the difference between its end
     * offset and the previous one.
     */
    fun joinSegments(): ByteArray {
        val result = ByteArray(size())
        var resultOffset = 0
        val segmentCount = segments.size
        for (s in 0 until segmentCount) {
            val segmentPos = directory[segmentCount + s]
            val nextSegmentOffset = directory[s]
            val segmentSize = (nextSegmentOffset - resultOffset)
            segments[s].copyInto(result, resultOffset, segmentPos, segmentPos + segmentSize)
            resultOffset += segmentSize
        }
        return result
    }

    override fun toString(): String = ByteString(joinSegments()).toString()

    override fun rangeEquals(
        offset: Int,
        otherOffset: Int,
        other: ByteArray,
        byteCount: Int
    ): Boolean {
        // Out-of-range offsets or counts return false instead of throwing.
        if (offset < 0 || offset > size() - byteCount ||
            otherOffset < 0 || otherOffset > other.size - byteCount
        ) {
            return false
        }
        var offset = offset
        var otherOffset = otherOffset
        val endIndex = offset + byteCount
        var segmentIndex = binarySearchLine(this, offset)
        while (offset < endIndex) {
            val segmentOffset = if (segmentIndex == 0) 0 else directory[segmentIndex - 1]
            val segmentSize = directory[segmentIndex] - segmentOffset
            val segmentPos = directory[segments.size + segmentIndex]
            // The step stops at the segment's end or at endIndex; with directory [3, 7, 2, 0],
            // offset 2 for 4 bytes takes 1 byte, then 3.
            val stepSize = min(endIndex, segmentSize + segmentOffset) - offset
            if (!arrayRangeEquals(
                    segments[segmentIndex], offset - segmentOffset + segmentPos, otherOffset, other,
                    stepSize
                )
            ) {
                return false
            }

            otherOffset += stepSize
            offset += stepSize
            segmentIndex++
        }

        return true
    }

    override fun rangeEquals(
        other: ByteString,
        byteCount: Int
    ): Boolean {
        // A prefix longer than this string cannot match.
        if (size() - byteCount < 0) return false
        var segmentIndex = binarySearchLine(this, 0)
        var offset = 0
        var otherOffset = 0
        while (offset < byteCount) {
            val segmentOffset = if (segmentIndex == 0) 0 else directory[segmentIndex - 1]
            val segmentSize = directory[segmentIndex] - segmentOffset
            val segmentPos = directory[segments.size + segmentIndex]
            val stepSize = min(byteCount, segmentSize + segmentOffset) - offset
            // Roles swap here: other compares its bytes from otherOffset against this segment's
            // array at the mapped position.
            if (!other.rangeEquals(
                    otherOffset, offset - segmentOffset + segmentPos, segments[segmentIndex],
                    stepSize
                )
            ) {
                return false
            }

            otherOffset += stepSize
            offset += stepSize
            segmentIndex++
        }

        return true
    }

    override fun write(buffer: Buffer2, byteCount: Int) {
        var segmentIndex = binarySearchLine(this, 0)
        var offset = 0
        while (offset < byteCount) {
            val segmentOffset = if (segmentIndex == 0) 0 else directory[segmentIndex - 1]
            val segmentSize = directory[segmentIndex] - segmentOffset
            val segmentPos = directory[segments.size + segmentIndex]
            val stepSize = min(byteCount, segmentSize + segmentOffset) - offset

            val partPos = offset - segmentOffset + segmentPos
            val partLimit = partPos + stepSize

            // Each piece views the array without copying; shared = true makes SegmentPool.recycle
            // skip it, so these arrays never enter the pool.
            val segment = Segment(segments[segmentIndex], partPos, partLimit, shared = true)
            // An empty buffer gets a one-element circular list; otherwise the piece goes after the
            // tail, head.prev, keeping logical order.
            if (buffer.head == null) {
                segment.prev = segment
                segment.next = segment
                buffer.head = segment
            } else {
                buffer.head!!.prev!!.push(segment)
            }
            offset += stepSize
            segmentIndex++
        }
        buffer.size += byteCount.toLong()
    }
}
