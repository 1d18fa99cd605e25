/*
 * Fades the toolbar title in as the app bar collapses. The offset runs from 0 to minus
 * totalScrollRange, giving a fraction from 0 to 1 that becomes the alpha of colorPrimary; half
 * collapsed gives alpha 127.
 */
package book.detail

import androidx.core.graphics.ColorUtils
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs
import ir.caldenix.R
import theme.ThemeColors

class TitleFadeListener(
    val fragment: BookFragment
) : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(parent: AppBarLayout, offset: Int) {
        run {
            val fraction = abs(offset.toFloat() / parent.totalScrollRange)
            val titleColor = ColorUtils.setAlphaComponent(
                ThemeColors.resolveColor(fragment.requireContext(), R.attr.colorPrimary),
                (fraction * 255).toInt()
            )
            fragment.binding.toolbar.setTitleTextColor(titleColor)
        }
    }
}
