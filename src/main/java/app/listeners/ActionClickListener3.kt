/*
 * Routes a click to one of two behaviours chosen by caseId: case 0 asks a word sheet's view model
 * to translate the word typed in the sheet, and any other case drives a blank practice screen's
 * button. The three untyped values are cast differently in each case, so each caseId needs values
 * of the matching types or the cast throws.
 */
package app.listeners

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.viewModelScope
import app.databinding.BlankPracticeBinding
import databinding.WordInContextBinding
import app.glossary.viewmodel.translateWord
import challenge.UserInput
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.glossary.ui.WordInContextBottomSheet
import kotlinx.coroutines.launch

/**
 * Click listener whose behaviour is selected by [caseId]; the three values hold what the
 * selected behaviour works on.
 */
public class ActionClickListener3(
    @JvmField val primary: Any?,
    @JvmField val secondary: Any?,
    @JvmField val callback: Any?,
    @JvmField val caseId: Int,
) : View.OnClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View?) {
        when (caseId) {
            0 -> {
                // Nothing happens when primary is null or empty; the string itself is only used as
                // this gate.
                if (!TextUtils.isEmpty(primary as String?)) {
                    val sheet = secondary as WordInContextBottomSheet
                    // A click is ignored while the load button shows loading, so repeated taps do
                    // not start overlapping translations.
                    if (!sheet.binding.loadButton.loading) {
                        val viewModel = sheet.wordViewModel
                        val word = (callback as WordInContextBinding).wordText.text.toString()
                        // The translation runs in the view model's scope, so it continues after
                        // the click returns and is cancelled with the view model.
                        viewModel.viewModelScope.launch {
                            viewModel.translateWord(word)
                        }
                    }
                }
            }
            else -> {
                val binding = primary as BlankPracticeBinding
                // CHECK submits only when a choice is selected, and a null index means nothing is
                // picked. NEXT calls secondary with no argument, and any other mode does nothing.
                when (binding.practiceButton.mode) {
                    PracticeButton.PracticeButtonMode.CHECK -> {
                        val choiceIndex = binding.choiceLayout.selectedIndex
                        if (choiceIndex != null) {
                            // The selected index is wrapped as a Select input and passed to
                            // callback.
                            val input = UserInput.Select(choiceIndex)
                            (callback as (Any?) -> Any?).invoke(input)
                        }
                    }
                    PracticeButton.PracticeButtonMode.NEXT -> (secondary as () -> Any?).invoke()
                    else -> Unit
                }
            }
        }
    }
}
