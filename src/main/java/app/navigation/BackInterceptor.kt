package app.navigation

/** A fragment that handles the back press itself; true when it used the press. */
interface BackInterceptor {
    fun handleBackPress(): Boolean
}
