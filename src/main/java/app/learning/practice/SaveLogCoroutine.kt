/*
 * Saves the unit's log: recorder status, time spent and the whole recorder as Gson JSON.
 */
package app.learning.practice

import app.routing.AppGson

internal suspend fun PracticeSessionViewModel.saveLogCoroutine() {
    session.saveLog(
        unitId,
        attemptRecorder.status.value,
        attemptRecorder.timeSpent,
        AppGson.gson.toJson(attemptRecorder)
    )
}
