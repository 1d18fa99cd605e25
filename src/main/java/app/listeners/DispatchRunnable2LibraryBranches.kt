package app.listeners

import app.popup.PopupController
import app.session.SessionImpl
import app.textfield.icon.TextFieldIconHolder

/**
 * The branches of [DispatchRunnable2] whose targets are library internals that R8 merged into the
 * class (a media session, androidx.fragment, Sentry, a popup and the material text field's icon).
 * Nothing in the app posts these ids and the served libraries hold this code, so the file is kept
 * out of the build (README, "Kept out").
 */
internal fun DispatchRunnable2.runLibraryBranch() {
    when (id) {
        1 -> {
            val session = target as SessionImpl
            val pendingCommand = session.pendingCommand
            if (pendingCommand != null) {
                session.player.execute(pendingCommand)
            }
        }
        2 -> {
            (target as PopupController).show()
        }
        3 -> {
            val fragment = target as androidx.fragment.app.l_2
            val state = fragment.r
            fragment.e0.t.b(state)
            // The field is cleared after being passed on, so a later run passes null instead
            // of the same value again.
            fragment.r = null
        }
        5 -> {
            (target as io.sentry.android.core.c_2).a.a.e()
        }
        7 -> {
            (target as TextFieldIconHolder).setFocused(true)
        }
    }
}
