package app.state

/** Told when a circular reveal of a lesson screen has finished. */
fun interface RevealListener {
    fun onRevealEnd()
}
