/*
 * Implements a one-argument function whose meaning depends on caseId, casting both the argument
 * and target to the types each case expects. The cases report restore results on a word sheet,
 * open a lesson, read closed reading sessions from the database, fill the periodic activity chart,
 * and handle payment errors. Every case returns Unit except the database read, which returns the
 * list of rows it built. A wrong argument type for the chosen caseId fails at the cast.
 */
package app.listeners

import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import app.calendar.IntegerAxisFormatter
import app.calendar.PeriodAxisFormatter
import app.course.Lesson
import app.data.dao.ReadingLogDaoImpl
import app.dialog.BrowserLauncher
import errors.ErrorIntentFactory
import app.error.isConnectionFailed
import app.locale.LocaleConfig
import app.locale.TextFormatter
import app.payment.PaymentFragment
import ir.caldenix.reader.data.datasource.db.model.DbReadingLog as ReadingLogEntry
import app.restore.LoadResult
import theme.ThemeColors
import app.time.Day
import app.toast.ToastUtils
import app.useractivity.periodic.Period
import app.useractivity.periodic.PeriodicDailyActivity
import kotlin.Result as Outcome
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import ir.caldenix.R
import ir.caldenix.content.course.ui.CourseFragment
import ir.caldenix.content.course.ui.LessonActivity
import ir.caldenix.glossary.ui.WordInContextBottomSheet
import reader.model.ReadPosition
import ir.caldenix.useractivity.ui.view.PeriodicActivityChartView
import ir.caldenix.useractivity.ui.view.PeriodicActivitySheet
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Single-argument function whose behaviour is selected by [caseId]; [target] is the object the
 * selected behaviour works on.
 */
