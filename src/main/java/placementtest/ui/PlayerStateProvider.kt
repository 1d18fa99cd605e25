package placementtest.ui

import app.files.AudioPlayer

// Provides the shared audio player instance
class PlayerStateProvider : () -> Any {
    /**
     * Fetches the shared instance on every call instead of capturing it once.
     */
    override fun invoke() = AudioPlayer.getInstance()
}
