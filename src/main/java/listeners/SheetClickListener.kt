package listeners

import android.view.View
import ir.caldenix.profile.ui.RegisterMobileBottomSheet

/** The add-mobile sheet's secondary button: back from the code page to the number page. */
class SheetClickListener(private val sheet: RegisterMobileBottomSheet, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            3 -> sheet.binding.viewSwitcher.showPrevious()
        }
    }
}
