/*
 * Computes a value from the given target each time it is invoked, casting the target by kind, so a
 * target of the wrong type throws ClassCastException.
 */
package challenge

import app.challenge.normalizeTokens
import app.recorder.dpToPx
import com.hamrayan.voicerecorder.SlidePanelView

// kind 0: normalized display tokens; otherwise the anchor's x on screen minus 64dp.
class ViewOffsetProvider(
    private val target: Any,
    private val kind: Int,
) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> (target as ListenTypeComplete).displayTokens.normalizeTokens()
        else -> {
            // getLocationOnScreen fills x then y; only x is used.
            val location = IntArray(2)
            val view = target as SlidePanelView
            view.binding.anchor.getLocationOnScreen(location)
            location[0].toFloat() - dpToPx(64.0f, view.context)
        }
    }
}
