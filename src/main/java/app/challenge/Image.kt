/*
 * Describes an image asset by id, with an optional source string, an optional blur hash with its
 * dimensions, and an encrypted flag that defaults to false. Because Image is a data class, its
 * equality covers all four properties and relies on BlurHash's own equals.
 */
package app.challenge

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("ir.caldenix.content.learning.domain.model.base.Image")
data class Image(
    override val id: String,
    val src: String? = null,
    @SerialName("blur_hash")
    val blurHash: BlurHash? = null,
    override val encrypted: Boolean = false,
) : Asset {

    /**
     * BlurHash has its own serial name, so it is identified separately from Image when serialized.
     */
    @Serializable
    @SerialName("ir.caldenix.content.learning.domain.model.base.Image.BlurHash")
    class BlurHash(
        val hash: String,
        val width: Int,
        val height: Int,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BlurHash) return false

            return hash == other.hash &&
                    width == other.width &&
                    height == other.height
        }

        /**
         * With hash h, width 4 and height 3, this gives (31*h+4)*31+3.
         */
        override fun hashCode(): Int {
            var result = hash.hashCode()
            result = 31 * result + width
            result = 31 * result + height
            return result
        }

        override fun toString() =
            "BlurHash(hash=$hash, width=$width, height=$height)"
    }
}
