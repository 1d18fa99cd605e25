package app.lesson.block

/**
 * The stretch of audio time in which an item holder shows, in milliseconds. It starts empty and
 * only grows through onRangeChanged: start moves down, end moves up. A negative end (a leaf
 * without an end of its own and no following clip) leaves the range open to the end of the audio.
 */
class MatchState {
    var start: Long = Long.MAX_VALUE
    var end: Long = Long.MIN_VALUE

    fun contains(time: Long): Boolean = time >= start && (end < 0 || time < end)
}
