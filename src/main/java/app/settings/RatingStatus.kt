package app.settings

/** Where the user stands on rating the app; stored by ordinal under [PreferenceKey.RATING_APP]. */
enum class RatingStatus {
    NOT_RATED,
    NEEDED,
    NEVER,
    RATED,
}
