/*
 * A Runnable that, by kind, either computes a connection result and hands it to a waiting thread,
 * or forwards a load-canceled event. In kind 0 the result goes into the AtomicReference before the
 * ConditionVariable opens. That way a thread blocked on the condition finds the value already set
 * when it wakes.
 */
package app.callbacks

import android.util.Pair
import androidx.media3.common.util.ConditionVariable
import exo.SourceList
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSource
import java.util.ArrayList
import java.util.HashSet
import java.util.concurrent.atomic.AtomicReference

class RunnableTask(
    @JvmField val owner: Any?,
    @JvmField val payload: Any?,
    @JvmField val runnable: Any?,
    @JvmField val state: Any?,
    @JvmField val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {

            0 -> {
                val playbackService = (owner as LegacySessionStub).impl.service
                val defaultResult = MediaSession.ConnectionResult(
                    MediaSession.ConnectionResult.DEFAULT_SESSION_COMMANDS,
                    MediaSession.ConnectionResult.DEFAULT_PLAYER_COMMANDS
                )
                // The service's custom buttons extend the default session commands
                val sessionCommandsBuilder = HashSet(MediaSession.ConnectionResult.DEFAULT_SESSION_COMMANDS.commands)
                @Suppress("UNCHECKED_CAST")
                for (button in playbackService.customButtons as ArrayList<CommandButton>) {
                    val command = button.sessionCommand
                    if (command != null) {
                        sessionCommandsBuilder.add(command)
                    }
                }
                val sessionCommands = SessionCommands(sessionCommandsBuilder)
                // Player commands stay at their defaults; only the session commands differ from
                // the default result.
                val availablePlayerCommands = MediaSession.ConnectionResult(sessionCommands, defaultResult.playerCommands)
                // The reference must be set before open; opening first could let the waiter read
                // the reference before the result is stored.
                @Suppress("UNCHECKED_CAST")
                (payload as AtomicReference<Any?>).set(availablePlayerCommands)
                (state as ConditionVariable).open()
            }

            else -> {
                val eventListener = (owner as SourceList.EventForwarder).sourceList.eventListener
                // The pair holds the window index first and the period id second, matching the
                // leading parameters of onLoadCanceled.
                val args = payload as Pair<*, *>
                eventListener.onLoadCanceled(
                    args.first as Int,
                    args.second as MediaSource.PeriodId,
                    runnable as LoadEventInfo,
                    state as MediaLoadData
                )
            }
        }
    }
}
