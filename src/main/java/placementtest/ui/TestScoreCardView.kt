/*
 * Shows a finished placement test as a card with its date, summary, comment, an action button and
 * a bar chart of scores. The constructor inflates the layout and styles the chart once. bindTest
 * then fills in the text and builds one coloured bar and legend entry per story, plus a final
 * overall bar; bars and legend take their colours from toColor, so they match. isReport hides the
 * text and the action, and test stays null until a bind finishes.
 */
package placementtest.ui

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LegendEntry
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.google.android.material.card.MaterialCardView
import app.databinding.TestScoreCardBinding
import app.model.quiz.Story
import app.model.quiz.Unit
import colors.ColorResolver
import app.listeners.MultiActionClickListener
import app.locale.LocaleConfig
import app.locale.TextFormatter
import app.image.loader.DateUtils2
import markup.toSpannedWithGetter
import ir.caldenix.R

class TestScoreCardView : MaterialCardView {
    private lateinit var binding: TestScoreCardBinding
    private var boundTest: Unit? = null

    /** The test bound last, null before bindTest. */
    val test: Unit? get() = boundTest

    constructor(context: Context) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : super(context, attrs, R.attr.materialCardViewStyle) {
        // Inflating with this as the parent attaches the layout to the card before the chart below
        // is configured.
        binding = TestScoreCardBinding.inflate(LayoutInflater.from(context), this)
        radius = resources.getDimension(R.dimen.score_card_radius)

        val padding = resources.getDimensionPixelSize(R.dimen.content_padding)
        setContentPadding(padding, padding, padding, padding)

        binding.action.setOnClickListener(
            MultiActionClickListener(
                1,
                context,
                this,
            ),
        )

        // Static chart styling is set once here, and bindTest only supplies the data, legend and
        // value limit. Pinch zoom, scaling, axis labels, the grid background and the right axis
        // are all turned off, so the bars read as a fixed picture.
        with(binding.chart) {
            setDrawBarShadow(false)
            setDrawValueAboveBar(true)
            description.isEnabled = false
            setPinchZoom(false)
            setDrawGridBackground(false)
            axisRight.isEnabled = false
            setExtraLeftOffset(4f)
            setExtraTopOffset(4f)
            setExtraRightOffset(4f)
            setExtraBottomOffset(16f)
            setScaleEnabled(false)
            setNoDataText("")
            // Axis lines and gridlines share the theme's hint text colour.
            val lineColor = ColorResolver.getAttrColor(context, android.R.attr.textColorHint)
            xAxis.apply {
                position = XAxis.XAxisPosition.BOTTOM
                setDrawGridLines(false)
                // Granularity 1 matches the whole-number x positions that bindTest gives each bar.
                granularity = 1f
                setDrawLabels(false)
                axisLineColor = lineColor
                gridColor = lineColor
            }
            axisLeft.apply {
                // A fixed 0 to 60 range keeps every card on the same vertical scale, whatever its
                // scores.
                axisMaximum = 60f
                labelCount = 6
                setDrawLabels(false)
                setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
                spaceTop = 15f
                axisMinimum = 0f
                axisLineColor = lineColor
                gridColor = lineColor
            }
        }
    }

