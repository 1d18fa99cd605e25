/*
 * Builds a vertically scrolling view with faded edges that holds one vertical LinearLayout,
 * contentContainer, with dividers between its children.
 */
package app.ui.actions

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import app.image.loader.WindowInsetsUtils
import ir.caldenix.R

@SuppressLint("ViewConstructor")
class ScrollContainerView(context: Context) : NestedScrollView(context, null, 0) {
  val contentContainer: LinearLayout = LinearLayout(context)
  init {
    isVerticalFadingEdgeEnabled = true
    with(contentContainer) {
      orientation = LinearLayout.VERTICAL
      dividerDrawable = ContextCompat.getDrawable(context, R.drawable.rectangular_div)
      showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
      val paddingSpacing = resources.getDimensionPixelSize(R.dimen.mid_margin)
      // Bottom padding equals the action bar height, and with clipToPadding false the children
      // scroll through that padding instead of being cut off.
      val bottomPadding = WindowInsetsUtils.getActionBarHeight(context)
      setPadding(paddingSpacing, resources.getDimensionPixelSize(R.dimen.mid_margin), paddingSpacing, bottomPadding)
      clipToPadding = false
      this@ScrollContainerView.addView(this)
    }
  }
  /**
   * Returns the first child's height plus one mid_margin, so 120 + 16 gives 136 px. With no
   * children, getChildAt gives null, the exception is caught and 0 is returned.
   */
  fun getMinSuitableHeight() = try {
    val firstChildHeight = contentContainer.getChildAt(0).height
    val desiredVerticalPadding = context.resources.getDimensionPixelOffset(R.dimen.mid_margin)
    firstChildHeight + desiredVerticalPadding
  } catch (e: Exception) { 0 }

}
