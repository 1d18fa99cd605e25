/*
 * Expands the GenderSheet fully when it is shown. The !! throws if the design_bottom_sheet frame
 * is absent.
 */
package app.profile

import android.content.DialogInterface
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class ShowExpandListener(private val sheet: GenderSheet) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        val bottomSheet = sheet.findViewById<FrameLayout?>(com.google.android.material.R.id.design_bottom_sheet)!!
        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED)
    }
}
