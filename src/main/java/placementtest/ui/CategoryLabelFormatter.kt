package placementtest.ui

import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter

// Labels each bar with the text stored as its entry data
class CategoryLabelFormatter : ValueFormatter() {
    /**
     * The unchecked cast throws if an entry's data is null or not a String.
     */
    override fun getBarLabel(barEntry: BarEntry) = barEntry.data as String
}
