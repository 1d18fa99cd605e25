/*
 * Runs one practice unit: it loads the unit, downloads missing files, picks the starting step and
 * round from saved progress, then moves through the steps over at most two rounds. Callers watch
 * stateFlow for loading, currentItemFlow for the shown step (null between rounds and at the end),
 * progressFlow for status and percent, and signalFlow for attempts, where null marks a fresh step.
 * Round 2 revisits unpassed records still from round 1.
 */
package app.learning.practice

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.exercise.codec.LearningUnitProgress
import app.exercise.codec.PracticeUnit
import app.exercise.codec.ProgressStatus
import challenge.Attempt
import challenge.Challenge
import challenge.ExerciseSet as Content
import challenge.UserInput
import ir.caldenix.data.FileDownloader
import app.routing.StorageDirs
import ir.caldenix.base.app.AppContext
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLog
import util.result.Resource2 as Resource

class PracticeUnitViewModel(private val itemId: String) : ViewModel() {

    data class ProgressData(
        val unitState: ProgressStatus = ProgressStatus.IN_PROGRESS,
        val progress: Int = 0
    )

    /**
     * Index into the loaded unit's contents; set from saved progress in init and advanced by
     * nextStep.
     */
    var currentStep: Int = 0
    internal val stateHolder = MutableStateFlow<Resource<PracticeUnit>>(Resource.Idle)
    val stateFlow = stateHolder.asStateFlow()
    /**
     * Either 1 or 2: init derives it from saved records, and nextRound raises it from 1 to 2 at
     * most once.
     */
    internal var round: Int = 1
    internal val currentStepState = MutableStateFlow<Content?>(null)
    val currentItemFlow = currentStepState.asStateFlow()

    internal val progress = LearningUnitProgress()
    private val _progressData = MutableStateFlow(ProgressData())
    val progressFlow = _progressData.asStateFlow()

    private var loader: FileDownloader? = null
    /**
     * Has no replay, so an emit while nothing collects is dropped and a late collector misses
     * earlier values; null tells collectors a new step has started.
     */
    internal val userAttemptFlow = MutableSharedFlow<Attempt?>()
    val signalFlow = userAttemptFlow.asSharedFlow()

    internal val nextInProgress = AtomicBoolean(false)

    /**
     * Built on first use; checkNotNull throws IllegalStateException if the app context is null
     * then.
     */
    internal val cacheRoot by lazy { File(StorageDirs.externalFilesDir(checkNotNull(AppContext.requireContext), "learning"), "files") }

    /** The unit is opened with its folder path as id (see UnitBrowserViewModel.UnitData). */
    internal val unitFolderPath: String get() = itemId

    init {
        viewModelScope.launch {
            loadData()
        }
        viewModelScope.launch {
            // Wait until state is loaded
            val data = stateHolder.map { it.dataOrNull }.first { unit -> unit != null } as PracticeUnit

            val completedSteps = data.contents.indices.filter { index ->
                    progress.stepsProgress[index]?.passed == true
                }
            val attemptedSteps = progress.stepsProgress.filterValues { it.round == 1 }.keys
            // Resumes after the highest passed step or round-1 record. Example: 5 steps with
            // records {0 passed, 1 passed, 2 round 1 failed} give max 2, so currentStep is 3; a
            // max of 4 gives 5, not below 5, so it restarts at 0, as with no records.
            currentStep = (completedSteps + attemptedSteps).maxOrNull()?.plus(1)
                ?.takeIf { it < data.contents.size }
                ?: 0

            // Round 2 unless some step record still has round 1 or there are no records at all.
            round = if (progress.stepsProgress.isEmpty() || progress.stepsProgress.any { (_, step) -> step.round == 1 }) 1 else 2

            _progressData.value = _progressData.value.copy(progress = 0)
            userAttemptFlow.emit(null)
        }
    }

