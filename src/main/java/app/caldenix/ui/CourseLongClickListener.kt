/*
 * Builds a sheet dialog from the promotion's close title and message, falling back to string
 * resources when either is null, and shows it at once. Only the negative button carries a
 * listener, PromotionDismissListener, which records the dismissal; the positive button gets none.
 */
package app.caldenix.ui

import android.view.View
import app.dialog.ButtonSheetDialog
import app.remoteconfig.PromotionFab
import ir.caldenix.R
import ir.caldenix.content.course.ui.CourseFragment
import markup.toSpannedWithGetter

/**
 * Gesture handler for long-clicks on the course promotion shortcut.  Provides a dialog to dismiss
 * the promotion.
 */
class CourseLongClickListener(
    val fragment: CourseFragment,
    val item: PromotionFab
) : View.OnLongClickListener
{

    override fun onLongClick(v: View): Boolean {
        val builder = ButtonSheetDialog.Builder(fragment.homeActivity).apply {
            title = item.closeTitle?.toSpannedWithGetter(fragment.homeActivity, null)
                ?: fragment.getText(R.string.close_promotion_title)
            message = item.closeMessage?.toSpannedWithGetter(fragment.homeActivity, null)
                ?: fragment.getText(R.string.close_promotion_message)
            buttonStyle = 2
            flexDirection = 1
            positiveText = fragment.getText(R.string.button_close)
            positiveListener = null
            negativeText = fragment.getText(R.string.promotion_skip_permanent)
            negativeListener = PromotionDismissListener(fragment, item)
        }
        val dialog = builder.create()

        dialog.show()

        // Returning true consumes the long press, so the view does not also deliver a regular
        // click.
        return true
    }

}
