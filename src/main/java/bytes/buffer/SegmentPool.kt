package bytes.buffer

import java.util.concurrent.atomic.AtomicReference

/**
 * Pool of recycled segments split into per-thread buckets. Each bucket is locked by swapping in
 * the LOCK sentinel, and a thread that finds it locked skips the pool instead of waiting.
 */
object SegmentPool {
    /** The maximum number of bytes to pool in each bucket. */
    private const val MAX_SIZE = 64 * 1024 // 64 KiB.

    /**
     * A sentinel segment indicating the bucket in the pool is currently being modified. Other
     * threads that see this value give up on that bucket.
     */
    val LOCK = Segment(ByteArray(0), 0, 0, false)

    /**
     * The number of hash buckets. This number approximates the number of CPU cores so that each
     * thread likely has its own bucket.
     */
    val HASH_BUCKETS = Integer.highestOneBit(Runtime.getRuntime().availableProcessors() * 2 - 1)

    /**
     * Buckets contain singly-linked lists of segments. The first element of each list is referenced
     * by an [AtomicReference] in this array. All hash buckets are initially empty (set to null).
     */
    val buckets = Array<AtomicReference<Segment?>>(HASH_BUCKETS) { AtomicReference() }

    /**
     * Recycle the given segment to the segment pool. Do not reference or access a segment after it
     * has been recycled.
     */
    fun recycle(segment: Segment) {
        require(segment.next == null && segment.prev == null)
        if (segment.shared) return // This segment cannot be recycled.

        // HASH_BUCKETS is a power of two, so masking the thread id picks a bucket. With 8
        // processors it is highestOneBit(15) = 8, and the mask is 7.
        val bucket = buckets[(Thread.currentThread().id and (HASH_BUCKETS - 1L)).toInt()]
        // Swapping in LOCK claims the bucket. Every path below must store a real head back, or the
        // bucket stays locked.
        val first = bucket.getAndSet(LOCK)
        if (first === LOCK) return // Another thread holds this bucket. Give up now.

        // The head's limit carries the bucket's byte total, and an empty bucket counts as 0.
        val firstLimit = first?.limit ?: 0
        if (firstLimit >= MAX_SIZE) {
            // Bucket is full.
            bucket.set(first)
            return
        }

        // Assemble this bucket's singly-linked list.
        segment.next = first
        // The data is not cleared; only pos is reset, and limit is reused as the running total.
        segment.pos = 0
        // The head's limit holds the running byte total of the bucket, 8192 per segment.
        segment.limit = firstLimit + 8192

        // Push the segment to the front of the list.
        bucket.set(segment)
    }

    /**
     * Returns a new segment, its internal buffer is either reused from the pool, or if the pool is
     * empty a new one is allocated.
     */
    fun take(): Segment {
        // Pull a segment off the appropriate bucket. This is an O(1) operation within the lock.
        val bucket = buckets[(Thread.currentThread().id and (HASH_BUCKETS - 1L)).toInt()]
        // As in recycle, a thread that sees LOCK here gets a fresh segment rather than waiting.
        val first = bucket.getAndSet(LOCK)
        when {
            first === LOCK -> {
                // We didn't acquire the lock. Don't take a pooled segment.
                return Segment()
            }

            first == null -> {
                // Writing null back releases the lock on the empty bucket.
                bucket.set(null)
                return Segment()
            }

            else -> {
                // If successful, take the first segment.
                bucket.set(first.next)
                // The segment is detached, and its limit no longer holds the bucket total, so the
                // caller gets an empty, unlinked segment.
                first.next = null
                first.limit = 0
                return first
            }
        }
    }
}
