package ir.caldenix.useractivity.ui.view

import android.app.TimePickerDialog
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.calendar.Calendar2
import app.calendar.CalendarTimeSetListener
import app.calendar.CalendarCallback
import app.calendar.DialogCancelListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * A month of days in weeks of seven under a header with the month's name and buttons to the
 * months before and after. Selected dates are marked in bold. With [setDaysAreClickable] a tap on a
 * day goes to the listener; with [setDisableDaysAgo] the days before today are dimmed and ignore
 * taps.
 */
class DateRangeCalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** The date (and, through [TimeClickListener], the time) picked last. */
    @JvmField
    var selectedDate: Date = Date()

    /** The start of the last day of the month shown, in milliseconds. */
    var lastDay: Long = 0L
        private set

    private var disableDaysAgo = false
    private var daysAreClickable = true
    private var listener: CalendarCallback? = null
    private val selectedDays = HashSet<Int>()

    /** The first day of the month shown. */
    private val month = Calendar2()
    private val titleView = TextView(context)
    private val weeksLayout = LinearLayout(context)

    init {
        orientation = VERTICAL
        val header = LinearLayout(context)
        header.orientation = HORIZONTAL
        header.gravity = Gravity.CENTER_VERTICAL
        val previous = TextView(context).apply { text = "‹"; setPadding(24, 8, 24, 8) }
        val next = TextView(context).apply { text = "›"; setPadding(24, 8, 24, 8) }
        previous.setOnClickListener { showMonth(-1) }
        next.setOnClickListener { showMonth(1) }
        titleView.gravity = Gravity.CENTER
        header.addView(previous)
        header.addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        header.addView(next)
        addView(header)
        weeksLayout.orientation = VERTICAL
        addView(weeksLayout)
        goToCurrentMonth()
    }

    fun setDisableDaysAgo(disable: Boolean) {
        disableDaysAgo = disable
        refreshRange()
    }

    fun setDaysAreClickable(clickable: Boolean) {
        daysAreClickable = clickable
        refreshRange()
    }

    fun setCalendarListener(listener: CalendarCallback?) {
        this.listener = listener
    }

    /** Marks [dates] that fall on or before [lastDay] (milliseconds); other marks are dropped. */
    fun selectDates(dates: Set<Date>, lastDay: Long) {
        selectedDays.clear()
        val calendar = Calendar.getInstance()
        for (date in dates) {
            if (date.time > lastDay + DAY_MILLIS - 1) continue
            calendar.time = date
            selectedDays.add(dayKey(calendar))
        }
        refreshRange()
    }

    /** The time picker was closed without a time: the date stays as it was. */
    fun onTimePickerCancelled() {
        refreshRange()
    }

    /** Draws the month shown again, with the current marks. */
    fun refreshRange() {
        titleView.text = SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.time)
        weeksLayout.removeAllViews()
        val today = Calendar.getInstance()
        val todayKey = dayKey(today)
        val day = month.clone() as Calendar
        val daysInMonth = day.getActualMaximum(Calendar.DAY_OF_MONTH)
        // Empty cells before the first day, so each column stays one weekday.
        var column = (day.get(Calendar.DAY_OF_WEEK) - day.firstDayOfWeek + 7) % 7
        var week = newWeek()
        repeat(column) { week.addView(View(context), cellParams()) }
        for (dayOfMonth in 1..daysInMonth) {
            day.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            val key = dayKey(day)
            val cell = TextView(context)
            cell.gravity = Gravity.CENTER
            cell.setPadding(0, 16, 0, 16)
            cell.text = dayOfMonth.toString()
            if (key in selectedDays) cell.setTypeface(cell.typeface, Typeface.BOLD)
            val disabled = disableDaysAgo && key < todayKey
            cell.alpha = if (disabled) 0.4f else 1f
            if (daysAreClickable && !disabled) {
                val picked = day.timeInMillis
                cell.setOnClickListener { onDayClick(picked) }
            }
            week.addView(cell, cellParams())
            column++
            if (column == 7) {
                weeksLayout.addView(week)
                week = newWeek()
                column = 0
            }
        }
        if (column > 0) {
            repeat(7 - column) { week.addView(View(context), cellParams()) }
            weeksLayout.addView(week)
        }
        day.set(Calendar.DAY_OF_MONTH, daysInMonth)
        lastDay = day.timeInMillis
    }

    private fun onDayClick(millis: Long) {
        val calendar = Calendar2()
        calendar.timeInMillis = millis
        selectedDate = calendar.time
        listener?.accept(calendar)
    }

    private fun showMonth(offset: Int) {
        month.add(Calendar.MONTH, offset)
        refreshRange()
    }

    private fun goToCurrentMonth() {
        month.timeInMillis = System.currentTimeMillis()
        month.set(Calendar.DAY_OF_MONTH, 1)
        month.set(Calendar.HOUR_OF_DAY, 0)
        month.set(Calendar.MINUTE, 0)
        month.set(Calendar.SECOND, 0)
        month.set(Calendar.MILLISECOND, 0)
        refreshRange()
    }

    private fun newWeek() = LinearLayout(context).apply { orientation = HORIZONTAL }

    private fun cellParams() = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)

    /** Opens a time picker for [selectedDate]; the picked time is written back into it. */
    class TimeClickListener(@JvmField val view: DateRangeCalendarView) : OnClickListener {

        override fun onClick(v: View) {
            val calendar = Calendar.getInstance()
            calendar.time = view.selectedDate
            val dialog = TimePickerDialog(
                v.context,
                CalendarTimeSetListener(this),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                true
            )
            dialog.setOnCancelListener(DialogCancelListener(this))
            dialog.show()
        }
    }

    companion object {
        private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

        private fun dayKey(calendar: Calendar): Int =
            calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 +
                calendar.get(Calendar.DAY_OF_MONTH)

        /** Drops every mark and shows the current month again. */
        @JvmStatic
        fun reset(view: DateRangeCalendarView) {
            view.selectedDays.clear()
            view.selectedDate = Date()
            view.goToCurrentMonth()
        }
    }
}
