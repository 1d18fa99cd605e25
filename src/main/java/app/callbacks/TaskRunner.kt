/*
 * Runs one of five posted jobs chosen by kind, reading its inputs from target and extra. The jobs
 * are: installing a new player on a session, forwarding a stream error, running a task and then
 * signalling completion, swapping a GL host's surface, or stopping a work item through the
 * launcher's processor.
 */
package app.callbacks

import android.graphics.SurfaceTexture
import android.os.RemoteException
import android.view.Surface

import common.MediaLog
import signals.CompletionSignal
import spherical.GlSurfaceHost
import streaming.StreamSource
import workmodel.WorkId
import workrunner.WorkLauncher

class TaskRunner(
    // Selects which of the merged callbacks this instance performs.
    val kind: Int,
    val target: Any?,
    val extra: Any?,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val impl = target as SessionImpl
                val stub = impl.legacyStub
                val player = extra as WrappedPlayer
                // Wires the player into the session and attaches its listener first. It then
                // notifies the legacy callback, marks the compat session active and notifies its
                // listeners, and only then copies the player's info and available commands into
                // the session.
                impl.playerWrapper = player
                player.extras = impl.playerExtras
                val playerListener = SessionImpl.PlayerListener(impl, player)
                player.addListener(playerListener)
                impl.playerListener = playerListener
                // A RemoteException from the legacy callback is logged and does not stop the
                // remaining setup.
                try {
                    stub.sessionCallback.onPlayerChanged(0, player)
                } catch (e: RemoteException) {
                    MediaLog.error("MSImplBase", "Exception in using media1 API", e)
                }
                val sessionCompat = stub.sessionCompat
                sessionCompat.a.a.setActive(true)
                sessionCompat.c.forEach { activeListener -> activeListener.a() }
                impl.playerInfo = player.createPlayerInfo()
                impl.updateAvailableCommands(player.getAvailableCommands())
            }

            1 -> {
                (target as StreamSource).listener?.onError(extra as IllegalStateException?)
            }

            2 -> {
                val task = target as Runnable
                val signal = extra as CompletionSignal
                try {
                    task.run()
                } finally {
                    signal.signal()
                }
            }

            3 -> {
                val host = target as GlSurfaceHost
                val oldTexture = host.surfaceTexture
                val oldSurface = host.surface
                val texture = extra as SurfaceTexture
                // Listeners receive the new Surface before the previous texture and surface are
                // released. On the first swap both previous values are null, so nothing is
                // released.
                val surface = Surface(texture)
                host.surfaceTexture = texture
                host.surface = surface
                host.listeners.forEach {
                    it.onSurfaceChanged(surface)
                }
                oldTexture?.release()
                oldSurface?.release()
            }

            else -> {
                val launcher = target as WorkLauncher
                val workId = extra as WorkId
                launcher.processor.stopWork(workId, 3)
            }
        }
    }

}
