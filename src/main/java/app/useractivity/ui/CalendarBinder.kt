/*
 * Binds a streak result onto the fragment's week strip. With no streak, or one ending after today,
 * it only asks the fragment to refresh its days. Otherwise it writes the total day count and walks
 * one cell per day label, starting from today. Each cell is styled as a freeze, an in-streak day
 * or a plain day. A cell matching the fragment's selected day gets a delayed tick and a color-fade
 * runnable in place of its final look, and a tag on its switcher keeps that animation to once.
 */
package app.useractivity.ui

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import calendar.Calendar2
import calendar.CalendarUtils
import app.font.FontWeight
import ir.caldenix.R
import app.locale.LocaleConfig
import app.locale.TextFormatter
import reminders.Streak
import result.ResultWrapper
import theme.ThemeColors
import app.time.Day
import java.util.Calendar

/**
 * Acts as a plain (ResultWrapper<Streak>) -> Unit callback, holding only the fragment whose views
 * it writes into.
 */
class CalendarBinder(
    private val activity: StreakFragment
) : (ResultWrapper<Streak>) -> Unit {

    override fun invoke(value: ResultWrapper<Streak>) {
        val streak = value.value
        // A missing value and a streak ending after today take the same refresh path and skip all
        // cell styling below.
        if (streak == null) {
            activity.updateDays()
        } else if (streak.endsAfterToday) {
            activity.updateDays()
        } else {
            activity.binding.subtitleText.text = TextFormatter.format(
                streak.totalDays.toString(),
                LocaleConfig.defaultLanguage
            )
            val activeRatePurpleColor = ContextCompat.getColor(
                activity.requireContext(),
                R.color.purple_400
            )
            val activeRateBlueColor = ContextCompat.getColor(
                activity.requireContext(),
                R.color.blue_500
            )
            val inactiveRateBlueColor = ContextCompat.getColor(
                activity.requireContext(),
                R.color.blue_200
            )

            val today = Day.today()
            val calendar = Calendar2.of(today.toDate())
            val streakFirstDay = streak.firstDay
            val todayCalendarDay = Day.fromDate(calendar.time)
            // Freeze numbers count from the streak's first day while the loop counts from today,
            // so position 0 looks up freeze indexOffset, position 1 looks up indexOffset + 1; e.g.
            // an offset of 4 makes the third cell check freeze 6.
            val indexOffset = Day.daysBetween(streakFirstDay, todayCalendarDay)

            // The calendar starts at today and moves one day at the end of each pass, so cell i
            // shows today plus i days.
            for (index in CalendarUtils.dayLabels.indices) {
                val day = Day.fromDate(calendar.time)
                val dayText = activity.getDayTextView(index)
                if (dayText != null) {
                    dayText.setTypeface(dayText.typeface)
                    if (day == today) {
                        dayText.setTextFontWeight(FontWeight.SEMI_BOLD.value)
                        dayText.setTextColor(ThemeColors.resolveAttr(dayText.context,
                            android.R.attr.textColorPrimary))
                    } else {
                        dayText.setTextFontWeight(FontWeight.REGULAR.value)
                        dayText.setTextColor(ContextCompat.getColor(dayText.context, R.color.labels_tertiary))
                    }
                }
                val dayItemBinding = activity.getDayItemBinding(index)
                if (dayItemBinding != null) {
                    dayItemBinding.divider.setBackgroundColor(Color.TRANSPARENT)
                    dayItemBinding.imgEvent.setColorFilter(activeRateBlueColor, PorterDuff.Mode.SRC_IN)
                    dayItemBinding.title.setTypeface(dayItemBinding.title.typeface, Typeface.BOLD)
                    dayItemBinding.title.text = TextFormatter.format(
                        calendar.dayOfMonth.toString(),
                        LocaleConfig.defaultLanguage
                    )
                    if (day == today) {
                        dayItemBinding.title.setTypeface(dayItemBinding.title.typeface,
                            Typeface.BOLD)
                    } else {
                        dayItemBinding.title.setTypeface(dayItemBinding.title.typeface,
                            Typeface.NORMAL)
                    }
                    // True only when the fragment has a selected date falling on this cell's day;
                    // a null selection gives false.
                    val dayAnimated = activity.day?.let { selectedDate ->
                        day == Day.fromDate(selectedDate)
                    } ?: false
                    val switcher = dayItemBinding.switcher
                    // Animate only the first time this day is marked
                    val animated =
                        dayAnimated && switcher.getTag(R.id.tag) != 1

                    // Freezes are checked before the streak range, so a frozen day inside the
                    // range gets the light-blue look, not purple; a null freezes list counts as no
                    // freeze.
                    if (streak.freezes?.contains(index + indexOffset) == true) {
                        val runnable = ColorFadeDelayedRunnable(activity,
                            dayItemBinding,
                            activeRateBlueColor,
                            inactiveRateBlueColor)
                        // The tick appears after 200 ms and the blue to light-blue fade starts at
                        // 400 ms; the other path applies the final look at once, with the date
                        // text hidden and cleared.
                        if (animated) {
                            switcher.postDelayed({ dayItemBinding.imgTick.isVisible = true },
                                200)
                            dayItemBinding.imgEvent.postDelayed(runnable, 400)
                        } else {
                            dayItemBinding.title.isInvisible = true
                            dayItemBinding.imgTick.isVisible = true
                            dayItemBinding.imgEvent.setColorFilter(inactiveRateBlueColor, PorterDuff.Mode.SRC_IN)
                            dayItemBinding.title.text = ""
                        }
                        // Set on both paths, so a later rebind of the same selected day skips the
                        // animation.
                        switcher.setTag(R.id.tag, 1)
                    } else if (day.isBetween(streakFirstDay, streak.lastDay)) {
                        if (animated) {
                            switcher.postDelayed({ dayItemBinding.imgTick.isVisible = true },
                                200)
                            dayItemBinding.imgEvent.postDelayed(ColorFadeRunnable(activity,
                                dayItemBinding,
                                activeRateBlueColor,
                                activeRatePurpleColor),
                                400)
                        } else {
                            dayItemBinding.title.isInvisible = true
                            dayItemBinding.imgTick.isVisible = true
                            dayItemBinding.imgEvent.setColorFilter(activeRatePurpleColor, PorterDuff.Mode.SRC_IN)
                        }
                        switcher.setTag(R.id.tag, 1)
                    } else {
                        dayItemBinding.imgTick.isGone = true
                        dayItemBinding.title.isVisible = true
                        // Resetting to 0 lets the cell animate again if it is marked later.
                        switcher.setTag(R.id.tag, 0)
                    }
                }

                calendar.add(Calendar.DAY_OF_MONTH, 1)
            }

            // Ticks children 0 to min(todayIndex, 3) - 1 of the content view, each cast to
            // AppCompatCheckBox. For example, todayIndex 5 ticks three boxes and 2 ticks two. A
            // value of 0 or less ticks none because the range is empty, and boxes past the count
            // are left as they were.
            val todayIndex = streak.getTodayIndex()
            val maxIndex = 3
            val currentTodayIndex = minOf(todayIndex, maxIndex)
            for (index in 1..currentTodayIndex) {
                val childAt = activity.binding.content.getChildAt(index - 1)
                (childAt as AppCompatCheckBox).isChecked = true
            }
        }
    }
}
