/*
 * Runs one of three callbacks on an untyped target. The kind code given at construction picks the
 * callback, so one Function1 class can serve for several lambdas. Kind 0 forwards an animator
 * event to the audio record view. Kind 1 writes a chosen word into the focused blank of a
 * sentence, and when no further blank can be focused it switches the host's practice button to
 * check mode. Any other kind formats an indexed entry of the target as text. Each kind must come
 * with the matching target and argument types, or the casts throw ClassCastException.
 */
package app.recorder

import android.animation.Animator
import android.text.Spanned
import app.choice2.IndexedChoice
import app.databinding.CorrectTokensExercise
import app.lesson.block.PracticeFragment
import app.profile.ui.TicketMenuListener
import app.ui.actions.PracticeClickListener
import com.hamrayan.voicerecorder.AudioRecordView
import ir.caldenix.content.learning.ui.view.ChoiceLayout
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.content.unit.ui.view.SentenceLayout
import we.f_2

class ActionInvoker(private val target: Any, private val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> AudioRecordView.onAnimatorEvent(target as AudioRecordView, arg as Animator)
            1 -> {
                val choice = arg as IndexedChoice
                val frag = target as PracticeFragment
                val layout = frag.binding.sentenceLayout as SentenceLayout
                val blankSpan = layout.focusedBlankSpan
                // Nothing happens unless a blank is focused, it has an active span and it is
                // enabled; in every case this branch returns Unit.
                if (blankSpan != null) {
                    val activeSpan = blankSpan.activeSpan
                    if (activeSpan != null) {
                        val active = activeSpan.span
                        if (active != null && blankSpan.isEnabled) {
                            if (choice.text?.isEmpty() == false) {
                                val input = choice.text
                                // Looks for the span object whose span equals the active one; if
                                // none matches, the handler returns early and the choice is not
                                // marked consumed.
                                val target = blankSpan.spans.firstOrNull { it.span == active } ?: return Unit
                                target.input = input
                                val blankTextView = target.owner
                                blankTextView.blankListener?.onBlankChanged(blankTextView, target.span, input)
                                target.locked = false
                                blankTextView.textView.postInvalidate()
                                blankTextView.textView.invalidate()
                                // The span is removed, its range is replaced with the input, and
                                // then it is set again over the new length so it covers the
                                // inserted text; replacing a 5-character range with "a b" leaves
                                // the span over 3 characters.
                                val start = blankSpan.text.getSpanStart(target)
                                val end = blankSpan.text.getSpanEnd(target)
                                blankSpan.text.removeSpan(target)
                                // Spaces become non-breaking spaces, so a multi-word answer does
                                // not wrap inside the blank, and the length stays the same.
                                val replaced = input?.replace(' ', '\u00A0')
                                blankSpan.text.replace(start, end, replaced)
                                blankSpan.text.setSpan(target, start, start + (replaced?.length ?: 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                blankSpan.textView.setText(blankSpan.text)
                            } else {
                                // A null or empty choice text clears the active blank instead of
                                // filling it.
                                blankSpan.resetSpan(active)
                            }
                            // When focusBlank(false) returns false, the host's practice button is
                            // set to CHECK and made VISIBLE (0), and the choice layout is set to
                            // GONE (8).
                            if (!layout.focusBlank(false)) {
                                val completeListener = layout.completeListener
                                if (completeListener != null) {
                                    val host = (completeListener as TicketMenuListener).activity as CorrectTokensExercise
                                    val practiceBtn = host.practiceButton as PracticeButton
                                    practiceBtn.setMode(PracticeButton.PracticeButtonMode.CHECK)
                                    practiceBtn.setVisibility(0)
                                    (host.choiceLayout as ChoiceLayout).setVisibility(8)
                                    // The new click listener gets kind 1, the host, and the
                                    // fragment stored in the complete listener's data.
                                    practiceBtn.setOnClickListener(
                                        PracticeClickListener(1, host, completeListener.data as PracticeFragment)
                                    )
                                }
                            }
                            (frag.binding.choiceLayout as ChoiceLayout).markConsumed(choice)
                        }
                    }
                }
                Unit
            }
            else -> {
                // Joins the target's f entry and the a() result of its g entry at the same index
                // with ": "; an index outside either range throws.
                val index = arg as Int
                "${(target as f_2).f[index]}: ${target.g[index].a()}"
            }
        }
    }
}
