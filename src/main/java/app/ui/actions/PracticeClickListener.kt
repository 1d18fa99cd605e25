/*
 * Handles clicks for two practice views chosen by kind. Kind 0 plays an option's audio through the
 * shared QuestionItemView player, resolving files from the default storage directory and reporting
 * errors through ErrorToastFunction. Any other kind grades a fill-in-the-blank sentence: it
 * rewrites every blank span to show the expected text, totals blanks and correct answers over all
 * BlankTextViews, then sets the practice button to NEXT or RETRY with a listener on the payload's
 * ExerciseController.
 */
package app.ui.actions

import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Pair
import android.view.View
import androidx.core.content.ContextCompat
import audio.AudioPlayers
import clicks.ExerciseActionListener
import clicks.ExerciseClickListener
import databinding.QuestionBinding
import exercise.ExerciseController
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.content.unit.ui.view.BlankTextView
import progress.ProgressTracker
import questions.Question
import app.routing.StorageDirs
import views.ViewUtils

class PracticeClickListener(
    val kind: Int,
    val target: Any?,
    val payload: Any?
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // The !! throws on a null option before playback starts.
                val item: Question.AudioItem = (payload as Question.Option?)!!
                val itemView = target as QuestionItemView
                val player = QuestionItemView.audioPlayer
                val context = itemView.context
                val audio = item.audio
                val dirContext = itemView.context
                AudioPlayers.play(
                    player,
                    context,
                    audio,
                    StorageDirs.resolve(dirContext, StorageDirs.DEFAULT),
                    ErrorToastFunction(itemView),
                    8
                )
            }

            else -> {
                val binding = target as QuestionBinding
                val sentenceLayout = binding.sentenceLayout
                // The sentence is disabled before grading and is not re-enabled here.
                ViewUtils.setEnabledRecursively(sentenceLayout, false)
                val container = sentenceLayout.container
                val blankCount = container.childCount
                var totalBlanks = 0
                var correctBlanks = 0
                for (i in 0 until blankCount) {
                    val blankView = container.getChildAt(i) as BlankTextView<*>
                    var viewBlanks = 0
                    var viewCorrect = 0
                    // Reveal every blank and replace it with the expected text, striking through wrong answers
                    for (span in blankView.spans) {
                        val answer = span.answer
                        val isCorrect: Boolean
                        // A blank left empty counts as wrong, is not revealed and gets no
                        // struck-through answer below.
                        if (!answer.isNullOrEmpty()) {
                            span.revealed = true
                            blankView.textView.invalidate()
                            isCorrect = span.isCorrect()
                        } else {
                            isCorrect = false
                        }
                        // Bounds are read before removeSpan, because a removed span no longer has
                        // a position in the text.
                        val spanStart = blankView.text.getSpanStart(span)
                        val spanEnd = blankView.text.getSpanEnd(span)
                        blankView.text.removeSpan(span)
                        val builder = SpannableStringBuilder(span.blank.text)
                        builder.setSpan(
                            ForegroundColorSpan(ContextCompat.getColor(blankView.context, 2131100989)),
                            0,
                            builder.length,
                            33
                        )
                        if (!isCorrect && !answer.isNullOrEmpty()) {
                            // For a typed "cat" and expected "dog": the builder goes from "dog"
                            // (length 3) to "cat dog" (length 7), so answerEnd is 7 - 3 - 1 = 3
                            // and only "cat" is struck through.
                            val length = builder.length
                            builder.insert(0, span.answer + " ")
                            val answerEnd = builder.length - length - 1
                            builder.setSpan(BlankTextView.StrikeThroughSpan(blankView.context), 0, answerEnd, 33)
                        }
                        blankView.text.replace(spanStart, spanEnd, builder)
                        // The original span is reattached over the whole replacement, from
                        // spanStart to spanStart plus its new length.
                        blankView.text.setSpan(span, spanStart, builder.length + spanStart, 33)
                        blankView.textView.text = blankView.text
                        viewBlanks++
                        if (isCorrect) {
                            viewCorrect++
                        }
                    }
                    blankView.isEnabled = false
                    // Every span counts as a blank, so a view with three spans of which two are
                    // right adds 3 and 2 to the totals.
                    val counts = Pair(viewBlanks, viewCorrect)
                    totalBlanks += counts.first
                    correctBlanks += counts.second
                }
                val practiceButton = binding.practiceButton
                val exerciseController = payload as ExerciseController
                // Success is equality of the two totals, so a sentence with no blanks at all also
                // counts as correct.
                if (totalBlanks == correctBlanks) {
                    practiceButton.setMode(PracticeButton.PracticeButtonMode.NEXT)
                    practiceButton.setOnClickListener(ExerciseClickListener(exerciseController, 6))
                    ProgressTracker.State.INSTANCE.answeredCorrectly = true
                } else {
                    practiceButton.setMode(PracticeButton.PracticeButtonMode.RETRY)
                    practiceButton.setOnClickListener(ExerciseActionListener(exerciseController, 4))
                }
            }
        }
    }
}
