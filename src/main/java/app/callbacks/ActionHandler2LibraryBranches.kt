package app.callbacks

import analytics.AnalyticsEvents
import common.ListenerRegistry
import player.PlayerContract
import player.TrackSummary

/**
 * The parts of [ActionHandler2] whose targets are library internals that R8 merged into the class
 * (media3-session's remote and legacy session tasks and listener set, Sentry's scope). Nothing in
 * the app posts them and the served libraries hold this code, so the file is kept out of the build
 * (README, "Kept out").
 */

/**
 * Fixes kind to 4 and keeps only items as target; moment is not stored.
 */
internal fun ActionHandler2(moment: AnalyticsEvents.Moment, items: List<*>) = ActionHandler2(items, 4)

internal fun ActionHandler2.run(session: RemoteSession, seq: Int) = when (kind) {
    else -> session.setVideoSurface((target as RemoteController.SurfaceCallback).owner.controllerStub, seq, null)
}

internal fun ActionHandler2.run(caller: SessionCore.Caller) = (target as LegacySessionStub).sessionImpl.playerWrapper.play()

internal fun ActionHandler2.invoke(listener: Any?) {
    when (kind) {
        0 -> (listener as PlayerContract.Listener).onSeekForwardIncrementChanged((target as PlayerSnapshot).seekForwardIncrementMs)
        3 -> (listener as PlayerContract.Listener).onTracksChanged(target as TrackSummary)
        else -> (listener as AnalyticsEvents).javaClass
    }
}

internal fun ActionHandler2.j(scope: io.sentry.L_2) {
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
