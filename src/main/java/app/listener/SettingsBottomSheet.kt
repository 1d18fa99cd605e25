package app.listener

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.listeners.ActionClickListener4
import app.listeners.ViewClickHandler
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ir.caldenix.R

/**
 * The app menu, shown from the toolbar's navigation button under the tag "AppMenu". Its entries
 * are handled by ActionClickListener4 (kind 2) and ViewClickHandler (kind 4, practice units).
 */
class SettingsBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val menu = inflater.inflate(R.layout.app_menu, container, false) as ViewGroup
        val entryClick = ActionClickListener4(this, 2)
        for (i in 0 until menu.childCount) menu.getChildAt(i).setOnClickListener(entryClick)
        menu.findViewById<View>(R.id.practice_units_button).setOnClickListener(ViewClickHandler(this, 4))
        return menu
    }
}
