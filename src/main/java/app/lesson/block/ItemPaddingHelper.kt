/*
 * Widens a view's existing padding by an item's four paddings, given in dp and turned into whole
 * pixels for the screen's density.
 */
package app.lesson.block

import android.util.TypedValue
import android.view.View
import learn.content.Grammar
import kotlin.math.roundToInt

object ItemPaddingHelper {
    fun applyItemPadding(view: View, item: Grammar.Item) {
        // The current padding is read first so the item's padding adds to it, so each call on the
        // same view adds again.
        val paddingLeft = view.paddingLeft
        val paddingTop = view.paddingTop
        val paddingRight = view.paddingRight
        val paddingBottom = view.paddingBottom
        // For example, 8 dp at density 2.0 is 16 px, which on a 4 px left padding gives 20 px.
        view.setPadding(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, item.getLeftPadding().toFloat(), view.context.resources.displayMetrics).roundToInt() + paddingLeft,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, item.getTopPadding().toFloat(), view.context.resources.displayMetrics).roundToInt() + paddingTop,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, item.getRightPadding().toFloat(), view.context.resources.displayMetrics).roundToInt() + paddingRight,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, item.getBottomPadding().toFloat(), view.context.resources.displayMetrics).roundToInt() + paddingBottom,
        )
    }
}
