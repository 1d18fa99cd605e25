/*
 * Wraps an already-inflated audio_player_control view: bind looks up the play button, its progress
 * ring, the rewind and forward buttons, the speed badge and the time text by id.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import ir.caldenix.R

/** Views of layout audio_player_control, merged into an AudioPlayerControlView. */
class AudioPlayerControlBinding(
    @JvmField val root: View,
    @JvmField val playButton: MaterialButton,
    @JvmField val progressIndicator: CircularProgressIndicator,
    @JvmField val rewindButton: Button,
    @JvmField val forwardButton: Button,
    @JvmField val speedBadge: TextView,
    @JvmField val timeText: TextView,
) {
    companion object {
        /**
         * Inflates nothing. The passed view must already contain these ids, for example the
         * AudioPlayerControlView after the layout is merged into it.
         */
        @JvmStatic
        fun bind(view: View): AudioPlayerControlBinding = AudioPlayerControlBinding(
            view,
            view.findViewById(R.id.play_button),
            view.findViewById(R.id.progress_indicator),
            view.findViewById(R.id.rewind_button),
            view.findViewById(R.id.forward_button),
            view.findViewById(R.id.speed_badge),
            view.findViewById(R.id.time_text),
        )
    }
}
