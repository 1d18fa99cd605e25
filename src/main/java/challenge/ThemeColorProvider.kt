/*
 * Bundles a target and a provider code into a no-argument function. Code 0 returns normalized
 * tokens, code 1 enables the footer button and returns Unit, and any other code resolves a theme
 * color.
 */
package challenge

import android.content.Context
import android.util.TypedValue
import androidx.core.content.ContextCompat
import app.databinding.StateLayoutBinding
import ir.caldenix.content.learning.ui.view.PracticeButton
import com.hamrayan.voicerecorder.RecordCircleView
import app.challenge.normalizeTokens
import ir.caldenix.R

class ThemeColorProvider(
    @JvmField val resourceResolverId: Any,
    @JvmField val providerId: Int
) : () -> Any? {
    override fun invoke(): Any? = when (providerId) {
        0 -> (resourceResolverId as ListenTapComplete).displayTokens.normalizeTokens()
        1 -> {
            val binding = resourceResolverId as StateLayoutBinding

            (binding.footer as PracticeButton).isEnabled = true
        }

        else -> {
            val context: Context = (resourceResolverId as RecordCircleView).context
            val outValue = TypedValue()
            context.theme.resolveAttribute(R.attr.colorOnSurfaceVariant, outValue, true)
            // A nonzero resourceId means the attribute points to a color resource; otherwise the
            // resolved data is returned directly, as for an inline color value.
            if (outValue.resourceId != 0) {
                ContextCompat.getColor(context, outValue.resourceId)
            } else {
                outValue.data
            }
        }
    }
}
