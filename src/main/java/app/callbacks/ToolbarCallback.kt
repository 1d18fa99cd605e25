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

class ToolbarCallback(
    @JvmField val target: Any?
) : ListenerSet.Event<Any?>, ControllerImpl.RemoteSessionTask, ControllerFuture.Callback, Toolbar.OnMenuItemClickListener {

    /**
     * Only section is kept as target; the key and name arguments are not stored.
     */
    constructor(
        settingChangedKey: String,
        settingName: Int,
        section: Bundle?
    ) : this(section)

    @Throws(RemoteException::class)
    override fun notifyRemote(state: SessionBinder, listener: Int) {
        // Extras are always null here.
        state.sendCommandWithExtras((target as ControllerImpl).stub, listener, null)
    }

    override fun invoke(p1: Any?) {
        (p1 as Player.Listener).onVolumeChanged((target as PlayerInfo).volume)
    }

    override fun onLoaded(r: ControllerImpl) {
        val controller: ControllerImpl = r as LibraryControllerImpl
        val bundle = target as Bundle?
        if (bundle != null) {
            SessionExtras.READER.read(bundle)
        }
        if (controller.isConnected()) {
            throw NullPointerException()
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        var handled = false
        // Only the settings item is handled; other items return false, leaving them to other
        // handlers.
        if (item.itemId == R.id.nav_settings) {
            val fragment = target as LessonFragment
            val lessonActivity = fragment.activity
            // Opens the lesson settings page with a surface-colored toolbar and a title read from
            // a string resource.
            SettingsActivity.Launcher.start(
                lessonActivity,
                LessonSettingsFragment::class.java,
                ToolbarStyle.Color.SURFACE,
                fragment.getString(2132017519),
                null
            )
            handled = true
        }
        return handled
    }

}
