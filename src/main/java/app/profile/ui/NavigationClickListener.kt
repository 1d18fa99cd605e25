/*
 * Serves as a click listener for back navigation and the app menu, with kind choosing the action
 * and deciding how target is cast. Kinds 0 to 2 route the tap to back handling on a fragment's
 * activity or an activity. Every other kind treats target as a CourseFragment. It logs the tap and
 * shows the settings bottom sheet unless one is already open.
 */
package app.profile.ui

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.listener.SettingsBottomSheet
import app.routing.AnalyticsLogger
import app.ui2.ToolbarActivity
import ir.caldenix.R
import com.gallelio.ui.folio.activity.TableOfContentActivity
import ir.caldenix.content.course.ui.CourseFragment

class NavigationClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> (target as FaqTabsFragment).requireActivity().onBackPressedDispatcher.onBackPressed()
            1 -> (target as ToolbarActivity).onBackPressed()
            2 -> (target as TableOfContentActivity).onBackPressedDispatcher.onBackPressed()
            else -> {
                val fragment = target as CourseFragment
                // Logging runs on every tap, even when the menu is already showing.
                AnalyticsLogger.logActivityButtonClick(fragment.activity, "CourseFragment", "application_menu")
                val manager: FragmentManager = fragment.activity.supportFragmentManager
                // Only open the menu if it is not already showing
                if (manager.findFragmentByTag("AppMenu") !is SettingsBottomSheet) {
                    val bottomSheet: DialogFragment = SettingsBottomSheet()
                    bottomSheet.setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialog)
                    // Showing it under the tag "AppMenu" is what lets the lookup above find it on
                    // the next tap.
                    bottomSheet.show(manager, "AppMenu")
                }
            }
        }
    }
}
