/*
 * Routes a click to one of several unrelated actions, chosen by the integer code fixed at
 * construction. The target is cast to the type that code expects, so a code paired with the wrong
 * kind of target throws ClassCastException on the first click rather than at construction. The
 * actions include going back from the host activity, reloading a book options sheet, running a
 * stored lambda and opening a streak view.
 */
package app.profile

import android.view.View
import app.reading.ReaderConfig
import app.content.store.LevelListOrConfigTask
import ir.caldenix.uikit.widget.setting.SettingValueView
import book.detail.BookOptionsSheet
import kotlin.jvm.functions.Function0
import app.useractivity.ui.UserActivityFragment
import ir.caldenix.useractivity.ui.StreakActivity
import app.lesson.block.SpeakingFragment

class  ActionClickListener(
    private val target: Any,
    private val predicate: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        // Codes without their own branch fall to the else branch.
        when (predicate) {
            0 -> (target as MotivationFragment).requireActivity().onBackPressedDispatcher.onBackPressed()
            // Case 1 served the gallelio reader's settings sheet (its text-direction picker), merged in
            // by R8; it stands in ActionClickListenerLibraryBranches.kt, kept out of the build.
            2 -> (target as BookOptionsSheet).reload()
            // The lambda's return value is ignored.
            3 -> (target as Function0<*>).invoke()
            4 -> {
                // The fragment's host activity must be a StreakActivity, or this cast throws.
                val activity = (target as UserActivityFragment).requireActivity() as StreakActivity
                activity.showStreakForDate(null)
            }
            else -> (target as SpeakingFragment).requireLessonActivity().onBackPressed()
        }
    }


}
