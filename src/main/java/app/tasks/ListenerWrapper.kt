/*
 * Adapts one `target` object to several listener interfaces: a banner click, a string mapping, two
 * event-list callbacks and a toolbar menu click. Each callback casts `target` to the type it
 * needs, so a wrapper is only usable for the callback its target matches, and the other callbacks
 * throw `ClassCastException`.
 */
package app.tasks

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import app.callbacks.EventDispatcher
import app.mapping.ValueMapper
import app.restore.EventFlags
import app.restore.EventSource
import app.restore.StateUpdate
import app.util2.ListenerList
import com.flagsmith.FlagsmithFlagDefaults
import com.sergivonavi.materialbanner.Banner
import ir.caldenix.placementtest.ui.PlacementTestActivity
import ir.caldenix.placementtest.ui.PlacementTestFragment
import ir.caldenix.uikit.widget.setting.SettingColorView

class ListenerWrapper(val target: Any?) : ListenerList.Event,
    ListenerList.FinishedEvent, Toolbar.OnMenuItemClickListener, ValueMapper,
    SettingColorView.OnColorSelectListener, Banner.OnClickListener {
    override fun onClick(banner: Banner) {
        val target = target as Banner
        // The banner stored as `target` is dismissed, not the `banner` argument.
        target.dismiss()
    }

    override fun apply(o: Any?): Any? {
        // Requires `target` to be a FlagsmithFlagDefaults and `o` a String. The value returned is
        // whatever the static helper gives back.
        return FlagsmithFlagDefaults.c(target as FlagsmithFlagDefaults, o as String)
    }

    override fun onIterationFinished(o: Any?, flags: EventFlags) {
        o as EventSource.Listener
        (target as EventDispatcher).javaClass
        // The raw flags are wrapped in an Events object and delivered to the listener taken from
        // the list.
        o.onEvents(EventSource.Events(flags))
    }

    override fun invoke(o: Any?) {
        o as EventSource.Listener
        // Every listener visited receives the same StateUpdate held as `target`.
        o.onStateUpdate(target as StateUpdate)
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Only the history item is handled and reported as consumed with true. Any other id
        // returns false so the toolbar treats it as unhandled.
        return when (item.itemId) {
            R.id.action_history -> {
                val target = target as PlacementTestFragment
                PlacementTestActivity.Launcher.start(
                    target.activity,
                    PlacementTestActivity.Page.HISTORY
                )
                true
            }

            else -> false
        }
    }
}
