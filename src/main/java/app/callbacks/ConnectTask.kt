/*
 * A Runnable that carries four untyped slots plus a kind and dispatches on kind in run. Kind 0
 * finishes a pending controller connection to a session, kind 1 runs a queued player task unless
 * the session has been released, and other kinds forward a load-started event to a source
 * listener. The typed constructor fixes kind 1. The general constructor takes its values in
 * source, target, host, extra order, which differs from the field order, so callers must match it.
 */
package app.callbacks

import android.os.RemoteException
import androidx.media3.common.util.Assertions
import common.util.Logger
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import source.SourceEventListener
import java.util.ArrayList
import java.util.HashSet

class ConnectTask : Runnable {
    @JvmField val kind: Int
    @JvmField val host: Any?
    @JvmField val source: Any?
    @JvmField val target: Any?
    @JvmField val extra: Any?

    constructor(
        impl: SessionImpl,
        task: SessionStub.PlayerTask,
        controller: MediaSession.ControllerInfo,
        args: List<*>
    ) {
        kind = 1
        host = impl
        source = task
        target = controller
        extra = args
    }

    /**
     * Maps arg0 to source, arg1 to target, arg2 to host and arg3 to extra; swapped arguments fail
     * only later, as a ClassCastException inside run.
     */
    constructor(arg0: Any?, arg1: Any?, arg2: Any?, arg3: Any?, kind: Int) {
        this.kind = kind
        source = arg0
        target = arg1
        host = arg2
        extra = arg3
    }

    override fun run() {
        when (kind) {
            0 -> {
                val controller = target as MediaSession.ControllerInfo
                val impl = host as SessionImpl
                val session = impl.session
                val playbackService = impl.service
                val caller = extra as ControllerCallbackBinder
                val stub = source as SessionStub
                val controllers = stub.controllers
                // Stays false until onConnected succeeds; the finally block relies on it to send
                // onDisconnected after an early return, a thrown exception or a failed remote
                // call.
                var connected = false
                try {
                    // The controller leaves the pending set first, so it does not stay pending
                    // even when the session turns out to be released.
                    stub.pendingControllers.remove(controller)
                    if (impl.isReleased()) {
                        return
                    }
                    val callback = Assertions.checkStateNotNull<SessionStub.Callback>(
                        controller.callback as SessionStub.Callback?
                    )
                    val iBinder = callback.binder.asBinder()
                    val defaultResult = MediaSession.ConnectionResult(
                        MediaSession.ConnectionResult.DEFAULT_SESSION_COMMANDS,
                        MediaSession.ConnectionResult.DEFAULT_PLAYER_COMMANDS
                    )
                    // Starts from the default session commands and adds the command of each custom
                    // button that has one. With two buttons of which only one has a command, the
                    // set grows by at most one, since duplicates collapse.
                    val sessionCommandsBuilder = HashSet(MediaSession.ConnectionResult.DEFAULT_SESSION_COMMANDS.commands)
                    @Suppress("UNCHECKED_CAST")
                    for (button in playbackService.customButtons as ArrayList<CommandButton>) {
                        val command = button.sessionCommand
                        if (command != null) {
                            sessionCommandsBuilder.add(command)
                        }
                    }
                    val sessionCommands = SessionCommands(sessionCommandsBuilder)
                    val playerCommands = defaultResult.playerCommands
                    // A repeated request is only logged; add is still called with the new binder
                    // and commands.
                    if (controllers.contains(controller)) {
                        Logger.warn("MediaSessionStub", "Controller $controller has sent connection request multiple times")
                    }
                    controllers.add(iBinder, controller, sessionCommands, playerCommands)
                    val sequence = Assertions.checkStateNotNull<SequenceCounter>(controllers.sequenceFor(controller))
                    val player = impl.player
                    val playerInfo = stub.createPlayerInfo(player.currentInfo())
                    val connectionState = ConnectionState(
                        1001001300,
                        2,
                        stub,
                        impl.sessionActivity,
                        impl.customLayout,
                        sessionCommands,
                        playerCommands,
                        player.availableCommands(),
                        impl.legacy.compat.extras,
                        playerInfo
                    )
                    // A second release check after the connection state is built; returning here
                    // still leads to onDisconnected in finally.
                    if (impl.isReleased()) {
                        return
                    }
                    // A RemoteException from onConnected is swallowed and leaves connected false,
                    // which makes finally send onDisconnected.
                    try {
                        caller.onConnected(sequence.next(), connectionState.toBundle())
                        connected = true
                    } catch (_: RemoteException) {
                    }
                    playbackService.onControllerConnected(session, controller)
                } finally {
                    if (!connected) {
                        try {
                            caller.onDisconnected()
                        } catch (_: RemoteException) {
                        }
                    }
                }
            }
            1 -> {
                val impl = host as SessionImpl
                // A released session drops the task without running it.
                if (!impl.isReleased()) {
                    val player = impl.player
                    (source as SessionStub.PlayerTask).run(player, target as MediaSession.ControllerInfo, extra as List<*>)
                }
            }
            else -> {
                // The dispatcher supplies the window index and period id, host carries the load
                // info and extra the media data for the load-started event.
                val dispatcher = source as SourceEventListener.Dispatcher
                val windowIndex = dispatcher.windowIndex
                val loadEventInfo = host as LoadEventInfo
                val mediaLoadData = extra as MediaLoadData
                (target as SourceEventListener).onLoadStarted(windowIndex, dispatcher.periodId, loadEventInfo, mediaLoadData)
            }
        }
    }
}
