package seek

import androidx.media3.common.Player
import app.playback.ChapterFragment

/** After a seek, marks the sentence at the new audio position. */
class PositionDiscontinuityTask(
    private val listener: ChapterFragment.PlayerListener,
    private val position: Player.PositionInfo
) : Runnable {
    override fun run() {
        listener.fragment.updateHighlight(position.positionMs)
    }
}
