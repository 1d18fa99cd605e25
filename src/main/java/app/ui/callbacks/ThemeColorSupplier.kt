/*
 * Is a no-argument callback chosen by caseIndex. It reloads a placement test, retries a practice
 * unit, or, for any index above 1, returns a color resolved from the record view's theme.
 */
package app.ui.callbacks

import android.util.TypedValue
import androidx.core.content.ContextCompat
import practice.session.PracticeUnitFragment
import com.hamrayan.voicerecorder.RecordCircleView
import ir.caldenix.placementtest.ui.PlacementTestFragment

@Suppress("UNCHECKED_CAST")
class ThemeColorSupplier(
    val target: Any,
    val caseIndex: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (caseIndex) {
        0 -> {
            (target as PlacementTestFragment).loadTest()
            Unit
        }
        1 -> {
            (target as PracticeUnitFragment).unitViewModel.retry()
            Unit
        }
        else -> {
            // Resolves a color from the theme attribute, following a color resource if there is one
            val context = (target as RecordCircleView).context
            val value = TypedValue()
            context.theme.resolveAttribute(2130968958, value, true)
            val resourceId = value.resourceId
            // The color comes back as an Int boxed as Any?, so callers must cast it back to Int.
            if (resourceId != 0) ContextCompat.getColor(context, resourceId) else value.data
        }
    }
}
