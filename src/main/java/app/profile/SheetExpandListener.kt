/*
 * Expands a bottom sheet dialog fully when it is shown. The sheet passed to the constructor is
 * stored but not read by onShow.
 */
package app.profile

import android.content.DialogInterface
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.caldenix.profile.ui.RegisterMobileBottomSheet

class SheetExpandListener(
    private val dialog: BottomSheetDialog,
    private val sheet: RegisterMobileBottomSheet,
) : DialogInterface.OnShowListener {

    override fun onShow(di: DialogInterface) {
        // The !! throws if the dialog has no design_bottom_sheet frame, which is the standard
        // container of a material BottomSheetDialog.
        val bottomSheet = dialog.findViewById<FrameLayout?>(com.google.android.material.R.id.design_bottom_sheet)!!
        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED)
    }
}
