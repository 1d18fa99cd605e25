package practice.session

import com.hamrayan.voicerecorder.RecordCircleView
import util.AppLog
import ye.W_2

/**
 * Dispatches on index, and holder must match that index or the cast throws. Index 0 expects a
 * PracticeSessionFragment and moves to the next step; index 1 expects a RecordCircleView; any
 * other index expects a W_2.
 */
class ActionCallback(
    val holder: Any,
    val index: Int,
) : () -> Any {
    override fun invoke(): Any {
        return when (index) {
            0 -> {
                (holder as PracticeSessionFragment).unitViewModel.onNext()
                Unit
            }

            1 -> {
                RecordCircleView.e(holder as RecordCircleView)
            }

            else -> {
                val h = holder as W_2
                AppLog.report(h, h.j.value)
            }
        }
    }
}
