package app.playback

/**
 * Runs when the connection to the playback service is made: keeps the controller and, on the main
 * thread, joins the chapter's audio to it. A failed connection leaves the chapter without audio.
 */
class ControllerReadyTask(private val fragment: ChapterFragment) : Runnable {
    override fun run() {
        try {
            fragment.mediaController = fragment.controllerSetup!!.get()
            fragment.activity!!.runOnUiThread { fragment.startAudioSession() }
        } catch (e: Exception) {
            // Ignore
        }
    }
}
