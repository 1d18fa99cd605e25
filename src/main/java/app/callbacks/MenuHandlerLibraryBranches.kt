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
 * The methods of [MenuHandler] whose targets are library internals that R8 merged into the class
 * (Sentry's scope, media3-session's legacy session task and listener set). Nothing in the app
 * posts them and the served libraries hold this code, so the file is kept out of the build (README,
 * "Kept out").
 */

internal fun MenuHandler.a(current: io.sentry.E0_2) {
    when (kind) {
        else -> {
            // The current value is ignored; target always receives a new instance.
            val fresh = io.sentry.E0_2()
            (target as io.sentry.L_2).C(fresh)
        }
    }
}

internal fun MenuHandler.run(caller: SessionCore.Caller) = (target as LegacySessionStub).sessionImpl.playerWrapper.stop()

internal fun MenuHandler.invoke(listener: Any?) {
    val playerListener = listener as PlayerContract.Listener
    when (kind) {
        0 -> playerListener.onAvailableCommandsChanged((target as RemoteController).availableCommands)
        1 -> playerListener.onIsPlayingChanged((target as LegacyController.PlayerState).playerInfo.isPlaying)
        else -> playerListener.onPlaybackSuppressionReasonChanged((target as PlaybackSnapshot).playbackSuppressionReason)
    }
}
