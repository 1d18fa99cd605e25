package app.download

import app.download.Download.DownloadState

/**
 * Lets a caller pass an onState callback that reacts to no state.
 */
class StateIgnoringListener: (DownloadState) -> Unit {
    override fun invoke(state: DownloadState) {
        // Ignore the state change
    }
}
