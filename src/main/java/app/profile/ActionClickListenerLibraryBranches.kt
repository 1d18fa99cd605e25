package app.profile

import app.content.store.LevelListOrConfigTask
import app.picker.PickerDialog
import app.reading.ReaderConfig
import com.gallelio.view.a_2
import ir.caldenix.uikit.widget.setting.SettingValueView

/**
 * The case of [ActionClickListener] whose target is a library internal that R8 merged into the
 * class (the gallelio reader's settings sheet). Nothing in the app posts this case and the reader
 * library holds this code, so the file is kept out of the build (README, "Kept out").
 */
internal fun ActionClickListener.onLibraryClick(target: Any) {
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
