/*
 * Runs one practice session over a unit's contents and shows one step at a time through stepState.
 * onNext and onUserInput are serialized by the completing flag. The pass flag and round recorded
 * for each step decide which step comes next and feed the progress percentage and final score
 * built in publishProgress. The first round walks every step in order, and later rounds revisit
 * steps not yet passed, up to maxRounds. The attempt log grows by one StepLog per shown step and
 * is saved once the session completes, or on clearing if it never completed.
 */
package app.learning.practice

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.exercise.codec.LearningUnitProgress
import app.exercise.codec.PracticeUnit
import app.exercise.codec.ProgressStatus
import app.log2.AbortReason
import app.log2.PracticeLog
import app.log2.StepLog
import logging.AppLog
import app.time.ObjectHolder
import challenge.Attempt
import challenge.Challenge
import challenge.ExerciseSet
import challenge.UserInput
import challenge.Vocab
import ir.caldenix.app.ProjApp
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import userstatus.coroutines.UserStatusRepositoryImpl
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch

class PracticeSessionViewModel(val unitId: String, val unit: PracticeUnit) : ViewModel() {
  /**
   * A snapshot of the shown step: the content item, its index in unit.contents and the round it is
   * shown in.
   */
  data class StepUiState(
    val content: ExerciseSet, val index: Int, val round: Int
  ) {
    /** The step's content, as [content]. */
    val step: ExerciseSet get() = content
  }

  /**
   * score stays null until the unit is COMPLETED, and progress is then fixed at 100 by
   * publishProgress.
   */
  data class ProgressData(
    val unitState: ProgressStatus = ProgressStatus.IN_PROGRESS,
    val progress: Int = 0,
    val score: Float? = null,
  )

  //region model

  internal var currentStep = 0
  private val statusCollector = UserStatusRepositoryImpl.collector.get()
  internal var currentRound = 1

  internal val stepState =
    MutableStateFlow<StepUiState?>(null)
  val stepStateFlow = stepState.asStateFlow()

  internal val progress = LearningUnitProgress()
  private val progressState = MutableStateFlow(ProgressData())
  val progressStateFlow = progressState.asStateFlow()

  internal val events = MutableSharedFlow<Attempt?>()
  val eventFlow = events.asSharedFlow()

  internal val contentItems = unit.contents.filterIsInstance<Vocab>()
  internal val attemptRecorder = PracticeLog(unitId, unit.type)
  internal val roundTimer = ObjectHolder(0)
  internal val stepTimer = ObjectHolder(0)
  internal val sessionTimer = ObjectHolder(0)
  /**
   * onNext and onUserInput take this flag with getAndSet, so a press that arrives while another is
   * being handled is dropped rather than queued.
   */
  internal val completing = AtomicBoolean(false)
  /** The flag one user input holds while it is checked; the same flag as [completing]. */
  internal val inputLock: AtomicBoolean get() = completing
  /** The shown step, as [stepStateFlow]. */
  val uiState get() = stepStateFlow
  // review units get a single round, other units repeat until every step is passed
  private val maxRounds = if (unit.type == "review_v1") 1 else Int.MAX_VALUE

  /**
   * viewModelScope is the main-thread scope, so the first step is set right after construction.
   */
  init {
    viewModelScope.launch {
      loadData()
    }
    roundTimer.setActive(true)
  }

  /**
   * viewModelScope is cancelled when the model is cleared, so the save runs on ProjApp.scope. A
   * COMPLETED session is skipped because advance already saved it.
   */
  override fun onCleared() {
    roundTimer.pause()
    stepTimer.pause()
    sessionTimer.pause()
    if (progress.state != ProgressStatus.COMPLETED) {
      attemptRecorder.timeSpent = roundTimer.elapsed()
      ProjApp.scope.launch {
        statusCollector.saveLog(attemptRecorder)
      }
    }
  }

  //region logic
  internal fun createStep(): StepUiState {
    val model = unit.contents[currentStep]
    AppLog.debug(
      "PracticeSessionViewModel",
      "createStep, model=$model"
    )
    stepTimer.release()
    sessionTimer.release()
    val stepLog = StepLog(
      model.id,
      model.type
    )
    // Each shown step appends a log entry to the current round, so a step revisited in a later
    // round is logged again.
    attemptRecorder.lastRound.steps.add(stepLog)
    if (model is Challenge) stepLog.completionMode = model.completionMode
    return StepUiState(model, currentStep, currentRound)
  }

