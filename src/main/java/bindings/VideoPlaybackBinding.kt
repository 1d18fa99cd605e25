/*
 * Holds the video screen's root and its player view; inflate builds the layout and can add it to a
 * parent.
 */
package bindings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.media3.ui.PlayerView
import ir.caldenix.R

/** Views of layout activity_video_playback: the player view filling the screen. */
class VideoPlaybackBinding(
    @JvmField val root: View,
    @JvmField val playerView: PlayerView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): VideoPlaybackBinding {
            // Inflated unattached so that root is the layout's own root; if attachToParent is true
            // but parent is null, nothing is added.
            val root = inflater.inflate(R.layout.activity_video_playback, parent, false)
            if (attachToParent) parent?.addView(root)
            return VideoPlaybackBinding(root, root.findViewById(R.id.playerView))
        }
    }
}
