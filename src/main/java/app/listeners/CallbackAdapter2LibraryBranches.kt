package app.listeners

import app.animation.SlideAnimator
import com.google.common.util.concurrent.Futures
import app.databinding.PanelBinding
import app.json.ObjectFactory
import app.json.error.JsonException
import app.media.common.EventFlags
import app.media.common.PlaybackParams
import app.media.common.PlayerApi
import app.media.common.PlayerInfo
import app.media.session.ControllerRegistry
import androidx.media3.session.SessionResult
import app.media.session.SessionStub
import app.media.util.ListenerList
import app.widget.ActionRow
import io.sentry.L1_2
import io.sentry.O1_2
import io.sentry.Q1_2

/**
 * The methods of [CallbackAdapter2] whose targets are library internals that R8 merged into the
 * class (media3-session's listener list and session task, Sentry's client, Gson's object
 * constructor). Nothing in the app posts them and the served libraries hold this code, so the file
 * is kept out of the build (README, "Kept out").
 */

/**
 * playerInfo is not kept; only the session becomes the target.
 */
internal fun CallbackAdapter2(session: SessionStub, playerInfo: PlayerInfo?) = CallbackAdapter2(session)

internal fun CallbackAdapter2.b(event: O1_2) {
    val client = target as L1_2
    val listener = client.q
    if (listener != null) {
        listener.a(event)
    }
    val pending = client.f
    val state = client.r
    // When state.e is set, r() runs unless state.d is true and C() returns false. Otherwise
    // v() runs only when pending.a is set.
    if (state.e != null) {
        if (!state.d || client.C()) {
            client.r()
        }
    } else if (pending.a) {
        client.v(pending.b, null)
    }
}

internal fun CallbackAdapter2.onFinished(listener: Any?, flags: EventFlags) {
    (listener as PlayerApi.Listener).onEvents(PlayerApi.Events(flags))
}

internal fun CallbackAdapter2.run(info: ControllerRegistry.Info) {
    val session = (target as SessionStub).session
    // Nothing happens when the player has no current media item.
    if (session.player.currentMediaItem() != null) {
        session.callback!!
        Futures.immediate(SessionResult(-6))
    }
}

internal fun CallbackAdapter2.invoke(listener: Any?) {
    (listener as PlayerApi.Listener).onParametersChanged(target as PlaybackParams)
}

/**
 * Always throws; target must be the String used as the exception message.
 */
internal fun CallbackAdapter2.create(): Any? {
    throw JsonException(target as String)
}
