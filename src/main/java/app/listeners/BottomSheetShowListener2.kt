/*
 * When the dialog is shown, finds one view inside it by resource id, takes the BottomSheetBehavior
 * attached to that view, stores it on the sheet and then makes two calls on it, the second passing
 * a SheetCallback built from the sheet.
 */
package app.listeners

import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.caldenix.glossary.ui.WordInContextBottomSheet

public class BottomSheetShowListener2(
    @JvmField
    public val dialog: BottomSheetDialog,

    @JvmField
    public val sheet: WordInContextBottomSheet,
) : DialogInterface.OnShowListener {
    public override fun onShow(di: DialogInterface) {
        val view = dialog.findViewById<View>(2131362230)
        val behavior = BottomSheetBehavior.from(view as FrameLayout)
        // The behavior is stored before the next two calls because they reach it through the
        // sheet's property.
        sheet.bottomSheetBehavior = behavior
        sheet.bottomSheetBehavior.J(3)
        sheet.bottomSheetBehavior.w(WordInContextBottomSheet.SheetCallback(sheet))
    }
}
