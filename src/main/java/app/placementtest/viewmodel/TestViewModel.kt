/*
 * Drives a placement test: testState holds the current test, and one StateFlow per story category
 * holds that story's current question. loadTest and NewTestJob replace the test only while holding
 * mutex, and each successful replacement resets every story flow to Idle so questions of the old
 * test are dropped. nextQuestion and answer act on the loaded test and return early when there is
 * none.
 */
package app.placementtest.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model.quiz.BaseQuestion
import app.model.quiz.Question
import app.model.quiz.Story
import app.model.quiz.Unit
import app.repository.DefaultRepository
import app.repository.PlacementTestRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import util.result.Resource2
import util.result.toFailure
import util.result.toLoading

class TestViewModel : ViewModel() {
    internal val repository: PlacementTestRepository = DefaultRepository.getInstance()
    /**
     * Written here and by NewTestJob; outside code reads it through stateHolder.
     */
    internal val testState = MutableStateFlow<Resource2<Unit>>(value = Resource2.Idle)
    var loading: Boolean = false

    val stateHolder: StateFlow<Resource2<Unit>> = testState.asStateFlow()

    internal val mutex = Mutex()

    /**
     * Filled lazily by getStoryFlow, one flow per category.
     */
    private val storyFlows = HashMap<Story.StoryCategory, MutableStateFlow<Resource2<BaseQuestion>>>()

    init {
        loadTest()
    }

    fun getStoryFlow(story: Story.StoryCategory) = storyFlows.getOrPut(story) {
        MutableStateFlow(value = Resource2.Idle)
    }

    internal suspend fun emitNextTest() {
        // The same loading state is the base of the failure state, so a failure is built from what
        // was emitted as loading.
        val previous = testState.value.toLoading()
        testState.emit(previous)

        try {
            val result = repository.getLatestTest()
            testState.emit(
                    result?.let { Resource2.Success(it) } ?: Resource2.Empty(null)
            )
            // Only cleared on success; a failure leaves the flag as it was.
            loading = false
            refreshStoryFlows()
        } catch (e: Exception) {
            testState.emit(previous.toFailure(e))
        }
    }

    internal fun loadTest() {
        // NewTestJob's fallback calls this while holding mutex; because the work runs in a new
        // coroutine that waits for the lock, it proceeds after that lock is released instead of
        // waiting on itself.
        viewModelScope.launch(block = {
            mutex.withLock { emitNextTest() }
        })
    }

    internal suspend fun refreshStoryFlows() = storyFlows.values.forEach {
        it.emit(Resource2.Idle)
    }

    fun nextQuestion(story: Story.StoryCategory) {
        val test = testState.value.dataOrNull ?: return

        val storyFlow = getStoryFlow(story)
        // Loading carries the question shown before, and a failure is built from that Loading
        // state.
        val previous = storyFlow.value.dataOrNull
        viewModelScope.launch {
            val next = Resource2.Loading(previous)
            storyFlow.emit(next)

            try {
                val result = repository.getTestNextQuestion(test.id, story)
                storyFlow.emit(result?.let { Resource2.Success(it) } ?: Resource2.Empty(null))
            } catch (e: Exception) {
                storyFlow.emit(next.toFailure(e))
            }
        }
    }

    /**
     * Saves the choice at [index] as the answer to the question the story shows. Does nothing
     * without a loaded test, a shown question or a choice at that index.
     */
    fun answer(story: Story.StoryCategory, index: Int) {
        val test = testState.value.dataOrNull ?: return
        val storyFlow = getStoryFlow(story)
        // Only a Question has choices; any other question type makes this a no-op.
        val question = storyFlow.value.dataOrNull as? Question ?: return
        val choice = question.choices?.getOrNull(index) ?: return
        viewModelScope.launch {
            saveAnswerCoroutine(this@TestViewModel, question, choice.text, test, storyFlow)
        }
    }

    /**
     * Drops the story's state and asks for its question again.
     */
    fun reset(story: Story.StoryCategory) {
        // Resetting to Idle first makes nextQuestion start its Loading from Idle instead of the
        // old question.
        getStoryFlow(story).value = Resource2.Idle
        nextQuestion(story)
    }

    /** Saves [answerText] (empty when no choice is picked) as the answer to [question] of [test]. */
    suspend fun saveAnswer(
        question: BaseQuestion,
        answerText: String?,
        test: Unit,
        storyFlow: MutableStateFlow<Resource2<BaseQuestion>>
    ) = saveAnswerCoroutine(this, question, answerText.orEmpty(), test, storyFlow)

    /** The test is done: starts a new one, falling back to reloading the current state. */
    fun completeTest() {
        viewModelScope.launch { NewTestJob(this@TestViewModel)() }
    }
}
