/*
 * Inflates the audio layout and gathers its scroll view, block container, seek bar and control
 * view into one object, each found by id.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.SeekBar
import ir.caldenix.R
import ir.caldenix.ui.media.AudioPlayerControlView

/** Views of layout audio: the block tree in a scroll view, the seek bar and the player controls. */
class AudioBinding(
    @JvmField val root: View,
    @JvmField val scrollView: ScrollView,
    @JvmField val container: LinearLayout,
    @JvmField val seekBar: SeekBar,
    @JvmField val audioControl: AudioPlayerControlView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AudioBinding {
            // Inflated against the parent with attach false, so the root gets the parent's layout
            // params. It is then added by hand only when asked; a null parent with attachToParent
            // true adds nothing.
            val view = inflater.inflate(R.layout.audio, parent, false)
            if (attachToParent) parent?.addView(view)
            return AudioBinding(
                view,
                view.findViewById(R.id.scroll_view),
                view.findViewById(R.id.container),
                view.findViewById(R.id.seek_bar),
                view.findViewById(R.id.audio_control),
            )
        }
    }
}
