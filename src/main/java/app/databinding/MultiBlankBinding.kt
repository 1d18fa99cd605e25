package app.databinding

import android.view.View
import com.app.jayesh.customkeyboard.CustomKeyboardView
import ir.caldenix.content.learning.ui.view.BlankInputLayout
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.uikit.widget.prompt.PromptView

/** Views of layout multi_blank, looked up by the several-blanks view that inflates it. */
class MultiBlankBinding(
    @JvmField val root: View,
    @JvmField val layout: BlankInputLayout,
    @JvmField val button: PracticeButton,
    @JvmField val keyboard: CustomKeyboardView,
    @JvmField val prompt: PromptView,
)
