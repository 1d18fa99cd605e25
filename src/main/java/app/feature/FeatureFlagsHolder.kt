package app.feature

import app.data.repository.LeitnerRepositoryImpl

/**
 * The holder the logout check asks whether the Leitner cards are synced: they are when no card was
 * changed since the last card sync.
 */
class FeatureFlagsHolder private constructor() {

    fun isCardsSynced(): Boolean =
        !(LeitnerRepositoryImpl.getInstance() as LeitnerRepositoryImpl).hasPendingChanges()

    companion object {
        @JvmStatic
        val instance: FeatureFlagsHolder by lazy { FeatureFlagsHolder() }
    }
}
