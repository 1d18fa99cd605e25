/*
 * Wraps a view_choice view that is already inflated: bind finds the text, the wave row, its play
 * button and its waveform by id under the given view.
 */
package bindings

import android.view.View
import android.widget.TextView
import ir.caldenix.core.ui.waveform.WaveFormView
import ir.caldenix.uikit.R
import ir.caldenix.uikit.widget.button.PlayButton

/** Views of layout view_choice, inflated into a ChoiceView. */
class ChoiceViewBinding(
    @JvmField val root: View,
    @JvmField val textView: TextView,
    @JvmField val waveLayout: View,
    @JvmField val playButton: PlayButton,
    @JvmField val waveView: WaveFormView,
) {
    companion object {
        /**
         * Nothing is inflated here, so view must be the view_choice root or contain it.
         */
        @JvmStatic
        fun bind(view: View): ChoiceViewBinding = ChoiceViewBinding(
            view,
            view.findViewById(R.id.textView),
            view.findViewById(R.id.waveLayout),
            view.findViewById(R.id.playButton),
            view.findViewById(R.id.waveView),
        )
    }
}
