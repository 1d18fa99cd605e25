package messages

/** How many in-app messages this run has counted; the splash sets it back to 0 with the app state. */
object MessageCounter {
    @JvmField
    var count: Int = 0
}
