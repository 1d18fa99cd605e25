/*
 * Shows a card with a line chart that compares the minutes of each day of the current period with
 * the same days of the period before, plus buttons to step back and forward. initViews styles the
 * card, inflates the binding and sets up the chart axes once. setData is called later and replaces
 * the chart data each time. Button clicks are passed to navigationListener, which the owner sets,
 * and nothing happens until it is set. calendarFor maps a Period to a week or month calendar for a
 * given day.
 */
package ir.caldenix.useractivity.ui.view

import theme.ThemeColors
import app.time.Day
import app.calendar.Calendar2
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.google.android.material.card.MaterialCardView
import ir.caldenix.R
import app.useractivity.periodic.Period
import app.useractivity.periodic.PeriodicDailyActivity
import activity.DailyActivity
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import app.databinding.PeriodicActivityChartBinding

class PeriodicActivityChartView : MaterialCardView {
    /**
     * Both constructors call initViews, which assigns this, so it is set before any other member
     * can be used.
     */
    lateinit var binding: PeriodicActivityChartBinding
    /**
     * The click handlers use a safe call, so clicks are ignored while this is null.
     */
    var navigationListener: NavigationListener? = null

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    fun initViews(context: Context) {
        setCardBackgroundColor(ContextCompat.getColor(context, R.color.background))
        cardElevation = 0f
        radius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            20f,
            context.resources.displayMetrics
        )
        // Passing true attaches the inflated layout as a child of this card.
        binding = PeriodicActivityChartBinding.inflate(LayoutInflater.from(context), this, true)
        // A single bold typeface is shared by the legend and both axes.
        val typeface =
            Typeface.create(ResourcesCompat.getFont(context, R.font.font_title), Typeface.BOLD)

        // Click Listeners
        binding.statsView.apply {
            startButton.setOnClickListener {
                navigationListener?.onPrevious()
            }
            endButton.setOnClickListener {
                navigationListener?.onNext()
            }
        }

        // Chart View
        binding.chartView.apply {
            setScaleEnabled(false)
            extraTopOffset = 10f
            extraBottomOffset = 10f
            axisRight.isEnabled = false
            // Description
            description.apply {
                isEnabled = false
                this.text = ""
            }
            // Legend
            legend.apply {
                setTypeface(typeface)
                textColor = ThemeColors.resolveColor(context, android.R.attr.textColorPrimary)
            }
            // X Axis
            xAxis.apply {
                position = XAxis.XAxisPosition.BOTTOM
                setDrawGridLines(false)
                textColor = ThemeColors.resolveColor(context, android.R.attr.textColorSecondary)
                axisLineColor = ContextCompat.getColor(context, R.color.divider)
                axisLineWidth = 2f
                // A granularity of 1 keeps x labels on whole numbers, which match the integer day
                // indices setData uses.
                granularity = 1f
                this.typeface = typeface
                setAvoidFirstLastClipping(true)
            }
            // Left Y Axis
            axisLeft.apply {
                setDrawLabels(true)
                setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
                spaceTop = 15f
                textColor = ContextCompat.getColor(context, R.color.orange)
                // The axis starts at zero so a day with no activity sits on the baseline.
                axisMinimum = 0f
                axisLineColor = ContextCompat.getColor(context, R.color.divider)
                setDrawGridLines(false)
                this.typeface = typeface
            }
        }
    }

    /** Draws the minutes of each day of the period against the same days of the period before. */
    fun setData(data: PeriodicDailyActivity) {
        // The x value is the day's position in the period, with the first day at 0. The y value is
        // totalTimeSpent divided by 60, so 150 becomes 2.5.
        fun entries(days: List<DailyActivity>) =
            days.mapIndexed { i, day -> Entry(i.toFloat(), day.totalTimeSpent / 60f) }
        val current = LineDataSet(entries(data.currentPeriodData), data.period.toString())
        current.color = ContextCompat.getColor(context, R.color.orange)
        // Both sets use the same indices, so day i of the previous period lines up with day i of
        // the current one. Only the current set gets a legend label.
        val last = LineDataSet(entries(data.lastPeriodData), "")
        last.color = ContextCompat.getColor(context, R.color.divider)
        binding.chartView.data = LineData(listOf<ILineDataSet>(current, last))
        // The chart does not redraw by itself after new data is assigned, so this call is needed.
        binding.chartView.invalidate()
    }

    interface NavigationListener {
        fun onPrevious()

        fun onNext()
    }

    companion object {
        @JvmStatic
        fun calendarFor(today: Day, period: Period): Calendar2 = when (period) {
            Period.WEEKLY -> Calendar2.weekOf(today.toDate())
            Period.MONTHLY -> Calendar2.monthOf(today.toDate())
        }
    }
}
