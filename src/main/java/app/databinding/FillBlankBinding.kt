package app.databinding

import android.view.View
import com.app.jayesh.customkeyboard.CustomKeyboardView
import ir.caldenix.content.learning.ui.view.BlankInputView
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.core.ui.text.AppTextView
import ir.caldenix.uikit.widget.prompt.PromptView

/** Views of layout fill_blank, looked up by the fill-in-the-blank view that inflates it. */
class FillBlankBinding(
    @JvmField val root: View,
    @JvmField val view: BlankInputView,
    @JvmField val button: PracticeButton,
    @JvmField val keyboard: CustomKeyboardView,
    @JvmField val prompt: PromptView,
    @JvmField val text: AppTextView,
)
