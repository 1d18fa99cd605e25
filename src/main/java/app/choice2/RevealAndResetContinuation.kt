/*
 * After a 600 ms pause, returns a choice view to unselected NORMAL state with audio cleared.
 */
package app.choice2

import ir.caldenix.uikit.widget.choice.ChoiceView
import kotlinx.coroutines.delay

suspend fun revealAndReset(view: ChoiceView) {
    delay(600)
    view.isSelected = false
    view.state = ChoiceView.ChoiceState.NORMAL
    view.setAudioPlaying(false)
    view.setAudioProgress(0)
}
