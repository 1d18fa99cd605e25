package app.callbacks

import android.os.Bundle
import android.os.RemoteException
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.media3.common.Player
import androidx.media3.common.util.ListenerSet
import ir.caldenix.R
import ir.caldenix.ui.settings.SettingsActivity
import style.ToolbarStyle
import ui.lesson.LessonFragment
import ui.lesson.LessonSettingsFragment

/**
 * The methods of [ToolbarCallback] whose targets are library internals that R8 merged into the
 * class (media3-session's controller tasks, listener set and library controller future). Nothing
 * in the app posts them and the served library holds this code, so the file is kept out of the
 * build (README, "Kept out").
 */

/**
 * Only section is kept as target; the key and name arguments are not stored.
 */
internal fun ToolbarCallback(
    settingChangedKey: String,
    settingName: Int,
    section: Bundle?
) = ToolbarCallback(section)

internal fun ToolbarCallback.notifyRemote(state: SessionBinder, listener: Int) {
    // Extras are always null here.
    state.sendCommandWithExtras((target as ControllerImpl).stub, listener, null)
}

internal fun ToolbarCallback.invoke(p1: Any?) {
    (p1 as Player.Listener).onVolumeChanged((target as PlayerInfo).volume)
}

internal fun ToolbarCallback.onLoaded(r: ControllerImpl) {
    val controller: ControllerImpl = r as LibraryControllerImpl
    val bundle = target as Bundle?
    if (bundle != null) {
        SessionExtras.READER.read(bundle)
    }
    if (controller.isConnected()) {
        throw NullPointerException()
    }
}
