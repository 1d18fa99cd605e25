package app.ui.actions

import androidx.media3.common.Player
import androidx.media3.common.util.Util
import androidx.media3.common.util.ListenerSet
import J1.a1_2
import J1.v1_2
import J1.w0_2
import java.util.concurrent.ScheduledFuture

/**
 * The methods of [MenuActionHandler] whose targets are library internals that R8 merged into the
 * class (media3's listener set and player commands, a futures callback). Nothing in the app posts
 * them and the served library holds this code, so the file is kept out of the build (README,
 * "Kept out").
 */

internal fun MenuActionHandler.invoke(listener: Any) {
    (listener as Player.c_2).C((owner as w0_2.d_2).a.C)
}

internal fun MenuActionHandler.g(command: a1_2.c_2) {
    val player = (owner as v1_2).g.p
    // When this condition fails, including when the player is null, the player goes to Util.F
    // instead.
    if (player != null && player.v() && player.j() != 1 && player.j() != 4) {
        if (player.k0(1)) {
            player.e()
        }
    } else {
        Util.F(player)
    }
}

internal fun MenuActionHandler.h(task: F5.i_2) {
    (owner as ScheduledFuture<*>).cancel(false)
}
