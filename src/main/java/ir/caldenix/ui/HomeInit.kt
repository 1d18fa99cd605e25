package ir.caldenix.ui

import app.data.repository.LeitnerRepositoryImpl
import ir.caldenix.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Brings home's tab bar up to date with the Leitner box, off the main thread: the glossary tab
 * shows how many cards wait for review (none: no badge). Run when home is created and again
 * whenever the cards change (LeitnerRepositoryImpl.CardChangedEvent).
 */
suspend fun initializeHome(activity: HomeActivity) {
    val due = (LeitnerRepositoryImpl.getInstance().getDueCards() as? List<*>)?.size ?: 0
    withContext(Dispatchers.Main) {
        if (activity.isFinishing || activity.isDestroyed) return@withContext
        val navigation = activity.binding.navigation
        if (due > 0) {
            navigation.getOrCreateBadge(R.id.navigation_glossary).number = due
        } else {
            navigation.removeBadge(R.id.navigation_glossary)
        }
    }
}
