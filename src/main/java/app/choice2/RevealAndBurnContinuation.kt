/*
 * After a 600 ms pause, clears a choice view's selection and audio display, then marks it BURNED.
 */
package app.choice2

import ir.caldenix.uikit.widget.choice.ChoiceView
import kotlinx.coroutines.delay

suspend fun revealAndBurn(view: ChoiceView) {
    delay(600)
    view.isSelected = false
    view.state = ChoiceView.ChoiceState.NORMAL
    view.setAudioPlaying(false)
    view.setAudioProgress(0)
    view.state = ChoiceView.ChoiceState.BURNED
}
