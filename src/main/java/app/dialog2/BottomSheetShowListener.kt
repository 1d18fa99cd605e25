/*
 * Makes the input dialog's bottom sheet open fully expanded the moment it is shown, instead of at
 * its default partial height.
 */
package app.dialog2

import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class BottomSheetShowListener(private val dialog: InputDialog) :
    DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        // The Material sheet container exists once the dialog is showing, which is when onShow
        // runs.
        val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as FrameLayout
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
