package app.content

import app.feature.FeatureFlags

/** Fetches again, after the connection comes back, the server data that the stores' sync workers do not cover. */
object DataRefresher {

    /** The feature flags (remote settings) are fetched again in the background. */
    @JvmStatic
    fun refresh() {
        FeatureFlags.instance.refresh()
    }
}
