package app.ui2

/**
 * A deferred action of a screen, picked by kind. Kind 0: the screen asks for a signed-in account
 * when it needs one (posted once the screen is created).
 */
class ActionRunnable(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as RootActivity).requestAuthToken()
        }
    }
}
