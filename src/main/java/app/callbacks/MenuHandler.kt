package app.callbacks

import android.content.Context
import android.content.Intent
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar

import ir.caldenix.profile.ui.ProfileLoader.LoadState
import com.google.android.gms.tasks.OnFailureListener

import ir.caldenix.R
import ir.caldenix.profile.ui.ProfileLoader
import ir.caldenix.reader.ui.BooksActivity
import ir.caldenix.reader.ui.VitrineFragment

/**
 * kind picks the branch; target must match the type that branch casts to, or the call throws
 * ClassCastException.
 */
class MenuHandler(
    val target: Any?,
    // Selects which of the merged callbacks this instance performs.
    val kind: Int,
) : OnFailureListener, Toolbar.OnMenuItemClickListener {
    // a, run and invoke served Sentry and media3-session internals merged in by R8; they stand in
    // MenuHandlerLibraryBranches.kt, kept out of the build.

    override fun onFailure(e: Exception) {
        when (kind) {
            else -> {
                // Any failure resets the load state to NONE.
                val state = LoadState.NONE
                (target as ProfileLoader).loadState = state
            }
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        val handled: Boolean
        // Only the search item is handled; every other item returns false.
        if (item.itemId == R.id.action_search) {
            val activity: Context = (target as VitrineFragment).requireActivity()
            // The "page" extra tells the books screen to open on SEARCH.
            activity.startActivity(Intent(activity, BooksActivity::class.java).putExtra("page", BooksActivity.Launcher.Page.SEARCH))
            handled = true
        } else {
            handled = false
        }
        return handled
    }
}