public class DispatchLambda(
    @JvmField val target: Any?,
    @JvmField val caseId: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (caseId) {
            0 -> {
                val result = p1 as LoadResult
                val sheet = target as WordInContextBottomSheet
                // Only codes 2001 and 2002 show a toast, each with its own message. Any other code
                // is ignored.
                when (result.code) {
                    2001 -> ToastUtils.showLongRes(sheet.requireActivity(), R.string.app_fa_some_error_occurred)
                    2002 -> ToastUtils.showLongRes(sheet.requireActivity(), R.string.app_fa_restore_was_canceled)
                }
                Unit
            }
            1 -> {
                val lesson = p1 as Lesson
                val fragment = target as CourseFragment
                // For an unsupported version the info dialog is shown and no lesson opens.
                if (fragment.isVersionUnsupported()) {
                    fragment.showInfoDialog()
                } else {
                    val activity = fragment.activity
                    // lesson_id is always put in the intent, while lesson_type is added only when
                    // the lesson has one.
                    val intent = Intent(activity, LessonActivity::class.java).putExtra("lesson_id", lesson.id)
                    val type = lesson.type
                    if (type != null) {
                        intent.putExtra("lesson_type", type)
                    }
                    // If the fragment has no activity, the intent is built but nothing starts.
                    activity?.startActivity(intent)
                }
                Unit
            }
            2 -> {
                val connection = p1 as SQLiteConnection
                val dao = target as ReadingLogDaoImpl
                // Only rows with session_closed equal to 1 are read. No ORDER BY is given, so the
                // list follows the order SQLite returns.
                val stmt = connection.prepare("SELECT * FROM reading_log WHERE session_closed = 1")
                val _result = mutableListOf<ReadingLogEntry>()
                try {
                    // Each column index is looked up by name once before the loop. A missing
                    // column throws, and the finally block still closes the statement.
                    val _columnIndexOfBookId = getColumnIndexOrThrow(stmt, "book_id")
                    val _columnIndexOfReadTime = getColumnIndexOrThrow(stmt, "read_time")
                    val _columnIndexOfReadingDuration = getColumnIndexOrThrow(stmt, "reading_duration")
                    val _columnIndexOfReadPosition = getColumnIndexOrThrow(stmt, "read_position")
                    val _columnIndexOfSessionClosed = getColumnIndexOrThrow(stmt, "session_closed")
                    val _columnIndexOfId = getColumnIndexOrThrow(stmt, "id")
                    // step advances one row at a time and returns false after the last one, so no
                    // matching rows gives an empty list.
                    while (stmt.step()) {
                        val _tmpBookId: String?
                        if (stmt.isNull(_columnIndexOfBookId)) {
                            _tmpBookId = null
                        } else {
                            _tmpBookId = stmt.getText(_columnIndexOfBookId)
                        }
                        val _tmpReadTime: Long?
                        if (stmt.isNull(_columnIndexOfReadTime)) {
                            _tmpReadTime = null
                        } else {
                            _tmpReadTime = stmt.getLong(_columnIndexOfReadTime)
                        }
                        // A null read_time is passed to the converter as null rather than skipped.
                        val _tmpReadTimeDate: Date? = dao.dateConverters.toDate(_tmpReadTime)
                        val _tmpReadingDuration: Long
                        _tmpReadingDuration = stmt.getLong(_columnIndexOfReadingDuration)
                        val _tmpReadPosition: ReadPosition?
                        val _tmpReadPosition_1: String?
                        if (stmt.isNull(_columnIndexOfReadPosition)) {
                            _tmpReadPosition_1 = null
                        } else {
                            _tmpReadPosition_1 = stmt.getText(_columnIndexOfReadPosition)
                        }
                        // The read_position text, which may be null, is turned into a ReadPosition
                        // by the dao's converter.
                        _tmpReadPosition = dao.positionConverter.convert(_tmpReadPosition_1)
                        val _tmpSessionClosed: Boolean
                        val _tmp: Int
                        _tmp = stmt.getLong(_columnIndexOfSessionClosed).toInt()
                        // Any non-zero value counts as true, so with this query's filter every row
                        // comes out closed.
                        _tmpSessionClosed = _tmp != 0
                        val _item: ReadingLogEntry
                        _item = ReadingLogEntry(_tmpBookId, _tmpReadTimeDate, _tmpReadingDuration, _tmpReadPosition, _tmpSessionClosed)
                        // The id is not a constructor argument, so it is assigned after the entry
                        // is built.
                        _item.id = stmt.getLong(_columnIndexOfId).toInt()
                        _result.add(_item)
                    }
                } finally {
                    stmt.close()
                }
                _result
            }
            3 -> {
                // If the Result is a failure or holds null, the chart is left as it was.
                val data = (p1 as Outcome<*>).getOrNull() as PeriodicDailyActivity?
                if (data != null) {
                    val chartView = (target as PeriodicActivitySheet).binding.chartView
                    val days = data.currentPeriodData
                    val period = data.period

                    // Title: range of the shown period, shortened when month or year are shared.
                    val start = PeriodicActivityChartView.calendarFor(days[0].day, period)
                    val startDay = start.dayOfMonth
                    val startMonth = start.monthName()
                    val startYear = start.year
                    // start is mutated, so its day, month and year are read first. Adding the
                    // period length minus one moves it to the period's last day; for example, a
                    // 7-day period starting on the 3rd ends on the 9th.
                    start.add(Calendar.DATE, period.daysLength(start) - 1)
                    val endDay = start.dayOfMonth
                    val endMonth = start.monthName()
                    val endYear = start.year
                    // The title shortens in steps. With the same month and year it reads "3 - 9
                    // month (year)". With the same year but different months it reads "28 month -
                    // 4 month (year)". Otherwise both full dates are shown.
                    if (startYear == endYear) {
                        if (startMonth == endMonth) {
                            chartView.binding.statsView.label.text = TextFormatter.localize(
                                String.format("%s - %s %s (%s)", startDay, endDay, endMonth, startYear),
                                LocaleConfig.CURRENT
                            )
                        } else {
                            chartView.binding.statsView.label.text = TextFormatter.localize(
                                String.format("%s %s - %s %s (%s)", startDay, startMonth, endDay, endMonth, startYear),
                                LocaleConfig.CURRENT
                            )
                        }
                    } else {
                        chartView.binding.statsView.label.text = TextFormatter.localize(
                            String.format("%s %s %s - %s %s %s", startDay, startMonth, startYear, endDay, endMonth, endYear),
                            LocaleConfig.CURRENT
                        )
                    }
                    // The end button is hidden while today lies between the first and last shown
                    // day, and visible otherwise.
                    chartView.binding.statsView.endButton.visibility =
                        if (Day.DayUtils.today().isBetween(days.first().day, days.last().day)) View.INVISIBLE else View.VISIBLE

                    val chart = chartView.binding.chartView
                    val calendar = PeriodicActivityChartView.calendarFor(days.first().day, period)
                    val size = days.size
                    val xAxis = chartView.binding.chartView.xAxis
                    // One x-axis label is requested per day in the current period.
                    xAxis.setLabelCount(days.size)
                    when (period) {
                        Period.WEEKLY -> {
                            xAxis.labelRotationAngle = 45.0f
                            xAxis.textSize = 10.0f
                        }
                        Period.MONTHLY -> {
                            xAxis.labelRotationAngle = 90.0f
                            xAxis.textSize = 8.0f
                        }
                    }
                    xAxis.valueFormatter = PeriodAxisFormatter(size, data)

                    val maxCurrent = days.maxOf { it.totalTimeSpent }
                    val previousDays = data.lastPeriodData
                    val maxPrevious = previousDays.maxOf { it.totalTimeSpent }
                    // The scale uses the larger peak of the two periods. For example, peaks of 250
                    // s and 500 s give 500 s, which is 8 minutes. A 200 s peak gives 3 minutes,
                    // which is raised to 6.
                    val maxSeconds = if (maxCurrent < maxPrevious) maxPrevious else maxCurrent
                    val maxMinutes = TimeUnit.SECONDS.toMinutes(maxSeconds).coerceAtLeast(6L).toFloat()

                    // Flat line at the top value so the y-axis is never shorter than six minutes.
                    val limitEntries = ArrayList<Entry>()
                    for (i in 0 until size) {
                        limitEntries.add(Entry(i.toFloat(), maxMinutes))
                    }

                    // Durations under one minute are drawn as one minute so they stay visible.
                    val currentEntries = ArrayList<Entry>()
                    // asReversed makes index 0 the last entry of days. Days with zero seconds get
                    // no point. For example, 45 s is drawn as 1.0 and 150 s as 2.0, since
                    // toMinutes truncates.
                    days.asReversed().forEachIndexed { index, item ->
                        calendar.time = item.day.toDate()
                        val seconds = item.totalTimeSpent
                        if (seconds > 0L) {
                            currentEntries.add(
                                Entry(
                                    index.toFloat(),
                                    if (seconds in 1L until 60L) 1.0f else TimeUnit.SECONDS.toMinutes(seconds).toFloat()
                                )
                            )
                        }
                    }

                    val previousEntries = ArrayList<Entry>()
                    previousDays.asReversed().forEachIndexed { index, item ->
                        calendar.time = item.day.toDate()
                        // Previous-period days at or beyond the current period's length are
                        // dropped. For example, with 31 previous days against 30 current ones,
                        // index 30 is skipped, so the lines share the same x range.
                        if (index < size) {
                            val seconds = item.totalTimeSpent
                            if (seconds > 0L) {
                                previousEntries.add(
                                    Entry(
                                        index.toFloat(),
                                        if (seconds in 1L until 60L) 1.0f else TimeUnit.SECONDS.toMinutes(seconds).toFloat()
                                    )
                                )
                            }
                        }
                    }

                    val limitSet = LineDataSet(limitEntries, "")
                    limitSet.axisDependency = YAxis.AxisDependency.LEFT
                    // Colour 0 is fully transparent, so the limit line is not visible but still
                    // sets the top of the axis.
                    limitSet.setColor(0)
                    limitSet.setDrawValues(false)
                    limitSet.setDrawCircles(false)
                    limitSet.setDrawVerticalHighlightIndicator(false)
                    limitSet.setDrawHorizontalHighlightIndicator(false)

                    val currentSet = LineDataSet(
                        currentEntries,
                        chartView.context.getString(if (period == Period.WEEKLY) R.string.this_week else R.string.this_month)
                    )
                    currentSet.axisDependency = YAxis.AxisDependency.LEFT
                    currentSet.setColor(ContextCompat.getColor(chartView.context, R.color.chart_current))
                    val context = chartView.context
                    currentSet.setValueTextColor(ThemeColors.resolveColor(context, android.R.attr.textColorSecondary))
                    currentSet.setLineWidth(2.5f)
                    // Point values and circles are drawn only for weekly charts, where there are
                    // few enough points to label.
                    currentSet.setDrawValues(period == Period.WEEKLY)
                    currentSet.setDrawCircles(period == Period.WEEKLY)
                    currentSet.setDrawVerticalHighlightIndicator(false)
                    currentSet.setDrawHorizontalHighlightIndicator(false)
                    // Point values are formatted by IntegerAxisFormatter.
                    currentSet.valueFormatter = IntegerAxisFormatter()

                    val previousSet = LineDataSet(
                        previousEntries,
                        chartView.context.getString(if (period == Period.WEEKLY) R.string.previous_week else R.string.previous_month)
                    )
                    previousSet.axisDependency = YAxis.AxisDependency.LEFT
                    previousSet.setColor(ContextCompat.getColor(chartView.context, R.color.neutral_light))
                    previousSet.setLineWidth(2.5f)
                    previousSet.setDrawValues(false)
                    previousSet.setDrawCircles(false)
                    previousSet.setDrawVerticalHighlightIndicator(false)
                    previousSet.setDrawHorizontalHighlightIndicator(false)

                    val dataSets = ArrayList<ILineDataSet>()
                    dataSets.add(currentSet)
                    dataSets.add(previousSet)
                    dataSets.add(limitSet)
                    // The current, previous and limit sets all use the left axis, so the limit
                    // set's top value bounds all three.
                    chart.data = LineData(dataSets)
                    // invalidate redraws the chart with the new data.
                    chart.invalidate()
                }
                Unit
            }
            else -> {
                val error = p1 as Throwable
                val fragment = target as PaymentFragment
                val activity = fragment.getActivity()
                // The error is handled only while the fragment is at least RESUMED and its
                // activity exists and is neither finishing nor destroyed. Otherwise it is dropped.
                if (activity != null && fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && !activity.isFinishing && !activity.isDestroyed) {
                    // Connection failures open BrowserLauncher with a CallbackLambda of case 2 on
                    // the fragment. Other errors show a long toast of the text ErrorIntentFactory
                    // builds.
                    if (error.isConnectionFailed()) {
                        BrowserLauncher.launch(activity, CallbackLambda(fragment, 2))
                    } else {
                        ToastUtils.showLongText(activity, ErrorIntentFactory.create(activity, error))
                    }
                }
                Unit
            }
        }
    }
}
