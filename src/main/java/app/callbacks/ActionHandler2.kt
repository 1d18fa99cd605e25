package app.callbacks

import io.sentry.ScopeCallback
import android.os.Bundle

import analytics.AnalyticsEvents
import common.ListenerRegistry
import player.PlayerContract
import player.TrackSummary

import ir.caldenix.profile.ui.ProfileEditActivity

/**
 * One object serves several single-method callbacks; kind picks the branch, and target is cast to
 * whatever that branch expects, so a kind paired with the wrong target fails with
 * ClassCastException when called.
 */
class ActionHandler2 : ListenerRegistry.Event, RemoteController.RemoteTask, LegacySessionStub.ControllerTask,
    androidx.fragment.app.N, ScopeCallback {
    // Selects which of the merged callbacks this instance performs.
    val kind: Int
    val target: Any?

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Fixes kind to 4 and keeps only items as target; moment is not stored.
     */
    constructor(moment: AnalyticsEvents.Moment, items: List<*>) {
        kind = 4
        target = items
    }

    override fun a(bundle: Bundle?, key: String?) {
        when (kind) {
            else -> {
                val requestCode = ProfileEditActivity.REQUEST_CODE
                (target as ProfileEditActivity).finish()
            }
        }
    }

    override fun run(session: RemoteSession, seq: Int) = when (kind) {
        else -> session.setVideoSurface((target as RemoteController.SurfaceCallback).owner.controllerStub, seq, null)
    }

    override fun run(caller: SessionCore.Caller) = (target as LegacySessionStub).sessionImpl.playerWrapper.play()

    override fun invoke(listener: Any?) {
        when (kind) {
            0 -> (listener as PlayerContract.Listener).onSeekForwardIncrementChanged((target as PlayerSnapshot).seekForwardIncrementMs)
            3 -> (listener as PlayerContract.Listener).onTracksChanged(target as TrackSummary)
            else -> (listener as AnalyticsEvents).javaClass
        }
    }

    override fun j(scope: io.sentry.L_2) {
        when (kind) {
            6 -> {
                val screenRef = target as kotlin.jvm.internal.B_2
                // Keeps only the text after the last '.', e.g. "a.b.HomeScreen" gives
                // "HomeScreen"; a value with no '.' is kept whole, and null stays null.
                screenRef.a = scope.v()?.substringAfterLast('.')
            }

            else -> {
                val strategy = target as io.sentry.android.replay.capture.s_2
                scope.c(strategy.g())
            }
        }
    }
}
