package app.ui.actions

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.ListenerSet
import androidx.media3.common.util.Log
import J1.B0_2
import J1.F2_2
import J1.a1_2
import J1.o0_2
import J1.t2_2
import J1.v1_2
import J1.w0_2
import android.os.RemoteException
import io.sentry.ScopeCallback
import io.sentry.L_2
import io.sentry.android.replay.capture.z_2

/**
 * The methods of [ResultCallbackHandler] whose targets are library internals that R8 merged into
 * the class (media3's listener set, controller and session connection, Sentry's replay scope).
 * Nothing in the app posts them and the served libraries hold this code, so the file is kept out
 * of the build (README, "Kept out").
 */

/**
 * dispatcher is ignored. The error is stored with kind 5, so invoke routes it to the else
 * branch.
 */
internal fun ResultCallbackHandler(dispatcher: M0.b_2.a_2, error: PlaybackException) = ResultCallbackHandler(error, 5)

internal fun ResultCallbackHandler.g(command: a1_2.c_2) {
    val player = (target as v1_2).g.p
    if (player != null && player.k0(1)) {
        player.e()
    }
}

internal fun ResultCallbackHandler.invoke(listener: Any) {
    when (kind) {
        1 -> (listener as Player.c_2).J((target as t2_2).E)
        2 -> (listener as Player.c_2).J((target as w0_2.d_2).a.E)
        else -> (listener as M0.b_2).c(target as PlaybackException)
    }
}

internal fun ResultCallbackHandler.j(scope: L_2) {
    val strategy: io.sentry.android.replay.capture.a_2 = target as z_2
    scope.c(strategy.g())
    // Only the part after the last dot is kept, so a.b.MainActivity becomes MainActivity. A
    // null screen stays null.
    val screen = scope.v()?.substringAfterLast('.')
    val delegate = strategy.m
    // getAndSet swaps atomically, so a notification is built only when the screen name
    // actually changes.
    val previous = delegate.a.getAndSet(screen)
    if (previous != screen) {
        val notify = io.sentry.android.replay.capture.n_2(previous, screen, delegate.c)
        val owner = delegate.b
        // the change is delivered off the main thread
        if (owner.a.mainThreadChecker.a()) {
            val executor = io.sentry.android.replay.capture.a_2.m(owner)
            E1.f_2.e(
                executor, owner.a, "CaptureStrategy.runInBackground",
                io.sentry.android.replay.capture.m_2(notify, 0)
            )
        } else {
            notify.invoke()
        }
    }
}

internal fun ResultCallbackHandler.k(controller: o0_2) {
    // A repeated connection result is logged and ends in q0().c(). The fields set by the first
    // result are left as they are.
    if (controller.x != null) {
        Log.c("MCImplBase", "Cannot be notified about the connection result many times. Probably a bug or malicious app.")
        controller.q0().c()
    } else {
        val state = target as J1.g_2
        controller.x = state.g
        controller.p = state.s
        controller.q = state.t
        controller.r = state.u
        // commands is computed once and used for both controller.s and controller.o.
        val commands = o0_2.k0(state.t, state.u)
        controller.s = commands
        controller.o = o0_2.p0(state.x, commands, controller.p)
        controller.n = state.w
        try {
            // linkToDeath throws RemoteException if the remote binder is already dead. That
            // ends the connection before the success call.
            state.g.asBinder().linkToDeath(controller.g, 0)
        } catch (e: RemoteException) {
            controller.q0().c()
            return
        }
        val token = controller.e
        F2_2(token.a.c(), state.a, state.d, token.a.w(), state.g, state.v)
        controller.q0().b()
    }
}
