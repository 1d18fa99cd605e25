package setup

/**
 * What must hold before a push makes its channel. This build keeps no channel state of its own
 * (channels are created on demand by channels.NotificationChannels), so there is nothing to prepare.
 */
object NotificationSetup {
    fun ensure() {
    }
}