  internal fun publishProgress() {
    val stepsProgress = progress.stepsProgress
    // This stays 100 for COMPLETED, and only the two active states recompute it.
    var progressValue = 100
    if (progress.state ==
      ProgressStatus.READY_TO_RETRY ||
      progress.state ==
      ProgressStatus.IN_PROGRESS
    ) {
      val totalInteractions = stepsProgress.values
        .sumOf {
          it.round
        }
      // This counts failed steps that still have a retry left; with maxRounds 1 it is always 0.
      val remainingMistakes = stepsProgress.filter {
        !it.value.passed && it.value.round < maxRounds
      }.size
      // Integer math. With 5 steps in round 1 and 3 answered (one failed): 300/(5+1)=50. In round
      // 2 with 2 failed from round 1: 500/7=71, then after one is passed (its round becomes 2):
      // 600/7=85.
      progressValue = if (currentRound == 1) {
        totalInteractions * 100 / (unit.contents.size + remainingMistakes)
      } else {
        (totalInteractions * 100) / (totalInteractions + remainingMistakes)
      }
    }
    var score: Float? = null
    if (progress.state == ProgressStatus.COMPLETED) {
      val correctSteps = stepsProgress.values
        .count {
          it.passed
        }
      // The score is the percentage of all contents that are passed, e.g. 4 of 5 gives 80.0.
      score = (correctSteps * 100f) / unit.contents.size
    }
    progressState.value =
      ProgressData(progress.state, progressValue, score)
  }

  private suspend fun advance() {
    AppLog.debug("PracticeSessionViewModel",
      "nextStep called, currentStep=$currentStep"
    )
    // the first round walks all steps in order, later rounds revisit the failed ones
    val nextStep =
      if (currentRound == 1 && currentStep < unit.contents.size - 1) {
        currentStep + 1
      } else {
        // This picks the first unpassed step, in the map's iteration order, whose recorded round
        // is below the current one, i.e. one not yet retried in this round.
        progress.stepsProgress
          .filter {
            !it.value.passed &&
              it.value.round < currentRound
          }.keys
          .firstOrNull()
      }
    // null means the round has no step left to show.
    if (nextStep == null) {
      AppLog.debug("PracticeSessionViewModel",
        "nextRound called, currentRound=$currentRound"
      )
      val hasFailedWords = progress.stepsProgress.values.any { !it.passed }
      if (currentRound < maxRounds && hasFailedWords) {
        currentRound++
        attemptRecorder.addRound()
        // Entering round 2 clears the step to show the retry page and waits for onNext or retry.
        // Later rounds move straight on by recursing, which now finds failed steps from the
        // previous round.
        if (currentRound == 2) {
          progress.state = ProgressStatus.READY_TO_RETRY
          stepState.value = null
        } else {
          progress.state = ProgressStatus.IN_PROGRESS
          advance()
        }
      } else {
        val isFailed = progress.stepsProgress.values.any { !it.passed }
        attemptRecorder.status =
          if (isFailed)
            AbortReason.FAILED
          else AbortReason.PASSED
        attemptRecorder.timeSpent = roundTimer.elapsed()
        // Saved on the app scope so the save is not cancelled with the view model.
        ProjApp.scope.launch {
          statusCollector.saveLog(attemptRecorder)
        }
        progress.state = ProgressStatus.COMPLETED
        stepState.value = null
      }
    } else {
      currentStep = nextStep
      stepState.value = createStep()
      // Emitted after the new step is set, so eventFlow collectors receive a null Attempt for each
      // step change.
      events.emit(null)
    }
  }
  //endregion

  fun onNext() {
    if (completing.getAndSet(true)) return
    viewModelScope.launch {
      try {
        when (progress.state) {
          ProgressStatus.IN_PROGRESS -> {
            // Moves on only if the current step was answered in this round. Otherwise the press is
            // ignored.
            val stepProgress = progress.stepsProgress[currentStep]
            if (stepProgress?.round == currentRound) advance()
          }

          ProgressStatus.READY_TO_RETRY -> {
            progress.state = ProgressStatus.IN_PROGRESS
            // With currentRound now 2, advance picks the first step failed in round 1.
            advance()
          }

          ProgressStatus.COMPLETED -> stepState.value = null
        }
      } finally {
        completing.set(false)
        publishProgress()
      }
    }
  }
  /** Checks [input] against [challenge], the current step; one answer is handled at a time. */
  fun onUserInput(challenge: Challenge, input: UserInput) {
    // The flag is left set here, so no other input or next press is taken until it is cleared, as
    // onComplete does.
    if (completing.getAndSet(true)) return
    viewModelScope.launch {
      onUserInputCoroutine(challenge, input)
    }
  }

  /** Leaves the retry page (READY_TO_RETRY) or goes on from a shown feedback, as [onNext] does. */
  fun retry() = onNext()
  //endregion

  class Factory(
    private val unitId: String,
    private val unit: PracticeUnit
  ) :
    ViewModelProvider.NewInstanceFactory() {
    // The cast is unchecked: whatever modelClass is asked for, a PracticeSessionViewModel is
    // returned.
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
      PracticeSessionViewModel(unitId, unit) as T
  }
}
