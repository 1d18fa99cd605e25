package app.challenge

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Audio asset with optional start and end offsets into its source.
 * [offsetEnd] defaults to -1.
 */
@Serializable
@SerialName("ir.caldenix.content.learning.domain.model.base.Audio")
data class Audio(
    override val id: String,
    val src: String? = null,
    override val encrypted: Boolean = false,
    @SerialName("offset_start") val offsetStart: Long = 0L,
    @SerialName("offset_end") val offsetEnd: Long = -1L,
) : Asset {
    /**
     * The empty companion lets other files declare extensions callable as Audio.name().
     */
    companion object
}
