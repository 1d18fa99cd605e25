/*
 * Runs one deferred action chosen by type on target, and each branch casts target to the class
 * that type expects, so the pair must match or run throws ClassCastException. The branches launch
 * a coroutine, end a slow intent task, configure a feedback sheet's behavior, play challenge audio
 * or rewrite a reflected view list, and every type above 6 goes to AudioRecordView.
 */
package app.callbacks

import io.sentry.android.core.SentryLogcatAdapter
import android.util.Log
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.hamrayan.voicerecorder.AudioRecordView
import ir.caldenix.content.learning.ui.FeedbackBottomSheet
import ir.caldenix.content.learning.ui.challenge.ListenTypeCompleteChallengeView
import java.lang.reflect.Field
import java.util.ArrayList
import messaging.IntentServiceConnection
import playback.ListenTypePlaybackListener

class DispatchRunnable(
    val target: Any,
    val type: Int
) : Runnable {
    override fun run() {
        when (type) {
            0 -> (target as CoroutineLauncher).launch()
            1 -> {
                target as IntentServiceConnection.IntentTask
                // The timeout is logged first, then the task's completion is finished with null as
                // its result.
                SentryLogcatAdapter.d("FirebaseMessaging", "Service took too long to process intent: " + target.intent.action + " finishing.")
                target.completion.complete(null)
            }
            2 -> {
                val sheet = target as FeedbackBottomSheet
                // from throws unless the sheet's layout params are CoordinatorLayout params
                // holding a BottomSheetBehavior.
                val behavior = BottomSheetBehavior.from(sheet)
                behavior.H(false)
                behavior.X = true
                behavior.J(3)
                behavior.w(FeedbackBottomSheet.SheetStateCallback())
                // The behavior is stored on the sheet only after all settings and the state
                // callback are applied.
                sheet.sheetBehavior = behavior
            }
            3 -> {
                val view = target as ListenTypeCompleteChallengeView
                val callback = view.challenge?.callback
                // Without a callback nothing is played and the player keeps its previous listener.
                if (callback != null) {
                    val listener = ListenTypePlaybackListener(view)
                    val player = view.playerController
                    player.setListener(listener)
                    app.challenge.ChallengeAudio.play(callback, player)
                }
            }
            4 -> {
                val spy = target as io.sentry.android.replay.p_2
                if (!spy.a.get()) {
                    val getDecorView = io.sentry.android.replay.o_2(spy)
                    // Swaps the window manager's list of root views through reflection.
                    try {
                        val decorView = (io.sentry.android.replay.z_2.b_5 as Lazy<*>).value
                        // If either lazy value is null, the list is left as it is.
                        if (decorView != null) {
                            val knownViews = (io.sentry.android.replay.z_2.c_4 as Lazy<*>).value as Field?
                            if (knownViews != null) {
                                @Suppress("UNCHECKED_CAST")
                                val oldArray = knownViews[decorView] as ArrayList<View>
                                // The current list goes through the function, and its result is
                                // written back into the same field.
                                knownViews[decorView] = getDecorView.invoke(oldArray)
                            }
                        }
                    } catch (e: Throwable) {
                        // Any Throwable from the reflection steps is logged as a warning and not
                        // rethrown, so this branch never throws.
                        Log.w("WindowManagerSpy", e)
                    }
                }
            }
            5 -> (target as SwipeRefreshLayout).f()
            6 -> (target as Toolbar).o()
            else -> AudioRecordView.handleDelayedRun(target as AudioRecordView)
        }
    }
}
