package app.learning.practice

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.exercise.codec.LearningUnitProgress
import app.exercise.codec.PracticeUnit
import app.exercise.codec.ProgressStatus
import challenge.Content
import ir.caldenix.data.FileDownloader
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

/**
 * Walks the unit's contents step by step through at most two rounds. The second round revisits
 * only unpassed steps.
 */
class PracticeUnitViewModel(private val itemId: String) : ViewModel() {

    data class ProgressData(
        val unitState: ProgressStatus = ProgressStatus.IN_PROGRESS,
        val progress: Int = 0
    )

    var currentStep: Int = 0
    private val _state = MutableStateFlow<Resource<PracticeUnit>>(Resource.Idle)
    val state = _state.asStateFlow()
    private var currentRound: Int = 1
    private val _currentItem = MutableStateFlow<Content?>(null)
    val currentItem = _currentItem.asStateFlow()

    private val learningProgress = LearningUnitProgress()
    private val _progressData = MutableStateFlow(ProgressData())
    val progress = _progressData.asStateFlow()

    private var loader: FileDownloader? = null
    private val _nextRequestFlow = MutableSharedFlow<Any?>()
    private val nextRequestFlow = _nextRequestFlow.asSharedFlow()

    private val nextInProgress = AtomicBoolean(false)

    private val cacheRoot by lazy { ActivityState.getDir(UserActivity.LEARNING).getSubPath("files") }

    init {
        viewModelScope.launch {
            // Wait until state is loaded
            val data = _state.map { it.data }.first { unit -> unit != null } as PracticeUnit

            val completedSteps = data.contents.indices.filter { index ->
                    learningProgress.stepsProgress[index]?.passed == true
                }
            val attemptedSteps = learningProgress.stepsProgress.filterValues { it.round == 1 }.keys
            // Resumes one past the highest passed or first-round step. With 5 contents and step 4
            // the highest, 5 is out of range and it restarts at 0.
            currentStep = (completedSteps + attemptedSteps).maxOrNull()?.plus(1)
                ?.takeIf { it < data.contents.size }
                ?: 0

            // Round 2 unless some step record still has round 1, which includes the case of no
            // records at all.
            currentRound = if (learningProgress.stepsProgress.any { (_, step) -> step.round == 1 }) 1 else 2

            _progressData.value = _progressData.value.copy(progress = 0)
            _nextRequestFlow.emit(null)
        }
    }

    private fun publishProgress() {
        val learningUnit = _state.value.data as PracticeUnit?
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
                            // With 4 contents, round-one attempt sums of 2 and 1 unpassed, this is
                            // 200 / 5 = 40. Integer division truncates.
                            if (currentRound == 1) {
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
        val learningUnit = _state.value.data as PracticeUnit? ?: return
        val stepsSize = learningUnit.contents.size
        // Round 1 advances in content order. Otherwise it takes the first unpassed step from an
        // earlier round, in map iteration order.
        val nextStep = if (currentRound == 1 && currentStep < stepsSize - 1) {
            currentStep + 1
        } else {
            learningProgress.stepsProgress.filterValues {
                !it.passed && it.round < currentRound
            }.keys.firstOrNull()
        }

        if (nextStep != null) {
            currentStep = nextStep
            _currentItem.value = learningUnit.contents[currentStep]
            _nextRequestFlow.emit(null)
        } else {
            nextRound()
        }
    }

    private suspend fun nextRound() {
        AppLog.log(TAG, "nextRound called, currentRound=$currentRound")

        // Only one retry round is granted. Round 2 always ends in COMPLETED.
        if (currentRound < 2 && learningProgress.stepsProgress.values.any { !it.passed }) {
            currentRound++
            learningProgress.state = ProgressStatus.READY_TO_RETRY
            _currentItem.value = null
        } else {
            learningProgress.state = ProgressStatus.COMPLETED
            _currentItem.value = null
        }
    }

    fun onNext() {
        // Ignores taps while a previous step change is running. The finally block clears the flag
        // even on failure.
        if (nextInProgress.getAndSet(true)) return
        viewModelScope.launch {
            try {
                when (learningProgress.state) {
                    ProgressStatus.IN_PROGRESS -> nextStep()
                    ProgressStatus.COMPLETED -> {
                        _currentItem.value = null
                    }

                    ProgressStatus.READY_TO_RETRY -> {
                        learningProgress.state = ProgressStatus.IN_PROGRESS
                        nextStep()
                    }
                }
            } finally {
                nextInProgress.set(false)
                publishProgress()
            }
        }
    }


    private suspend fun prepareUnit(data: PracticeUnit) {
        // Only ids not already present under cacheRoot are downloaded, each once.
        val nameList = data.contents.flatMap { it.getFiles() }.distinctBy { it.id }.map { it.id }
            .filter { !File(cacheRoot, it).exists() }.toList()

        if (nameList.isEmpty()) {
            // Progress 100 tells observers every file is already cached.
            _state.value = Resource.Loading(data, progress = 100)
        } else {
            withContext(Dispatchers.IO) {
                loader = FileDownloader(viewModelScope, Dispatchers.IO)
                loader?.downloadFiles(cacheRoot, nameList, false) { finished, total, progress ->
                    _state.value = Resource.Loading(data, progress = progress)
                }
            }
        }
    }


    class UnitViewModelFactory(private val itemId: String) : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return PracticeUnitViewModel(itemId) as T
        }
    }


    override fun onCleared() {
        // Stops pending downloads when the ViewModel is cleared.
        loader?.cancelAll()
    }

    companion object {
        private const val TAG = "LearningUnitViewModel"
    }
}
