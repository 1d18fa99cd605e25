/*
 * Adapts one target to four callback interfaces: placement-test results, player listener events,
 * OneSignal subscription changes and Firebase task success. Every method except invoke ignores
 * kind. In invoke, kind 0 forwards track-selection parameters from a PlayerSnapshot, and any other
 * kind forwards playback state and playWhenReady from a PlaybackSnapshot.
 */
package app.callbacks

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.messaging.FirebaseMessaging
import com.onesignal.OSSubscriptionObserver
import com.onesignal.OSSubscriptionStateChanges

import common.ListenerRegistry
import engine.PlaybackSnapshot
import ir.caldenix.placementtest.ui.PlacementTestScreen
import logging.AppLog
import messaging.TopicSyncer
import placement.TestResult
import player.PlayerContract
import push.PushRegistrar
import session.UserSession

class ObserverAdapter(
    val target: Any?,
    // Selects which of the merged callbacks this instance performs.
    val kind: Int,
) : ListenerRegistry.Event, androidx.activity.result.b_2, OSSubscriptionObserver, OnSuccessListener<Any?> {

    override fun a(result: Any?) {
        when (kind) {
            else -> {
                // A null result is ignored, so the screen is told a result is ready only when one
                // actually arrived.
                if ((result as TestResult?) != null) {
                    (target as PlacementTestScreen).onResultReady()
                }
            }
        }
    }

    override fun invoke(listener: Any?) {
        val currentKind = kind
        val playerListener = listener as PlayerContract.Listener
        when (currentKind) {
            0 -> playerListener.onTrackSelectionParametersChanged((target as PlayerSnapshot).trackSelectionParameters)
            else -> {
                val snapshot = target as PlaybackSnapshot
                val playWhenReady = snapshot.playWhenReady
                playerListener.onPlayerStateChanged(snapshot.playbackState, playWhenReady)
            }
        }
    }

    /**
     * Acts only when the new subscription state and its user id are both non-null; otherwise
     * nothing is logged or registered.
     */
    override fun onOSSubscriptionChanged(stateChanges: OSSubscriptionStateChanges) {
        stateChanges.getTo()?.getUserId()
            ?.let { userId ->
                AppLog.log(PushRegistrar.TAG, "OneSignal userId changed to: $userId. Attempting to register.")
                val userKey = (target as UserSession).userKey()
                // Records the OneSignal id under the session's user key first, then asks
                // PushRegistrar to register.
                PushRegistrar.registrations.put(userKey, userId)
                PushRegistrar.register()
            }
    }

    override fun onSuccess(result: Any?) {
        when (kind) {
            else -> {
                val firebaseMessaging = target as FirebaseMessaging
                val syncer = result as TopicSyncer
                // Starts a sync with zero delay only when firebaseMessaging.g.b() holds, the store
                // has a pending operation, and the syncer is not already syncing. The syncing flag
                // is read under the syncer's lock, but syncAfter is called after that lock is
                // released.
                if (firebaseMessaging.g.b() && syncer.store.nextOperation() != null) {
                    synchronized(syncer) { syncer.syncing }.takeUnless { it }
                        ?.let { syncer.syncAfter(0L) }
                }
            }
        }
    }
}