    /**
     * Does nothing until the unit is loaded. Round 1 example: 5 steps and two round-1 records, one
     * passed, give attemptCount 2 and remainCount 1, so 200 / 6 = 33. Round 2 example: records of
     * rounds 1, 1 (failed) and 2 give 4 and 1, so 400 / 5 = 80.
     */
    internal fun publishProgress() {
        val learningUnit = stateHolder.value.dataOrNull
        val learningProgress = progress
        if (learningUnit != null) {
            _progressData.value = _progressData.value.run {
                copy(
                    unitState = when (learningProgress.state) {
                        ProgressStatus.IN_PROGRESS, ProgressStatus.READY_TO_RETRY -> learningProgress.state
                        ProgressStatus.COMPLETED -> ProgressStatus.COMPLETED
                    },
                    progress = when (learningProgress.state) {
                        ProgressStatus.IN_PROGRESS, ProgressStatus.READY_TO_RETRY -> {
                            val attemptCount =
                                learningProgress.stepsProgress.values.sumOf { it.round }
                            val remainCount = learningProgress.stepsProgress.filterValues {
                                !it.passed && it.round < 2
                            }.size
                            if (round == 1) {
                                (attemptCount * 100) / (learningUnit.contents.size + remainCount)
                            } else {
                                (attemptCount * 100) / (attemptCount + remainCount)
                            }
                        }

                        ProgressStatus.COMPLETED -> 100
                    }
                )
            }
        }
    }

    private suspend fun nextStep() {
        AppLog.log(TAG, "nextStep called, currentStep=$currentStep")
        val learningUnit = stateHolder.value.dataOrNull ?: return
        val stepsSize = learningUnit.contents.size
        // Round 1 moves forward one step at a time; at the last step, and always in round 2, it
        // takes the first key in the map's order whose record is unpassed and from an earlier
        // round, and none left ends the round.
        val nextStep = if (round == 1 && currentStep < stepsSize - 1) {
            currentStep + 1
        } else {
            progress.stepsProgress.filterValues {
                !it.passed && it.round < round
            }.keys.firstOrNull()
        }

        if (nextStep != null) {
            currentStep = nextStep
            currentStepState.value = learningUnit.contents[currentStep]
            userAttemptFlow.emit(null)
        } else {
            nextRound()
        }
    }

    private suspend fun nextRound() {
        AppLog.log(TAG, "nextRound called, currentRound=$round")

        // Only one retry round: from round 1 with any unpassed record it moves to round 2 and
        // READY_TO_RETRY, otherwise the unit is COMPLETED; both clear the shown step.
        if (round < 2 && progress.stepsProgress.values.any { !it.passed }) {
            round++
            progress.state = ProgressStatus.READY_TO_RETRY
            currentStepState.value = null
        } else {
            progress.state = ProgressStatus.COMPLETED
            currentStepState.value = null
        }
    }

    fun onNext() {
        // getAndSet returns the old value, so a tap while another next or answer runs is ignored.
        if (nextInProgress.getAndSet(true)) return
        viewModelScope.launch {
            try {
                when (progress.state) {
                    ProgressStatus.IN_PROGRESS -> nextStep()
                    ProgressStatus.COMPLETED -> {
                        currentStepState.value = null
                    }

                    ProgressStatus.READY_TO_RETRY -> {
                        progress.state = ProgressStatus.IN_PROGRESS
                        nextStep()
                    }
                }
            } finally {
                nextInProgress.set(false)
                publishProgress()
            }
        }
    }


    internal suspend fun prepareUnit(data: PracticeUnit) {
        // Collects distinct file ids across all steps and keeps only those not yet present in
        // cacheRoot.
        val nameList = data.contents.flatMap { it.getFiles() }.distinctBy { it.id }.map { it.id }
            .filter { !File(cacheRoot, it).exists() }.toList()

        if (nameList.isEmpty()) {
            stateHolder.value = Resource.Loading(data, progress = 100)
        } else {
            withContext(Dispatchers.IO) {
                // Kept in a field so onCleared can cancel downloads.
                loader = FileDownloader(viewModelScope, Dispatchers.IO)
                loader?.downloadFiles(cacheRoot, nameList, false) { finished, total, progress ->
                    stateHolder.value = Resource.Loading(data, progress = progress)
                }
            }
        }
    }


    /** Checks [input] against the current step's challenge; one answer is handled at a time. */
    fun submitAnswer(input: UserInput) {
        val challenge = currentStepState.value as? Challenge ?: return
        if (nextInProgress.getAndSet(true)) return
        viewModelScope.launch { onUserInput(challenge, input) }
    }

    /** Leaves the retry page (READY_TO_RETRY), as [onNext] does. */
    fun retry() = onNext()

    class UnitViewModelFactory(private val itemId: String) : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return PracticeUnitViewModel(itemId) as T
        }
    }


    override fun onCleared() {
        loader?.cancelAll()
    }

    companion object {
        private const val TAG = "LearningUnitViewModel"
    }
}
