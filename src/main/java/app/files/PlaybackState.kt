package app.files

/**
 * One clip of the audio that [AudioPlayer] plays: the item it belongs to ([index], -1 for none)
 * and its span in the audio, from [start] to [end] milliseconds.
 */
data class PlaybackState(
    val index: Int,
    val start: Long,
    val end: Long
) {
    /** True when [position] lies in this clip; the end belongs to the next clip. */
    fun contains(position: Long): Boolean = position >= start && position < end
}
