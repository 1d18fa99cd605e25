package app.audio

/** A screen part holding audio that is released when the user touches the screen. */
interface AudioReleasable {
    fun release()
}
