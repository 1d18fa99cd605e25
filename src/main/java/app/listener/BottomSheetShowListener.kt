/*
 * Fully expands a bottom sheet dialog as soon as it is shown, by finding its design_bottom_sheet
 * container and setting that view's behavior state to expanded.
 */
package app.listener

import app.profile.ChoiceSheet
import android.content.DialogInterface
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.caldenix.R

class BottomSheetShowListener(val dialog: BottomSheetDialog, val kind: Int) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        var sheet: FrameLayout? = null

        // Kind 0 uses the dialog as given; any other kind first casts it to ChoiceSheet, which
        // throws if it is not one.
        when (kind) {
            0 -> {
                sheet = (dialog.findViewById(R.id.design_bottom_sheet))
            }

            else -> {
                sheet = ((dialog as ChoiceSheet).findViewById(R.id.design_bottom_sheet))
            }
        }
        BottomSheetBehavior.from(sheet!!).state = BottomSheetBehavior.STATE_EXPANDED
    }
}
