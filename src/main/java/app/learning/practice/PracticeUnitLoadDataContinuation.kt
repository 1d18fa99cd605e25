/*
 * Reads unit.json from the unit folder, decodes it into a unit, preloads its assets and publishes
 * progress through stateHolder. Observers see Loading, then Loading with the decoded unit and 0,
 * then Success or Failure. A read or decode error and a preparation error each end in a Failure
 * without data.
 */
package app.learning.practice

import app.exercise.codec.ExerciseCodec
import app.storage.AssetFileLocator
import java.io.File
import util.result.Resource2 as Resource

internal suspend fun PracticeUnitViewModel.loadData() {
    stateHolder.emit(Resource.Loading())

    try {
        val unitJsonTxt = File(unitFolderPath, "unit.json").readText()

        val unit = ExerciseCodec.decodeExercises(
            unitJsonTxt,
            AssetFileLocator(cacheRoot.absolutePath),
        )

        stateHolder.emit(Resource.Loading(unit, 0))

        try {
            prepareUnit(unit)

            stateHolder.emit(Resource.Success(unit))
            // currentStep must index into unit.contents, or the exception is caught below and a
            // Failure follows the Success just emitted.
            currentStepState.value = unit.contents[currentStep]
        } catch (e: kotlinx.coroutines.CancellationException) {
            // A cancelled preload is reported as a failure instead of being rethrown
            stateHolder.emit(Resource.Failure(Exception("Asset preload canceled"), null))
            return
        } catch (e: Exception) {
            stateHolder.emit(Resource.Failure(e, null))
            // Returning here skips publishProgress, so progress is only published for a prepared
            // unit.
            return
        }

        publishProgress()
    } catch (e: Exception) {
        stateHolder.emit(Resource.Failure(e, null))
    }
}
