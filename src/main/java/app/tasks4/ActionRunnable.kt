/*
 * Runs one deferred action chosen by type, casting target to the class that type expects. Type 1
 * syncs the proxy_retention setting: it compares the stored preference with the current value from
 * target.i(), and when the key is missing or differs it either sends a request through
 * MessengerClient or falls back to a failed task, then attaches a success listener. Type 2 plays
 * challenge audio, and the final branch either captures a new screenshot, reuses the last frame or
 * stops after a debug log.
 */
package app.tasks4

import android.os.Build
import android.os.Bundle
import android.view.View
import com.google.firebase.messaging.FirebaseMessaging
import app.telemetry.DispatchTask
import executor.ProfileCallback
import io.sentry.SentryLevel
import ir.caldenix.content.learning.ui.challenge.ListenSelectCompleteChallengeView
import java.io.IOException
import messaging.ProxyPreferences
import messaging.ProxyRetentionListener
import messaging.ProxySetup
import playback.ListenSelectPlaybackListener
import rpc.MessengerClient
import rpc.Request
import tasks.TaskUtils
import windows.WindowLookup

class ActionRunnable(
    val target: Any,
    val type: Int
) : Runnable {
    override fun run() {
        when (type) {
            0 -> (target as androidx.media3.ui.c_2).o()
            1 -> {
                target as FirebaseMessaging
                val context = target.c
                ProxySetup.prepare(context)

                val enabled = target.i()

                // Below API 29 the sync is skipped and only the final check runs.
                if (Build.VERSION.SDK_INT >= 29) {
                    val mgr = ProxyPreferences.get(context)
                    val exists = mgr.contains("proxy_retention")
                    val stored = mgr.getBoolean("proxy_retention", false)

                    // Example: with no stored key a request is sent even when enabled is false,
                    // while stored true with enabled true sends nothing.
                    if (!exists || stored != enabled) {
                        val repo = target.d.rpc
                        // Lower reported versions get the task from TaskUtils.forFailure with an
                        // IOException named SERVICE_NOT_AVAILABLE instead of a request.
                        val task = if (repo.metadata.versionCode() >= 241_100_000) {
                            val args = Bundle().apply { putBoolean("proxy_retention", enabled) }
                            val entity = MessengerClient.getInstance(repo.context)
                            // The id is read and incremented under the client's lock, so
                            // concurrent senders never share an id.
                            val code = synchronized(entity) { entity.nextId++ }
                            entity.send(Request(code, 4, args))
                        } else {
                            TaskUtils.forFailure(IOException("SERVICE_NOT_AVAILABLE"))
                        }
                        task.addSuccessListener(ProfileCallback(), ProxyRetentionListener(context, enabled))
                    }
                }

                // i() is called again here rather than reusing enabled.
                if (target.i()) target.e()
            }
            2 -> {
                target as ListenSelectCompleteChallengeView
                target.challenge?.callback?.let { callback ->
                    val listener = ListenSelectPlaybackListener(target)
                    val player = target.soundPlayer
                    player.setListener(listener)
                    app.challenge.ChallengeAudio.play(callback, player)
                }
            }
            else -> {
                target as io.sentry.android.replay.A_2
                // Without a recorder the branch returns at once.
                val recorder = target.v ?: return
                if (!recorder.A.get()) {
                    recorder.d.logger.f(SentryLevel.DEBUG, "ScreenshotRecorder is paused, not capturing screenshot")
                    return
                }
                if (recorder.z.get() || !recorder.B.get()) {
                    val root = recorder.t?.get() as View?
                    if (root == null || root.width <= 0 || root.height <= 0 || !root.isShown) {
                        recorder.d.logger.f(SentryLevel.DEBUG, "Root view is invalid, not capturing screenshot")
                        return
                    }
                    val window = WindowLookup.findWindow(root)
                    if (window == null) {
                        recorder.d.logger.f(SentryLevel.DEBUG, "Window is invalid, not capturing screenshot")
                        return
                    }
                    // The capture itself is posted as a type 3 DispatchTask instead of running
                    // here.
                    val task = DispatchTask(recorder, window, root, 3)
                    recorder.g.a.post(task)
                } else {
                    recorder.d.logger.f(SentryLevel.DEBUG, "Content hasn't changed, repeating last known frame")
                    recorder.s.s(recorder.w)
                }
            }
        }
    }
}
