package databinding

import android.view.View
import android.widget.ScrollView
import ir.caldenix.content.learning.ui.view.BlankChoiceLayout
import ir.caldenix.content.learning.ui.view.ChoiceLayout
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.core.ui.waveform.WaveFormView
import ir.caldenix.uikit.widget.button.PlayButton
import ir.caldenix.uikit.widget.prompt.PromptView

/**
 * Views of layout state_layout as the listen-and-tap-complete challenge uses them: the sentence
 * with its blanks (header) in a scroll (container), the check button (footer), the play button
 * (progressView), the word choices (emptyView), the prompt (errorView) and the waveform
 * (retryView). The challenge view looks them up itself.
 */
class ListenTapCompleteBinding(
    @JvmField val root: View,
    @JvmField val header: BlankChoiceLayout,
    @JvmField val container: ScrollView,
    @JvmField val footer: PracticeButton,
    @JvmField val progressView: PlayButton,
    @JvmField val emptyView: ChoiceLayout,
    @JvmField val errorView: PromptView,
    @JvmField val retryView: WaveFormView,
)
