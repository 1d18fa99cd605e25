/*
 * When the word dialog appears, finds its sheet container, gives that container's
 * BottomSheetBehavior to the WordBottomSheet, sets a peek height and registers the sheet's
 * callback.
 */
package app.listeners

import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import app.ui2.ResourcesHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.caldenix.R
import ir.caldenix.glossary.ui.WordBottomSheet
import ir.caldenix.glossary.ui.WordBottomSheet.WordSheetCallback

class BottomSheetShowListener(
    @JvmField val dialog: BottomSheetDialog,
    @JvmField val sheet: WordBottomSheet
) : DialogInterface.OnShowListener {

    override fun onShow(dialogInterface: DialogInterface?) {
        val view = dialog.findViewById<View>(R.id.design_bottom_sheet)
        // A missing design_bottom_sheet view makes this cast throw.
        val behavior = BottomSheetBehavior.from(view as FrameLayout)
        val bottomSheet = sheet
        bottomSheet.bottomSheetBehavior = behavior
        // The peek height is 2.5 times the base size, with toInt dropping the fraction; a base
        // size of 41 gives 102.
        behavior.setPeekHeight((2.5f * ResourcesHelper.getBaseSize(bottomSheet.requireActivity())).toInt())
        bottomSheet.bottomSheetBehavior.addBottomSheetCallback(bottomSheet.WordSheetCallback())
    }
}
