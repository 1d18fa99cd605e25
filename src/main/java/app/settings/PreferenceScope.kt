package app.settings

/** Whose data a preference is: the signed-in user's (cleared on sign-out) or the app's. */
enum class PreferenceScope {
    APP,
    USER,
}
