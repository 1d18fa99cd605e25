/*
 * Routes clicks from many unrelated screens through one listener. The action code fixed at
 * construction picks a branch, and that branch casts target to the one type it expects, so a
 * target of the wrong type fails with a ClassCastException only when the view is clicked. The
 * branches go back through the host activity, open a word or lesson screen, confirm a sheet, step
 * a font size down or release a dialog; every code outside 0 to 7 falls to the release branch.
 */
package app.listeners

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.gallelio.view.SettingFontSizeView
import app.reading.FontSize
import app.caldenix.ui.GrammarListFragment
import course.viewmodel.GrammarUiModel
import book.detail.BookFragment
import app.profile.ui.MessageSheet
import practice.session.VocabCardsDialogFragment
import ir.caldenix.R
import ir.caldenix.content.course.ui.LessonActivity
import ir.caldenix.glossary.ui.GlossaryActivity
import ir.caldenix.glossary.ui.LeitnerListFragment
import ir.caldenix.glossary.ui.view.FlashcardView

class DispatchClickListener(val target: Any, val action: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> (target as LeitnerListFragment).requireActivity().onBackPressedDispatcher.onBackPressed()
            1 -> (target as LeitnerReviewFragment).requireActivity().onBackPressedDispatcher.onBackPressed()
            2 -> (target as WordListFragment).requireActivity().onBackPressed()
            3 -> {
                val card = target as FlashcardView
                GlossaryActivity.Launcher.startWord(card.groupId, card.context, card.currentWord)
            }
            4 -> (target as MessageSheet).onConfirm()
            5 -> {
                // The lesson data travels on the clicked view's R.id.tag0 tag; the as? cast turns
                // a missing or differently typed tag into null, and then the click does nothing.
                val grammar = view?.getTag(R.id.tag0) as? GrammarUiModel
                if (grammar != null) {
                    (target as GrammarListFragment).apply {
                        val activity = requireActivity()
                        val currentFocus = activity.currentFocus
                        // The keyboard is hidden before the lesson screen is launched, but only
                        // when some view in the activity holds focus.
                        if (currentFocus != null) {
                            val imm = currentFocus.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(currentFocus.windowToken, 0)
                        }
                        activity.startActivity(Intent(activity, LessonActivity::class.java).apply {
                            putExtra("lesson_id", grammar.lessonId)
                            putExtra("story_id", grammar.storyId)
                            // lesson_id and story_id are always sent, item_id only when the model
                            // has one.
                            grammar.itemId?.let { putExtra("item_id", it) }
                        })
                    }
                }
            }
            6 -> {
                val seeti = (target as SettingFontSizeView)
                val values = FontSize.values()
                // Steps to the previous FontSize in declaration order. indexOf gives -1 for an
                // unknown value, so the i > 0 test leaves both the first entry and unknown values
                // unchanged; with the value at index 2, the view is set to values[1] and the
                // listener is told values[1].
                var i = values.indexOf(seeti.value)
                if (i > 0) {
                    i--
                    seeti.setValue(values[i])
                    seeti.listener?.onFontSizeChanged(seeti.value)
                }
            }
            7 -> (target as BookFragment).requireActivity().onBackPressedDispatcher.onBackPressed()
            else -> (target as VocabCardsDialogFragment).release()
        }
    }
}
