/*
 * Keeps one CourseUiState for a course screen. It loads the course, its levels and the lessons of
 * one level, and marks each lesson with stored progress: whether it is the current position,
 * whether it passed, and its score. On creation it starts four things: a course load, a repository
 * sync followed by a reload, a sync check, and a collector that rebuilds lesson progress whenever
 * the support overview flow emits. The chosen level id lives in the companion field tag, so it is
 * shared across instances and reused by every later load. Whole-course loads are serialized by a
 * mutex, but level switches and progress refreshes run outside it.
 */
package course.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.course.Course
import app.course.Lesson
import app.course.Level
import content.course.data.ContentRepositoryImpl
import content.course.domain.LessonSelectionPolicy
import content.course.domain.CourseService
import content.course.domain.NextLessonSelector
import ir.caldenix.data.WebService
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import progress.ProgressRepository
import support.Overview
import userstatus.coroutines.UserStatusRepositoryImpl

class CourseViewModel : ViewModel() {
    private var syncStarted = false
    private val courseRepository: CourseService = ContentRepositoryImpl.getInstance()
    private val progressRepository: ProgressRepository = UserStatusRepositoryImpl.collector.get()
    private val syncRequest: LessonSelectionPolicy = NextLessonSelector()
    private val webService = WebService.instance

    data class LessonUiModel(
        val lesson: Lesson,
        val isCurrent: Boolean,
        val passed: Boolean,
        val score: Float?
    )

    data class CourseUiState(
        val isLoading: Boolean = false,
        val isSyncing: Boolean = false,
        val course: Course? = null,
        val selectedLevel: Level? = null,
        val levels: List<Level> = emptyList(),
        val lessons: List<LessonUiModel> = emptyList(),
        val error: Throwable? = null
    ) {
        /**
         * True when any of the three parts is missing, so a level with no lessons still counts as
         * incomplete after a successful load.
         */
        val isIncomplete: Boolean
            get() = course == null || selectedLevel == null || lessons.isEmpty()
    }

    private val _uiState = MutableStateFlow(CourseUiState())
    val uiState = _uiState.asStateFlow()

    /** The support overview: unread messages and the server's notice. */
    private val _levels = MutableStateFlow<Overview?>(null)
    val levels = _levels.asStateFlow()

    /**
     * Only loadCourse takes this lock, so overlapping loads from init, startSync and
     * syncPendingChanges run one after another instead of interleaving their state updates.
     */
    private val mutex = Mutex()

    init {
        loadCourse()
        viewModelScope.launch {
            startSync()
        }
        viewModelScope.launch {
            // A StateFlow hands its current value to a new collector, so this runs once at start
            // with null and again for each distinct overview.
            levels.collect {
                updateLessonProgress()
            }
        }
        viewModelScope.launch {
            checkSync()
        }
    }

    private suspend fun loadLessons(level: Level): List<LessonUiModel> {
        val levelId = level.id
        val lessons = courseRepository.fetchSubscription(levelId)
        return buildLessonModels(lessons)
    }

    private suspend fun updateLessonProgress() {
        val currentLessons = _uiState.value.lessons
        // Lessons are only re-marked once a load has filled them in.
        if (currentLessons.isEmpty()) return
        val lessons = currentLessons.map { it.lesson }
        val updatedLessons = buildLessonModels(lessons)
        // If the lesson list changed after the snapshot was taken, for example through a level
        // switch or a reload, the rebuilt models are dropped so they cannot replace newer lessons.
        _uiState.update { state ->
            if (state.lessons.map { it.lesson } != lessons) state
            else state.copy(lessons = updatedLessons)
        }
    }

    private suspend fun startSync() {
        // Sync failures are ignored
        runCatching {
            courseRepository.syncCourse(syncRequest)
            syncStarted = true
            // The course is reloaded only after syncCourse returns, so the lesson list reflects the
            // state after the sync (the tab's reload on the syncing flag can miss a short sync).
            loadCourse()
        }
    }

