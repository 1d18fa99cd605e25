package app.callbacks

import android.content.Context
import android.content.Intent
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar

import util.result.LoadState
import com.google.android.gms.tasks.OnFailureListener
import common.ListenerRegistry
import engine.PlaybackSnapshot
import player.PlayerContract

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
) : ListenerRegistry.Event, LegacySessionStub.ControllerTask, OnFailureListener, Toolbar.h_2, io.sentry.I0_2.a_2 {

    override fun a(current: io.sentry.E0_2) {
        when (kind) {
            else -> {
                // The current value is ignored; target always receives a new instance.
                val fresh = io.sentry.E0_2()
                (target as io.sentry.L_2).C(fresh)
            }
        }
    }

    override fun run(caller: SessionCore.Caller) = (target as LegacySessionStub).sessionImpl.playerWrapper.stop()

    override fun invoke(listener: Any?) {
        val playerListener = listener as PlayerContract.Listener
        when (kind) {
            0 -> playerListener.onAvailableCommandsChanged((target as RemoteController).availableCommands)
            1 -> playerListener.onIsPlayingChanged((target as LegacyController.PlayerState).playerInfo.isPlaying)
            else -> playerListener.onPlaybackSuppressionReasonChanged((target as PlaybackSnapshot).playbackSuppressionReason)
        }
    }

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
            val requestCode = BooksActivity.REQUEST_CODE
            val activity: Context = (target as VitrineFragment).activity
            // The "page" extra tells the books screen to open on SEARCH.
            activity.startActivity(Intent(activity, BooksActivity::class.java).putExtra("page", BooksActivity.Navigation.Page.SEARCH))
            handled = true
        } else {
            handled = false
        }
        return handled
    }
}
