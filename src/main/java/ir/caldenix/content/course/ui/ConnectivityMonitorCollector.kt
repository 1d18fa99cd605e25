package ir.caldenix.content.course.ui

import kotlinx.coroutines.flow.collectLatest

/**
 * Collects network connectivity changes and updates UI when network is restored.
 *
 * When the device regains connectivity, this collector:
 * - Reloads the course if data is incomplete or outdated
 * - Loads the message overview
 */
internal class ConnectivityMonitorCollector(private val fragment: CourseFragment) {

    suspend fun execute() {
        // collectLatest drops an unfinished update when connectivity changes again; disconnect
        // values are ignored.
        fragment.connectivityMonitor.flow.collectLatest { connected ->
            if (connected) {
                ConnectivityUpdateAction(fragment).invoke(true)
            }
        }
    }
}
