/*
 * Bundles several no-argument callbacks into one function type. caseIndex picks the action, and
 * target is cast to the type that action expects, so a mismatched pair throws ClassCastException
 * only when invoked.
 */
package app.ui.callbacks

import book.detail.BookListFragment
import logging.AppLog
import app.log.LogEntry
import practice.session.PracticeSessionFragment
import com.hamrayan.voicerecorder.AudioRecordView
import ir.caldenix.placementtest.ui.QuestionPagerFragment
import recorder.RecordViewAction

@Suppress("UNCHECKED_CAST")
class DeferredAction(
    val target: Any,
    val caseIndex: Int,
) : () -> Any? {
    /**
     * Cases 0 to 2 reload or retry and return Unit. Case 3 returns a new RecordViewAction, and any
     * other index formats the LogEntry with its own args.
     */
    override fun invoke(): Any? = when (caseIndex) {
        0 -> {
            val fragment = target as QuestionPagerFragment
            fragment.viewModel.loadQuestions(fragment.test.id, fragment.story)
            Unit
        }
        1 -> {
            (target as BookListFragment).adapter.retry()
            Unit
        }
        2 -> {
            (target as PracticeSessionFragment).unitViewModel.retry()
            Unit
        }
        3 -> RecordViewAction(target as AudioRecordView, 7)
        else -> {
            val entry = target as LogEntry
            AppLog.format(entry, entry.args)
        }
    }
}
