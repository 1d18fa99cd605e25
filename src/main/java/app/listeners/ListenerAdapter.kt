package app.listeners

import android.content.Context
import android.content.Intent
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import app.routing.AnalyticsLogger
import ir.caldenix.R
import ir.caldenix.profile.ui.ProfileEditActivity
import ir.caldenix.profile.ui.ProfileFragment

/**
 * kind was read only by the library branches; the profile screen's menu uses kind 0.
 */
class ListenerAdapter
(val target: Any, val kind: Int) : Toolbar.OnMenuItemClickListener {
    // onUpdate, create, apply, dispatch, invoke and onApplyInsets served library internals merged
    // in by R8 (media3-session, Gson, material's insets); nothing in the app creates those kinds.
    // They stand in ListenerAdapterLibraryBranches.kt, kept out of the build.

    override fun onMenuItemClick(item: MenuItem): Boolean {
        val multip: Boolean
        // Returns true only for the profile edit item, leaving every other item unhandled here.
        if (item.getItemId() == R.id.nav_profile_edit) {
            // ---- Profile edit button clicked analytics ----
            val f = target as ProfileFragment
            // The click is logged before the edit screen is started.
            AnalyticsLogger.logActivityButtonClick(f.activity, "ProfileFragment",
                    "edit_profile")
            val context: Context = f.activity
            context.startActivity(Intent(context, ProfileEditActivity::class.java))
            multip = true
        } else {
            multip = false
        }
        return multip
    }
}
