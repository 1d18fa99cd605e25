/*
 * Expands a bottom sheet dialog fully when it is shown. It looks up the dialog's sheet container
 * view and sets the state of that container's behavior to expanded.
 */
package app.ui.callbacks

import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetExpander(
    val sheetDialog: BottomSheetDialog,
) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface?) {
        BottomSheetBehavior.from(
            sheetDialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout,
        ).state = BottomSheetBehavior.STATE_EXPANDED
    }
}
