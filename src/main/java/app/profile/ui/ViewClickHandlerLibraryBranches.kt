package app.profile.ui

/**
 * The kinds of [ViewClickHandler] whose target is a library internal that R8 merged into the
 * class (media3-ui's player control view, the gallelio reader's settings sheet). Nothing in the
 * app builds these kinds and the libraries hold this code, so the file is kept out of the build
 * (README, "Kept out").
 */
internal fun viewClickHandlerLibraryBranch(target: Any, kind: Int) {
    when (kind) {
        1 -> androidx.media3.ui.c_2.a(target as androidx.media3.ui.c_2)
        5 -> (target as com.gallelio.view.a_2).u0()
    }
}
