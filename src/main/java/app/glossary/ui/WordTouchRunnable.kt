/*
 * A Runnable that, for type 0, handles a long touch on a word in a TextView. It highlights the
 * touched span once, gives haptic feedback and sets suppressClick. For plain alphabetic words with
 * the "glossary" flag on, it then opens the configured message, shows the word sheet or shows a
 * toast. The untyped fields are cast by position: first is the WordSelectionMovementMethod, second
 * the TextView, third the Spannable text and fourth the word. Unless the sheet opens, the touched
 * span's own click handler runs at the end.
 */
package app.glossary.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.Selection
import android.text.Spannable
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.HapticFeedbackConstants
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.dialog.BrowserLauncher
import app.feature.FeatureFlags
import app.remoteconfig.Glossary
import app.routing.AppGson
import app.toast.ToastUtils
import com.flagsmith.Flag
import errors.ErrorHandler.handle as logFailure
import ir.caldenix.R
import ir.caldenix.glossary.ui.WordBottomSheet
import logging.AppLog

class WordTouchRunnable (val first: Any?, val second: Any?, val third: Any?, val fourth: Any?, val type: Int) : Runnable {

    override fun run() {
        when (this.type) {
            0 -> {
                var startPos: Int
                var endPos: Int
                // Each cast throws ClassCastException if the field does not hold the expected
                // type.
                val movementMethod: WordSelectionMovementMethod = this.first as WordSelectionMovementMethod
                val clickedWord: WordSelectionMovementMethod.WordSpan = movementMethod.currentWord
                val hasSelection: Boolean = movementMethod.hasSelection
                val textView: TextView = this.second as TextView
                // The highlight is added only when there is no selection yet. The
                // BackgroundColorSpan is stored under the word_selection_span_tag view tag, and
                // the text selection covers the same range.
                if (!hasSelection) {
                    movementMethod.hasSelection = true
                    val spannable: Any = this.third as kotlin.Any
                    val spannable1: Spannable = spannable as Spannable
                    // If clickedWord is not attached to this spannable, both positions are -1 and
                    // setSpan throws.
                    startPos = spannable1.getSpanStart(clickedWord)
                    endPos = spannable1.getSpanEnd(clickedWord)
                    val backgroundColorSpan = BackgroundColorSpan(textView.getHighlightColor())
                    spannable1.setSpan(backgroundColorSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    textView.setTag(R.id.word_selection_span_tag, backgroundColorSpan)
                    Selection.setSelection(spannable1, startPos, endPos)
                }
                textView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                movementMethod.suppressClick = true
                AppLog.debug(
                    WordSelectionMovementMethod::class.java.simpleName,
                    "word touched: " + movementMethod.currentWord.word
                )
                val word = this.fourth as String
                // Only letter words, optionally joined by apostrophes or hyphens, are looked up
                if (word.matches(Regex("[a-zA-Z]+(?:['-][a-zA-Z]+)*"))) {
                    // For example, don't and well-known pass the check above, while x2, 'quoted or
                    // a trailing hyphen skip straight to the span click.
                    val featureFlags = FeatureFlags.Holder.instance
                    val flag: Flag? = featureFlags.getFlag("glossary")
                    if (flag != null && flag.isEnabled) {
                        val glossaryFlag: Flag? = featureFlags.getFlag("glossary")
                        val stateValue = glossaryFlag?.stateValue
                        // A missing state value or JSON that fails to parse leaves glossary null.
                        // The error is logged, and the code then goes on to the enabled check as
                        // if no config existed.
                        val glossary: Glossary? = if (stateValue != null) {
                            try {
                                AppGson.fromJson(Glossary::class.java, stateValue)
                            } catch (e: Throwable) {
                                logFailure(e)
                                null
                            }
                        } else {
                            null
                        }
                        // A parsed config with glossaryEnabled false opens its message, if there
                        // is one, instead of the sheet, and the span click below still runs.
                        if (glossary != null && !glossary.glossaryEnabled) {
                            glossary.message?.let { BrowserLauncher.open(textView.context, it) }
                        } else if (movementMethod.enabled) {
                            // Unwraps ContextWrapper layers until it finds an Activity. Only a
                            // FragmentActivity opens the sheet, and the return then skips the span
                            // click.
                            var context: Context? = textView.context
                            var activity: Activity? = null
                            while (context is ContextWrapper) {
                                if (context is Activity) {
                                    activity = context
                                    break
                                }
                                context = context.baseContext
                            }
                            if (activity is FragmentActivity) {
                                WordBottomSheet.WordBottomSheetLauncher.show(activity, word, 0)
                                return
                            }
                        } else {
                            ToastUtils.showShortRes(textView.context, R.string.word_not_found)
                        }
                    }
                }
                movementMethod.currentWord.span?.onClick(textView)
            }
            // Other types served targets named nowhere in the app, merged in by R8; they stand in
            // WordTouchRunnableLibraryBranches.kt, kept out of the build.
        }
    }
}
