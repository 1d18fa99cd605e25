package app.profile

import android.view.View
import com.gallelio.view.a_2
import app.reading.ReaderConfig
import app.picker.PickerDialog
import app.content.store.LevelListOrConfigTask
import ir.caldenix.uikit.widget.setting.SettingValueView
import book.detail.BookOptionsSheet
import kotlin.jvm.functions.Function0
import app.useractivity.ui.UserActivityFragment
import ir.caldenix.useractivity.ui.StreakActivity
import app.lesson.block.SpeakingFragment

/**
 * Routes a click by predicate code. The target is cast to the type for that code, and a mismatch
 * throws ClassCastException.
 */
class  ActionClickListener(
    private val target: Any,
    private val predicate: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (predicate) {
            0 -> (target as MotivationFragment).requireActivity().onBackPressedDispatcher.onBackPressed()
            1 -> {
                val folioView = target as a_2
                val activity = folioView.D0
                // Opens a text-direction picker that preselects the current direction, closes on
                // select and is anchored to the settings view.
                val builder = PickerDialog.PickerDialogBuilder(
                    activity, ReaderConfig.TextDirection.values()
                )
                builder.dismissOnSelect = true
                builder.selected = folioView.F0.direction
                builder.listener = LevelListOrConfigTask(folioView, 3)
                val popup = builder.build()
                popup.anchorView = folioView.E0.settingView as SettingValueView
                popup.setDropDownGravity(8388691)
                popup.show()
            }
            2 -> (target as BookOptionsSheet).reload()
            3 -> (target as Function0<*>).invoke()
            4 -> {
                val activity = (target as UserActivityFragment).activity
                val i = StreakActivity.DEFAULT_VALUE
                activity.updateDialog(null)
            }
            else -> (target as SpeakingFragment).requireLessonActivity().onBackPressed()
        }
    }


}
