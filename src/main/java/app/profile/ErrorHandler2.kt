package app.profile

/**
 * Work of the profile's "clear study history" task: ClearStatusesCoroutine clears the history at the
 * server, then on this device, and queues a course sync. Runs off the main thread; a failure (no
 * signed-in user, no connection) throws, which the task's error callback shows.
 */
class ErrorHandler2(
    private val kind: Int,
    private val payload: Any?,
) : suspend () -> Unit {
    override suspend fun invoke() = ClearStatusesCoroutine().invoke()
}
