/*
 * When the dialog appears, this looks up the sheet's container view and configures its
 * BottomSheetBehavior. It passes 3 to J, two and a half action-bar heights to I, and a value
 * derived from reader to w.
 */
package app.dialog3

import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import app.image.loader.WindowInsetsUtils
import com.gallelio.view.a_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class BottomSheetShowListener(
    private val sheet: BottomSheetDialog,
    private val reader: a_2
) : DialogInterface.OnShowListener {
    
    override fun onShow(dialog: DialogInterface) {
        // The cast throws if the dialog has no design_bottom_sheet view, so this must run only
        // after the sheet's layout exists.
        val bottomSheet = sheet.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
        BottomSheetBehavior.from(bottomSheet).apply {
            J(3)
            
            val actionBarHeight = WindowInsetsUtils.actionBarHeight(reader.k0())
            // For example, an action bar 56 pixels high gives 140, because the product is
            // truncated by toInt.
            I((actionBarHeight * 2.5f).toInt())
            
            w(a_2.a(reader))
        }
    }
}
