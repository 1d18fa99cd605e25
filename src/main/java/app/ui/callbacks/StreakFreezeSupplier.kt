/*
 * Dispatches several no-argument callbacks by caseIndex. Most forward to a fragment or view model,
 * one builds a tinted streak-freeze drawable, and the default case computes how many streak
 * freezes a Streak holds. That count is computed only while the stored value is negative, and is
 * then written back to the Streak.
 */
package app.ui.callbacks

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.viewModelScope
import challenge.ListenSelectComplete
import app.challenge.normalizeTokens
import logging.AppLog
import practice.session.PracticeUnitFragment
import app.profile.MotivationFragment
import com.hamrayan.voicerecorder.RecordCircleView
import ir.caldenix.R
import ir.caldenix.placementtest.ui.PlacementTestFragment
import kotlinx.coroutines.launch
import reminders.Streak

@Suppress("UNCHECKED_CAST")
class StreakFreezeSupplier(
    val target: Any,
    val caseIndex: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (caseIndex) {
        0 -> {
            (target as PlacementTestFragment).viewModel.completeTest()
            Unit
        }
        1 -> {
            (target as MotivationFragment).loadMotivation()
            Unit
        }
        2 -> (target as ListenSelectComplete).displayTokens.normalizeTokens()
        3 -> {
            val unitViewModel = (target as PracticeUnitFragment).unitViewModel
            // Only one load may run at a time
            if (!unitViewModel.nextInProgress.get()) {
                unitViewModel.onNext()
            }
            Unit
        }
        4 -> {
            val view = target as RecordCircleView
            val context = view.context
            val color = ContextCompat.getColor(view.context, R.color.streak_freeze)
            var drawable = ContextCompat.getDrawable(context, R.drawable.ic_streak_freeze)
            if (drawable != null) {
                drawable = drawable.mutate()
                DrawableCompat.setTint(drawable, color)
            }
            drawable!!
        }
        else -> {
            val streak = target as Streak
            var freezeCount = streak.freezeCount
            // A negative count means it has not been computed yet
            if (freezeCount < 0) {
                // All entries of freezePoints but the last are streak-length thresholds that each
                // earn one freeze. The last entry is an interval that earns one freeze per that
                // many further days. freezes lists the day indices on which a freeze was used.
                val points = streak.freezePoints
                val freezeIndices = streak.freezes
                var start: Int
                var lastPoint: Int
                if (freezeIndices != null) {
                    start = 0
                    var nextIndex = 0
                    freezeCount = 0
                    lastPoint = 0
                    // Each used freeze closes a segment: the freezes earned up to it are counted,
                    // then one is spent. Example: points [3, 7, 10], freezes [5], unfrozenDays 20.
                    // The segment length is 5, threshold 3 earns 1 (lastPoint 3), the interval
                    // gives (5-3)/10 = 0, and the freeze spends it, leaving 0.
                    for (freezeIndex in freezeIndices) {
                        AppLog.d("Streak", "on freeze: $freezeIndex")
                        // The frozen day itself is not counted. After a freeze at index f, the
                        // next segment adds the days from f+1 up to the next freeze index onto the
                        // running length start.
                        val streakLen = freezeIndex - nextIndex + start
                        if (points != null) {
                            for ((index, point) in points.withIndex()) {
                                if (index < points.size - 1) {
                                    // The start + 1 bound keeps a threshold from counting again in
                                    // a later segment. The count is capped at 3, but lastPoint
                                    // still advances past thresholds reached while capped.
                                    if (start + 1 <= point && point <= streakLen) {
                                        if (freezeCount < 3) {
                                            freezeCount++
                                            AppLog.d("Streak", "freeze plus: freezeCount=$freezeCount, streakLen=$streakLen, point=$point")
                                        }
                                        lastPoint = point
                                    }
                                } else {
                                    // The last entry is the interval that keeps earning freezes
                                    val remaining = streakLen - lastPoint
                                    AppLog.d("Streak", "evaluate remaining: remaining=$remaining, streakLen=$streakLen, lastPoint=$lastPoint")
                                    if (remaining > 0) {
                                        // Integer division drops a partial interval; for example,
                                        // 13 remaining days at interval 10 earn 1.
                                        val earned = remaining / point
                                        if (earned > 0 && freezeCount < 3) {
                                            freezeCount += earned
                                            if (freezeCount > 3) {
                                                freezeCount = 3
                                            }
                                            AppLog.d("Streak", "freeze plus: freezeCount=$freezeCount, remaining=$remaining, point=$point")
                                        }
                                    }
                                    // lastPoint moves to the segment end even when nothing was
                                    // earned, so the next interval count starts from here.
                                    lastPoint = streakLen
                                }
                            }
                        }
                        if (freezeCount > 0) {
                            // A freeze is spent only when one is held, so the count never goes
                            // below 0.
                            freezeCount--
                            AppLog.d("Streak", "freeze minus: freezeCount=$freezeCount, freezeIndex=$freezeIndex")
                        }
                        start = streakLen
                        nextIndex = freezeIndex + 1
                    }
                } else {
                    start = 0
                    freezeCount = 0
                    lastPoint = 0
                }
                // The final pass applies the same rules to the current length, unfrozenDays.
                // Continuing the example: start is 5, so threshold 3 is skipped, 7 earns 1
                // (lastPoint 7), and the interval gives (20-7)/10 = 1, for a result of 2.
                if (points != null) {
                    for ((index, point) in points.withIndex()) {
                        val streakLength = streak.unfrozenDays
                        if (index < points.size - 1) {
                            if (point <= streakLength && start + 1 <= point) {
                                if (freezeCount < 3) {
                                    freezeCount++
                                    AppLog.d("Streak", "freeze plus: freezeCount=$freezeCount, streakLen=$streakLength, point=$point")
                                }
                                lastPoint = point
                            }
                        } else {
                            val remaining = streakLength - lastPoint
                            AppLog.d("Streak", "evaluate remaining: remaining=$remaining, streakLen=$streakLength, lastPoint=$lastPoint")
                            if (remaining > 0) {
                                val earned = remaining / point
                                if (earned > 0 && freezeCount < 3) {
                                    freezeCount = earned + freezeCount
                                    if (freezeCount > 3) {
                                        freezeCount = 3
                                    }
                                    AppLog.d("Streak", "freeze plus: freezeCount=$freezeCount, remaining=$remaining, point=$point")
                                }
                            }
                            lastPoint = streakLength
                        }
                    }
                }
                // Once stored, later calls on this Streak return the stored count without running
                // the loops.
                streak.freezeCount = freezeCount
            }
            freezeCount
        }
    }
}
