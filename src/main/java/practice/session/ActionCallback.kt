package practice.session

import com.hamrayan.voicerecorder.RecordCircleView

/**
 * Dispatches on index, and holder must match that index or the cast throws. Index 0 expects a
 * PracticeSessionFragment and moves to the next step; index 1 expects a RecordCircleView; any
 * other index does nothing.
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
            }
        }
    }
}
