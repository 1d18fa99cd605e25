package dimen

import android.content.Context
import android.util.TypedValue

/** Turns a dimension value in [unit] (density-independent pixels) into whole pixels of this context's display. */
class DimensionConverter(private val context: Context) {
    val unit: Int = TypedValue.COMPLEX_UNIT_DIP

    fun convert(unit: Int, value: Float): Int =
        TypedValue.applyDimension(unit, value, context.resources.displayMetrics).toInt()
}
