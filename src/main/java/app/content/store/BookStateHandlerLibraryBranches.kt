package app.content.store

/**
 * The kind of [BookStateHandler] whose target is a library internal that R8 merged into the class
 * (a handler removing a posted callback when given a Throwable). Nothing in the app builds this
 * kind and the served library holds this code, so the file is kept out of the build.
 */
internal fun BookStateHandler.invokeLibraryBranch(o1: Any?): Any? {
    // The cast makes a non-Throwable argument throw before the callback is removed.
    o1 as Throwable
    (owner as ke.d_2).g.removeCallbacks(extra as W4.h0_2)
    return Unit
}
