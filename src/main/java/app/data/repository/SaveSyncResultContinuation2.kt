/*
 * A suspending wrapper that calls saveSyncResult on the glossary repository with null and returns
 * its result.
 */
package app.data.repository

class SaveSyncResultContinuation2(
    private val owner: GlossaryRepositoryImpl
) {
    suspend fun invokeSuspend(): Any {
        return owner.saveSyncResult(null)
    }
}
