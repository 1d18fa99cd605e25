package app.listeners

import android.app.PendingIntent
import android.os.RemoteException
import android.view.View
import app.insets.InsetsListener
import app.insets.InsetsSnapshot
import app.media.ListenerRegistry
import app.media.Players
import app.media.ValueConsumer
import app.playback.PlaybackListener
import app.playback.PlaybackState
import app.player.PlayerHandle
import app.session.ControllerImpl
import app.session.ControllerStub
import app.session.LegacyStub
import app.session.PlayerWrapper
import app.session.SessionImpl
import app.session.SessionPlayerState
import app.session.SessionStub
import app.tasks.PendingTask
import app.tasks.TaskDoneListener
import app.transport.SyncGuard
import app.transport.scheduling.TransportStartup
import com.google.android.material.search.SearchView

/**
 * The methods of [CallbackAdapter4] whose targets are library internals that R8 merged into the
 * class (a media3 session and its controller, material's SearchView insets, the datatransport
 * scheduler, a player's completion signal). Nothing in the app hands these targets to the class
 * and the served libraries hold this code, so the file is kept out of the build (README, "Kept out").
 */
internal fun CallbackAdapter4.accept(value: Any?) {
    (value as PlayerWrapper).addListener(target as PlaybackListener)
}

@Throws(RemoteException::class)
internal fun CallbackAdapter4.dispatch(controller: ControllerStub, seq: Int) {
    controller.send((target as SessionStub.ControllerHandle).owner.token, seq, null)
}

@Throws(RemoteException::class)
internal fun CallbackAdapter4.deliver(listener: ControllerImpl.Listener, seq: Int) {
    listener.onSessionActivity(seq, target as PendingIntent)
}

internal fun CallbackAdapter4.onApplyInsets(view: View, insets: InsetsSnapshot): InsetsSnapshot {
    SearchView.e(target as SearchView, insets)
    return insets
}

internal fun CallbackAdapter4.execute(): Any? {
    val startup = target as TransportStartup
    // Each active target is scheduled once, and an empty list schedules nothing.
    for (transportTarget in startup.store.activeTargets()) {
        startup.scheduler.schedule(transportTarget, 1)
    }
    return null
}

internal fun CallbackAdapter4.handle(command: ControllerImpl.Command) {
    val session = (target as LegacyStub).session
    // The command is dropped when the session is not ready. When the player already has
    // commands, they are flushed and this command is not run in this call.
    if (session.isReady()) {
        val player = session.player
        if (player.commandCount() == 0) {
            session.runCommand(command, player)
        } else {
            Players.flush(player)
        }
    }
}

internal fun CallbackAdapter4.onDone(task: PendingTask) {
    (target as PlayerHandle.Completion).signal.complete(null)
}

internal fun CallbackAdapter4.invoke(value: Any?) {
    (value as PlaybackState.Listener).onChanged((target as SessionPlayerState).state.value)
}
