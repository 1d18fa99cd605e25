/*
 * Holds the waveform scaled to 0..100 and the duration of the decoded range.
 */
package waveform

data class Result(
    val waveform: IntArray,
    val durationMs: Long
)
