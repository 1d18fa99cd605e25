package ir.caldenix.logger.common

import app.logging.LogRepository

/**
 * Triggers a full log cache clear.
 */
suspend fun clearCache() {
    // Must be called from a coroutine or another suspend function.
    LogRepository.instance.clearAll()
}
