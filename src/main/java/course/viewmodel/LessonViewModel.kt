/*
 * Loads one lesson's level, stories and items into a single observable UI state, follows the state
 * of the lesson's downloadable resources, and overlays stored progress onto the stories and items.
 * loadLesson resets state and starts resource collectors when the lesson id differs, then loads
 * data under a mutex, starts a download or sync, and refreshes scores. Scores are also refreshed
 * on every progress status change, whenever resources become available, and after setItemResult
 * saves an item. Each refresh reads the current state and drops its result if another lesson was
 * loaded meanwhile.
 */
package course.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.course.LessonType
import app.download.LessonResources
import app.download.ResourceState
import content.course.domain.CourseService
import content.course.data.ContentRepositoryImpl
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.AppLog
import progress.ProgressRepository
import progress.ProgressStatus
import userstatus.coroutines.UserStatusRepositoryImpl

class LessonViewModel(
    private val repository: CourseService = ContentRepositoryImpl.getInstance(),
    internal val progressRepository: ProgressRepository = UserStatusRepositoryImpl.getInstance()
) : ViewModel() {
    private companion object { private const val DEFAULT_FLAG = 0 }

    data class StoryUiModel(val story: app.course.Story, val items: List<ItemUiModel>, val passed: Boolean, val score: Float?)

    data class LessonUiState(val isLoading: Boolean = false, val level: app.course.Level? = null, val lesson: app.course.Lesson? = null, val stories: List<StoryUiModel> = emptyList(), val passed: Boolean = false, val score: Float? = null, val resState: ResourceState = ResourceState.UnavailableState.INSTANCE, val error: Throwable? = null) {
        /**
         * loadLesson uses this to skip reloading a lesson that is already fully shown; a lesson
         * with zero stories never counts as ready.
         */
        val isReady: Boolean get() = lesson != null && stories.isNotEmpty() && !isLoading
        /**
         * Searches stories in order and returns the first item with that id, or null when no story
         * holds it.
         */
        fun findItem(itemId: String): ItemUiModel? = stories.flatMap { it.items }.firstOrNull { it.item.id == itemId }
        fun findStory(itemId: String): StoryUiModel? = stories.firstOrNull { it.items.any { item -> item.item.id == itemId } }
    }

    data class ItemUiModel(val item: app.course.Item, val passed: Boolean, val score: Float?)

    /**
     * Starts as loading so observers see a spinner before the first loadLesson call.
     */
    internal val _uiState = MutableStateFlow(LessonUiState(isLoading = true))
    val uiStateFlow: StateFlow<LessonUiState> = _uiState.asStateFlow()

    /**
     * Serializes loadLessonData so two loads cannot interleave their state updates.
     */
    private val loadMutex = Mutex()
    private var lessonJob: Job? = null
    private var engineJob: Job? = null
    private var progressJob: Job? = null

    init {
        // Keeps the shown scores in step with stored progress
        viewModelScope.launch { progressRepository.statusChanges().collect { refreshScore() } }
    }

    fun loadLesson(lessonId: String) {
        AppLog.log("u", "loadLesson: $lessonId")
        // A new lesson id cancels the old jobs and resets state. The same id that is ready only
        // re-checks resources. The same id that is not ready, for example after an error, falls
        // through and reloads.
        if (_uiState.value.lesson?.id != lessonId) {
            lessonJob?.cancel()
            _uiState.value = LessonUiState(isLoading = true)
            engineJob?.cancel()
            progressJob?.cancel()
            val resources = LessonResources.forLesson(lessonId)
            // Seeds the resource state synchronously so the first emitted state does not show a
            // previous lesson's value.
            _uiState.update { it.copy(resState = resources.state.value) }
            engineJob = viewModelScope.launch {
                resources.state.collect { resState -> _uiState.update { it.copy(resState = resState) } }
            }
            progressJob = viewModelScope.launch {
                resources.state.collect { if (it is ResourceState.AvailableState) refreshScore() }
            }
        } else if (_uiState.value.isReady) {
            prepareLesson(lessonId)
            return
        }
        lessonJob = viewModelScope.launch {
            // Cancellation is rethrown so a cancelled load records no error. Any other failure
            // stores the error, clears loading and yields false, which skips prepareLesson and
            // refreshScore.
            val loaded = loadMutex.withLock {
                try {
                    loadLessonData(lessonId)
                } catch (ce: CancellationException) {
                    throw ce
                } catch (t: Throwable) {
                    _uiState.update { it.copy(isLoading = false, error = t) }
                    false
                }
            }
            if (loaded) {
                prepareLesson(lessonId)
                refreshScore()
            }
        }
    }

    private suspend fun loadLessonData(lessonId: String): Boolean {
        _uiState.update { it.copy(isLoading = true, error = null) }
        // Both throws end up in the catch in loadLesson and become the state's error.
        val lesson = repository.fetchReviews(lessonId) ?: throw IllegalStateException("Lesson $lessonId missing")
        val level = repository.fetchCourse(lesson.levelId) ?: throw IllegalStateException("Level missing")
        _uiState.update { it.copy(level = level, lesson = lesson) }
        var stories = repository.saveReview(lesson.id)
        // Empty stories trigger one fetchProfile call and a single re-read. If still empty,
        // stories stay empty and isReady remains false.
        if (stories.isEmpty()) {
            repository.fetchProfile(lessonId)
            stories = repository.saveReview(lesson.id)
        }
        // Items and stories start unpassed with no score; refreshScore fills these in afterwards.
        val storyUiModels = stories.map { story ->
            val items = repository.submitProgress(story.id).map { item -> ItemUiModel(item = item, passed = false, score = null) }
            StoryUiModel(story = story, items = items, passed = false, score = null)
        }
        _uiState.update { state ->
            state.copy(
                isLoading = false,
                stories = storyUiModels,
                resState = if (state.resState != ResourceState.UnavailableState.INSTANCE && state.resState != ResourceState.OutOfSyncState.INSTANCE) state.resState else ResourceState.DownloadingState(
                    DEFAULT_FLAG
                )
            )
        }
        return true
    }

    private fun prepareLesson(lessonId: String) {
        val resources = LessonResources.forLesson(lessonId)
        // Only Unavailable starts a download and only OutOfSync starts a sync, each after
        // cancelling any running task. Other states, such as one already downloading, are left
        // alone.
        if (resources.state.value is ResourceState.AvailableState) return
        when (resources.state.value) {
            is ResourceState.UnavailableState -> {
                resources.cancelTask()
                resources.job = resources.scope.launch { resources.download() }
            }
            is ResourceState.OutOfSyncState -> {
                resources.cancelTask()
                resources.job = resources.scope.launch { resources.sync() }
            }
            else -> {}
        }
    }

    internal suspend fun refreshScore() {
        val state = _uiState.value
        // Nothing to score before a lesson with stories is loaded.
        val lesson = state.lesson ?: return
        if (state.stories.isEmpty()) return
        val status = progressRepository.fetchStatus(lesson.id)
        val updatedStories = mapStories(lesson = lesson, status = status, uiStories = state.stories)
        // If another lesson replaced the state during the fetch, the stale result is dropped. With
        // no stored status, passed is false and score is null.
        _uiState.update { if (it.lesson?.id != lesson.id) it else it.copy(stories = updatedStories, passed = status?.passed ?: false, score = status?.score) }
    }

    private suspend fun mapStories(lesson: app.course.Lesson, status: ProgressStatus?, uiStories: List<StoryUiModel>): List<StoryUiModel> {
        val storyIds = uiStories.map { it.story.id }
        val itemIds = uiStories.flatMap { model -> model.items.map { it.item.id } }
        // Passed statuses on a passed MAIN lesson are set without any per-story or per-item
        // lookups, while existing scores stay unchanged.
        if (lesson.type == LessonType.MAIN && status != null && status.passed) {
            // A passed main lesson marks every story and item as passed
            return uiStories.map { story -> story.copy(items = story.items.map { item -> item.copy(passed = true) }, passed = true) }
        }
        // Statuses are fetched in two bulk calls, then matched by id.
        val storyCollector = progressRepository.fetchStoryStatuses(storyIds)
        val itemCollector = progressRepository.fetchItemStatuses(itemIds)
        return uiStories.map { story ->
            val storyStatus = storyCollector.firstOrNull { it.id == story.story.id }
            val updatedItems = story.items.map { item ->
                val itemStatus = itemCollector.firstOrNull { it.id == item.item.id }
                // An item counts as passed if its story or the item itself passed, but its score
                // comes only from the item's own status. For example, a passed story and no item
                // status give passed true and score null.
                val passed = (storyStatus?.passed == true) || (itemStatus?.passed == true)
                ItemUiModel(item = item.item, passed = passed, score = itemStatus?.score)
            }
            StoryUiModel(story = story.story, items = updatedItems, passed = storyStatus?.passed == true, score = storyStatus?.score)
        }
    }

    fun setItemResult(itemId: String, completed: Boolean, score: Float?) {
        viewModelScope.launch {
            // Saving is awaited before refreshScore, so the refresh reads the new status.
            progressRepository.saveItemStatus(itemId, completed, score)
            refreshScore()
        }
    }
}
