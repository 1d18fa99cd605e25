package content.course.domain

/** Result of a synchronization attempt. */
sealed interface SyncResult {
    /** No sync in progress. */
    object Idle : SyncResult
    /** A sync is in progress. */
    object Loading : SyncResult
    /**
     * Sync failed with [throwable] as the cause.
     *
     * @property throwable The cause of the failure.
     */
    data class Error(
        val throwable: Throwable,
    ) : SyncResult
}
