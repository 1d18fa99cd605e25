package challengebinding

import android.view.View
import android.widget.ScrollView
import ir.caldenix.R
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.content.learning.ui.view.SelectableChoiceLayout
import ir.caldenix.core.ui.text.AppTextView
import ir.caldenix.core.ui.waveform.WaveFormView
import ir.caldenix.uikit.widget.button.PlayButton
import ir.caldenix.uikit.widget.prompt.PromptView

/** Views of layout listen_select_challenge, the listen-and-select challenge. */
class ListenSelectChallengeBinding(
    @JvmField val root: View,
    @JvmField val body: ScrollView,
    @JvmField val practiceButton: PracticeButton,
    @JvmField val playButton: PlayButton,
    @JvmField val choices: SelectableChoiceLayout,
    @JvmField val prompt: PromptView,
    @JvmField val text: AppTextView,
    @JvmField val waveform: WaveFormView,
) {
    /** The choices under the name Java callers use. */
    @JvmField val choiceLayout: SelectableChoiceLayout = choices
}
