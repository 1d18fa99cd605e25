package uuid

import java.io.Serializable

class Uuid : Comparable<Uuid>, Serializable {

    /**
     * Returns the most significant bits of this UUID's 128 bit value.
     */
    val mostSignificantBits: Long

    /**
     * Returns the least significant bits of this UUID's 128 bit value.
     */
    val leastSignificantBits: Long

    /**
     * Constructs a new [Uuid] using the specified data.
     *
     * @param  mostSigBits
     * The most significant bits of the [Uuid]
     *
     * @param  leastSigBits
     * The least significant bits of the [Uuid]
     */
    constructor(mostSigBits: Long, leastSigBits: Long) {
        mostSignificantBits = mostSigBits
        leastSignificantBits = leastSigBits
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other !is Uuid)
            return false

        return mostSignificantBits == other.mostSignificantBits && leastSignificantBits == other.leastSignificantBits
    }

    /**
     * Returns a string representation of this [Uuid].
     */
    override fun toString(): String {
        // 32 hex digits plus 4 dashes give 36 characters, grouped 8-4-4-4-12.
        val builder = ByteArray(36)
        // Each call writes two hex digits per byte in the given byte range: bytes 0 to 4 give 8
        // digits at offset 0.
        ExerciseTokenMapper.appendHex(mostSignificantBits, builder, 0, 0, 4)
        builder[8] = '-'.code.toByte()
        ExerciseTokenMapper.appendHex(mostSignificantBits, builder, 9, 4, 6)
        builder[13] = '-'.code.toByte()
        ExerciseTokenMapper.appendHex(mostSignificantBits, builder, 14, 6, 8)
        builder[18] = '-'.code.toByte()
        ExerciseTokenMapper.appendHex(leastSignificantBits, builder, 19, 0, 2)
        builder[23] = '-'.code.toByte()
        ExerciseTokenMapper.appendHex(leastSignificantBits, builder, 24, 2, 8)
        return builder.decodeToString()
    }

    override fun hashCode(): Int {
        // Folds the 128 bits into 32 by xor, so equal values always hash alike.
        val h = mostSignificantBits xor leastSignificantBits
        return (h ushr 32 xor h).toInt()
    }

    // Compares both halves as unsigned values, most significant bits first.
    override fun compareTo(other: Uuid): Int {
        return if (mostSignificantBits != other.mostSignificantBits)
            // Flipping the sign bit lets a signed compare order unsigned values: -1 (all ones)
            // becomes the largest, 0 the smallest.
            java.lang.Long.compare(
                mostSignificantBits xor Long.MIN_VALUE,
                other.mostSignificantBits xor Long.MIN_VALUE
            )
        else
            java.lang.Long.compare(
                leastSignificantBits xor Long.MIN_VALUE,
                other.leastSignificantBits xor Long.MIN_VALUE
            )
    }

    companion object {

        /**
         * A UUID with a null bit pattern.
         */
        val ZERO: Uuid = Uuid(0, 0)
    }
}
