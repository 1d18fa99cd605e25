package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.github.mikephil.charting.charts.BarChart
import com.google.android.material.button.MaterialButton
import ir.caldenix.R

/**
 * Views of layout test_score_card, merged into a TestScoreCardView: the test date, the score
 * chart, the summary, the comment and the action button.
 */
class TestScoreCardBinding private constructor(
    @JvmField val root: ViewGroup,
    @JvmField val date: TextView,
    @JvmField val chart: BarChart,
    @JvmField val summary: TextView,
    @JvmField val comment: TextView,
    @JvmField val action: MaterialButton,
) {
    companion object {
        /** Inflates the merge layout into parent, which becomes the root. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): TestScoreCardBinding {
            inflater.inflate(R.layout.test_score_card, parent)
            fun <T : View> find(id: Int): T = parent.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))
            return TestScoreCardBinding(
                parent,
                find(R.id.date),
                find(R.id.chart),
                find(R.id.summary),
                find(R.id.comment),
                find(R.id.action),
            )
        }
    }
}
