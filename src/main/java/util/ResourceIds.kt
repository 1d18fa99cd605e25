package util

/**
 * Resource id constants.
 */
object ResourceIds {
    /** No resource. */
    const val defaultId = 0
}
