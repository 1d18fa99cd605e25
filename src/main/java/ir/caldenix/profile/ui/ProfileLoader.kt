package ir.caldenix.profile.ui

/**
 * Holds where the profile load stands; MenuHandler resets it to NONE when the load fails.
 */
class ProfileLoader {
    var loadState: LoadState = LoadState.NONE

    enum class LoadState {
        NONE,
    }
}