    fun bindTest(
        test: Unit,
        isReport: Boolean,
    ) {
        with(binding) {
            date.apply {
                // completedAt is rendered as a Persian long date, passed through TextFormatter for
                // the default language, and then placed into the test_date string.
                text =
                    context.getString(
                        R.string.test_date,
                        TextFormatter.format(
                            DateUtils2.formatPersianLongDate(test.completedAt),
                            LocaleConfig.defaultLanguage,
                        ),
                    )
            }
            // A null summary or comment sets null text, which clears anything an earlier bind
            // showed.
            summary.text = test.summary?.toSpannedWithGetter(this@TestScoreCardView.context, null)
            comment.text = test.comment?.toSpannedWithGetter(this@TestScoreCardView.context, null)

            // The chart draws bar values only while the entry count stays below this limit. With n
            // stories there are n + 1 bars, so a limit of n + 2 keeps the labels; for example, 3
            // stories give 4 bars under a limit of 5.
            chart.setMaxVisibleValueCount(test.stories.size + 2)

            chart.legend.apply {
                verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
                horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
                isWordWrapEnabled = true
                form = Legend.LegendForm.SQUARE
                formSize = 9f
                textSize = 12f
                textColor = ColorResolver.getAttrColor(context, android.R.attr.textColorSecondary)
                xEntrySpace = resources.getDimensionPixelSize(R.dimen.chart_legend_space).toFloat()
                // NaN size and line width fall back to the legend's own defaults; a story with a
                // null type throws here.
                val legendEntries =
                    test.stories
                        .map { story ->
                            LegendEntry(
                                story.title,
                                Legend.LegendForm.SQUARE,
                                Float.NaN,
                                Float.NaN,
                                null,
                                story.type!!.toColor(),
                            )
                        }.toMutableList()
                // The final entry uses score_bar, the same colour as the overall bar added below.
                legendEntries.add(
                    LegendEntry(
                        "Final",
                        Legend.LegendForm.SQUARE,
                        Float.NaN,
                        Float.NaN,
                        null,
                        ContextCompat.getColor(context, R.color.score_bar),
                    ),
                )
                // This custom legend replaces the one the chart would build from the unlabelled
                // data set.
                setCustom(legendEntries)
            }

            // One bar per story, followed by the overall result
            val barEntries = ArrayList<BarEntry>()
            // Stories sit at x = 0 to n - 1 and the overall bar at x = n, so with 3 stories the
            // final bar lands at 3. Each entry's data holds the text that CategoryLabelFormatter
            // prints on its bar.
            test.stories.forEachIndexed { index, story ->
                barEntries.add(BarEntry(index.toFloat(), story.score.toFloat(), story.title))
            }
            barEntries.add(BarEntry(test.stories.size.toFloat(), test.score.toFloat(), test.gradeTitle))

            val dataSet =
                BarDataSet(barEntries, "").apply {
                    isHighlightEnabled = false
                    setDrawValues(true)
                    valueTypeface = Typeface.create(ResourcesCompat.getFont(context, R.font.app_font), Typeface.BOLD)
                    valueTextSize = 12f
                    setValueTextColor(ColorResolver.getAttrColor(context, android.R.attr.textColorSecondary))
                    // Colours follow entry order, so bar i gets story i's category colour and the
                    // last bar gets score_bar.
                    val barColors = test.stories.map { it.type!!.toColor() }.toMutableList()
                    barColors.add(ContextCompat.getColor(context, R.color.score_bar))
                    setColors(barColors)
                    valueFormatter = CategoryLabelFormatter()
                    setEntries(barEntries)
                }
            // With bars one unit apart, a width of 0.5 leaves a gap between neighbours equal to a
            // bar's width.
            chart.data = BarData(dataSet).apply { barWidth = 0.5f }

            with(binding) {
                // Report mode shows only the date and the chart. Both branches set visibility,
                // because the card may be rebound with a different mode.
                if (isReport) {
                    summary.visibility = View.GONE
                    comment.visibility = View.GONE
                    action.visibility = View.GONE
                } else {
                    summary.visibility = View.VISIBLE
                    comment.visibility = View.VISIBLE
                    action.visibility = View.VISIBLE
                }
            }

            // This is assigned last, so if a null story type throws earlier, test still returns
            // the previously bound test.
            boundTest = test
        }
    }

    /** The colour of a story category in the legend and bars; a missing category throws. */
    fun colorFor(type: Story.StoryCategory?): Int = type!!.toColor()

    /**
     * The when is exhaustive, so adding a Story.StoryCategory fails to compile until it has a color.
     */
    private fun Story.StoryCategory.toColor() =
        when (this) {
            // The legend and the bars both take their colours from this mapping, so a category
            // looks the same in both.
            Story.StoryCategory.Vocabulary -> ContextCompat.getColor(
                context,
                R.color.score_level_1,
            )
            Story.StoryCategory.Grammar -> ContextCompat.getColor(
                context,
                R.color.score_level_2,
            )
            Story.StoryCategory.Listening -> ContextCompat.getColor(
                context,
                R.color.score_level_3,
            )
            Story.StoryCategory.Speaking -> ContextCompat.getColor(
                context,
                R.color.score_level_4,
            )
        }
}
