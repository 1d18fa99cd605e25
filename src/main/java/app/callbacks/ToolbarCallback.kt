package app.callbacks

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import ir.caldenix.R
import app.ui2.ToolbarActivity
import ir.caldenix.ui.settings.SettingsActivity
import practice.session.VocabCardsDialogFragment
import practice.session.VocabSettingsFragment

class ToolbarCallback(
    @JvmField val target: Any?
) : Toolbar.OnMenuItemClickListener {

    // notifyRemote, invoke, onLoaded and the (key, name, section) constructor served media3-session
    // internals merged in by R8; they stand in ToolbarCallbackLibraryBranches.kt, kept out of the
    // build.

    override fun onMenuItemClick(item: MenuItem): Boolean {
        var handled = false
        // Only the settings item is handled; other items return false, leaving them to other
        // handlers.
        if (item.itemId == R.id.nav_settings) {
            val fragment = target as VocabCardsDialogFragment
            val lessonActivity = fragment.requireActivity()
            // Opens the lesson settings page with a surface-colored toolbar and a title read from
            // a string resource.
            SettingsActivity.Launcher.start(
                lessonActivity,
                VocabSettingsFragment::class.java,
                ToolbarActivity.ToolbarTheme.SURFACE,
                fragment.getString(R.string.lesson_settings),
                null
            )
            handled = true
        }
        return handled
    }

}
