package databinding

import android.view.View
import ir.caldenix.R
import ir.caldenix.content.learning.ui.view.ChoiceLayout
import ir.caldenix.content.learning.ui.view.ComposeChoiceLayout
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.core.ui.waveform.WaveFormView
import ir.caldenix.uikit.widget.button.PlayButton
import ir.caldenix.uikit.widget.prompt.PromptView

/** Views of layout compose, the listen-and-compose challenge: the check button, play button, word choices, composed answer, prompt and waveform. */
class ComposeBinding(
    @JvmField val root: View,
    @JvmField val footer: PracticeButton,
    @JvmField val progressView: PlayButton,
    @JvmField val emptyView: ChoiceLayout,
    @JvmField val container: ComposeChoiceLayout,
    @JvmField val errorView: PromptView,
    @JvmField val retryView: WaveFormView,
)
