/*
 * Handles a tap on a choice by updating selection in its SelectableChoiceLayout, reporting every
 * change through the layout's onSelectionChange callback, and then playing the choice's audio
 * through the shared AudioPlayer instance. In single-select mode, the old selection is cleared and
 * reported before the tapped view is selected. Other modes toggle the tapped view.
 */
package app.choice2

import android.net.Uri
import android.view.View
import androidx.core.view.children
import app.files.AudioPlayer
import ir.caldenix.content.learning.ui.view.SelectableChoiceLayout
import ir.caldenix.data.WebService
import ir.caldenix.uikit.widget.choice.ChoiceView

class ChoiceClickListener(
    private val layout: SelectableChoiceLayout,
    private val choiceView: ChoiceView,
    private val choice: IndexedChoice,
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (layout.selectionMode == SelectableChoiceLayout.SelectionMode.SINGLE_SELECT) {
            // In single-select mode, a tap on an already selected choice leaves selection
            // unchanged, though its audio still replays below.
            if (choiceView.isSelected.not()) {
                layout.children
                    .filterIsInstance<ChoiceView>()
                    .filter { it.isSelected }
                    .forEach { view ->
                        view.isSelected = false
                        view.setAudioPlaying(false)
                        view.setAudioProgress(0)
                        // Selected siblings must carry an IndexedChoice tag here, or the cast
                        // throws.
                        layout.onSelectionChange?.invoke(view.tag as IndexedChoice, false)
                    }
                choiceView.isSelected = true
                layout.onSelectionChange?.invoke(choice, true)
            }
        } else {
            choiceView.isSelected = !choiceView.isSelected
            layout.onSelectionChange?.invoke(choice, choiceView.isSelected)
        }
        val player = AudioPlayer.Holder.instance
        (choiceView.tag as? IndexedChoice)?.tts?.let { tts ->
            player.stop()
            player.setListener(ChoiceAudioListener(choiceView, player))
            player.play(Uri.parse(tts.src ?: WebService.getFileUrl(tts.id)), null)
        }
    }
}
