/*
 * Is a no-argument callback chosen by caseIndex. It launches test removal, normalizes a sentence
 * into tokens, retries a practice unit, or builds a tinted drawable for a record circle view,
 * casting target to the type each case expects.
 */
package app.ui.callbacks

import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.viewModelScope
import challenge.ListenSelectComplete
import app.challenge.normalizeTokens
import practice.session.PracticeUnitFragment
import com.hamrayan.voicerecorder.RecordCircleView
import ir.caldenix.placementtest.ui.PlacementTestFragment
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
class RecordDrawableSupplier(
    val target: Any,
    val caseIndex: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (caseIndex) {
        0 -> {
            val viewModel = (target as PlacementTestFragment).viewModel
            // removeTest runs in a coroutine on viewModelScope, so invoke returns Unit without
            // waiting for it to finish.
            viewModel.viewModelScope.launch { viewModel.removeTest() }
            Unit
        }
        1 -> normalizeTokens((target as ListenSelectComplete).sentence)
        2 -> {
            (target as PracticeUnitFragment).unitViewModel.retry()
            Unit
        }
        else -> {
            // Drawable tinted with a color taken from the theme
            val context = (target as RecordCircleView).context
            val value = TypedValue()
            context.theme.resolveAttribute(2130968972, value, true)
            val resourceId = value.resourceId
            // A resource id of 0 means the attribute held a raw color, so value.data is used
            // directly.
            val color = if (resourceId != 0) ContextCompat.getColor(context, resourceId) else value.data
            var drawable = ContextCompat.getDrawable(context, 2131231260)
            if (drawable != null) {
                // mutate gives this drawable its own state, so the tint does not change other
                // users of the same resource.
                drawable = drawable.mutate()
                DrawableCompat.setTint(drawable, color)
            }
            drawable!!
        }
    }
}