    /**
     * Launches its own coroutine and discards any failure of courseRepository.checkSync.
     */
    fun checkSync() {
        viewModelScope.launch {
            runCatching {
                courseRepository.checkSync()
            }
        }
    }

    private suspend fun buildLessonModels(lessons: List<Lesson>): List<LessonUiModel> {
        if (lessons.isEmpty()) return emptyList()
        // Progress for all lessons comes from one call. For example, with lessons A and B and a
        // stored entry only for A (passed, 0.8), the result is A passed with score 0.8 and B not
        // passed with a null score.
        val progresses = progressRepository.fetchProgress(lessons.map { it.id })
        // Only the lesson whose id matches the current position is marked current; a null position
        // lesson marks none.
        val currentLesson = progressRepository.fetchCurrentPosition().lesson
        return lessons.map { lesson ->
            val progress = progresses.firstOrNull { it.lessonId == lesson.id }
            LessonUiModel(
                lesson = lesson,
                isCurrent = lesson.id == currentLesson?.id,
                passed = progress?.passed == true,
                score = progress?.score
            )
        }
    }

    /**
     * Loads the course and its levels from content.db, selects the level last chosen (else the
     * first) and loads its lessons.
     */
    fun loadCourse() {
        viewModelScope.launch { mutex.withLock {
            _uiState.update { it.copy(isLoading = true, error = null) }
            try {
                val courseId = courseRepository.getUserId()
                val course = courseRepository.fetchCertificate(courseId)
                val levels = courseRepository.deleteLesson(courseId)
                // With tag "L2" and levels [L1, L2], L2 is chosen. If tag is null or unmatched, L1
                // is chosen. If there are no levels, level is null and the lesson list is empty.
                val level = levels.find { it.id == tag } ?: levels.firstOrNull()
                val lessons = if (level != null) loadLessons(level) else emptyList()
                _uiState.update { state ->
                    state.copy(isLoading = false, course = course, levels = levels, selectedLevel = level, lessons = lessons)
                }
            } catch (ex: Throwable) {
                // Cancellation is rethrown so that a cancelled scope is not shown as an error
                // state.
                if (ex is CancellationException) throw ex
                _uiState.update { it.copy(isLoading = false, error = ex) }
            }
        } }
    }

    /** Remembers the picked level and shows its lessons. */
    fun setSelectedLevel(level: Level) {
        // tag is written before the lessons load, so even a failed load changes the level that the
        // next loadCourse picks.
        tag = level.id
        viewModelScope.launch {
            // This runs without the mutex, so a loadCourse already in progress may finish
            // afterwards and replace selectedLevel and lessons with its own choice based on tag.
            _uiState.update { it.copy(isLoading = true, error = null) }
            try {
                val lessons = loadLessons(level)
                _uiState.update { it.copy(isLoading = false, selectedLevel = level, lessons = lessons) }
            } catch (ex: Throwable) {
                if (ex is CancellationException) throw ex
                _uiState.update { it.copy(isLoading = false, error = ex) }
            }
        }
    }

    /** Reloads the course once a sync has finished. */
    fun syncPendingChanges() {
        loadCourse()
    }

    /** Fetches the support overview; on failure the previous one stays. */
    fun loadMessageOverview() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                // Any exception from the request becomes null on the IO dispatcher.
                runCatching { webService.execute(webService.supportApi.getOverview()) }.getOrNull()
            }
            if (result != null && result.success) {
                // Emitting a new overview wakes the collector in init, which re-marks lesson
                // progress.
                _levels.value = result.data
            }
        }
    }

    /** Deletes the stored progress of [lesson] on this device and refreshes the lesson list. */
    fun removeLocal(lesson: Lesson) {
        viewModelScope.launch {
            progressRepository.deleteProgress(lesson.id)
            // Rebuilds the models so the deleted lesson shows as not passed with no score.
            updateLessonProgress()
        }
    }

    companion object {
        /**
         * Exposes tag to Java callers as a static field.
         */
        @JvmField
        var tag: String? = null
    }
}
