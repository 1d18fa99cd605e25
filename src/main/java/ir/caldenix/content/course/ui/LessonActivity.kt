package ir.caldenix.content.course.ui

import app.listener.DeferredAction
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewAnimationUtils
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import animation.ColorUpdateListener
import app.ui2.FragmentHostActivity as BaseActivity
import app.network.isInternetAvailable
import app.lesson.block.AudioContentUnitFragment
import app.lesson.block.ContentUnitFragment
import app.lesson.block.LessonResultFragment
import app.lesson.block.PlaybackConversationFragment
import app.lesson.block.PracticeFragment
import app.lesson.block.ReadingFragment
import app.lesson.block.SpeakingFragment
import app.image.loader.WindowInsetsUtils
import errors.ErrorIntentFactory
import app.feature.FeatureFlags
import ir.caldenix.R
import ir.caldenix.content.course.ui.view.LessonResourcesLoadingView
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.profile.ProfileMultiClickListener
import app.course.ExerciseType
import app.course.LessonType
import navigation.BackPressHandler
import app.error.isConnectionError
import practice.session.PracticeSessionFragment
import resource.ResourceManager
import app.download.ResourceState
import reveal.RevealAnimatorListener
import app.state.RevealListener
import app.state.Spacing
import scopes.childScope
import app.settings.AppSettings
import app.settings.RatingStatus
import app.caldenix.ui.ActionFunction
import app.caldenix.ui.Refreshable
import app.caldenix.ui.ReviewStoriesFragment
import app.caldenix.ui.StoriesFragment
import app.caldenix.ui.StoryFragment
import app.useractivity.periodic.ProgressTracker
import app.toast.ToastUtils
import course.viewmodel.LessonViewModel

/**
 * Hosts the lesson's fragments and switches between the fragment container and the loading view
 * according to the state that LessonViewModel emits. Only one of fragmentContainer and loadingView
 * is visible after each state is handled.
 */
class LessonActivity : BaseActivity() {

    companion object {
        /**
         * Default progress for showLoadingMessage. A value of 0 makes the progress indicator
         * indeterminate.
         */
        const val DEFAULT_VALUE = 0
    }

    override val layoutResId = R.layout.activity_lesson

    val viewModel: LessonViewModel by viewModels()

    private lateinit var fragmentContainer: FrameLayout
    private lateinit var loadingView: LessonResourcesLoadingView
    /**
     * Created only when the "streak" feature flag is enabled. While it is null, onTimeSpent
     * records nothing.
     */
    private var streakViewModel: ProgressTracker? = null

    /**
     * Set from the saved instance state in onCreate or from the intent in onNewIntent, and written
     * back in onSaveInstanceState.
     */
    lateinit var lessonId: String
    /**
     * True while a lesson fragment was requested before the lesson type was known. The state
     * collector retries openLessonTypeFragment on each state until a lesson with a non-null type
     * arrives.
     */
    private var lessonLoadPending: Boolean = false
    // Set while the exit reveal animation of a content unit is running.
    private var revealInProgress = false

    /**
     * Foreground time added up over every resume/pause cycle of this activity instance. It is not
     * persisted, so it starts from zero again after recreation.
     */
    private var accumulatedMillis = 0L
    private var resumedAtMillis = 0L

    /**
     * Converts milliseconds to whole seconds by truncating, so 59999 ms adds 59 seconds. Nothing
     * is recorded when the streak tracker was not created.
     */
    override fun onTimeSpent(ms: Long) {
        streakViewModel?.let { streak ->
            val seconds = TimeUnit.MILLISECONDS.toSeconds(ms)
            streak.addStudyTime(seconds)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentContainer = findViewById(R.id.fragment_container)
        loadingView = findViewById(R.id.lesson_loading_view)
        loadingView.getToolbar().setNavigationOnClickListener(
            ProfileMultiClickListener(this, 1))
        // The collector runs only while the activity is at least STARTED and restarts on every
        // start. The latest state is therefore rendered again after returning from the background.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiStateFlow.collect { s ->
                    s.lesson?.let { lesson -> s.level?.let { level ->
                        loadingView.binding.toolbar.apply {
                            title = "Lesson ${lesson.number} | ${level.titleTl}"
                            subtitle = level.titleSl
                        }
                    }}
                    val error = s.error
                    // A connection error keeps the activity open with a retry button. Any other
                    // error is shown as a toast and closes the activity.
                    if (error != null) {
                        if (error.isConnectionError()) {
                            fragmentContainer.visibility = View.GONE
                            loadingView.visibility = View.VISIBLE
                            // Both inner layouts are hidden and the state is reset before
                            // showMessage, so no leftover loading or message layout shows through.
                            loadingView.binding.loadingLayout.visibility = View.GONE
                            loadingView.binding.messageLayout.visibility = View.GONE
                            loadingView.state = LessonResourcesLoadingView.LoadingState.NONE
                            val retryListener = DeferredAction(this@LessonActivity, 2)
                            val connectionError = error.isConnectionError()
                            val message = if (connectionError) {
                                if (loadingView.context.isInternetAvailable()) {
                                    loadingView.context.getText(R.string.error_server)
                                } else {
                                    loadingView.context.getText(R.string.error_no_internet)
                                }
                            } else {
                                ErrorIntentFactory.create(loadingView.context, error)
                            }
                            // The no-connection icon is attached only for connection errors. The
                            // message is the server-error text when a network is reported
                            // available, and the no-internet text otherwise.
                            loadingView.showMessage(
                                message!!,
                                if (connectionError) ContextCompat.getDrawable(loadingView.context, R.drawable.ic_no_connection) else null,
                                loadingView.context.getText(R.string.retry),
                                retryListener)
                            loadingView.state = LessonResourcesLoadingView.LoadingState.FAILURE
                        } else {
                            ToastUtils.showLongText(this@LessonActivity,
                                ErrorIntentFactory.create(this@LessonActivity, error))
                            finish()
                        }
                    } else {
                        when (val resState = s.resState) {
                            is ResourceState.AvailableState -> {
                                // When resources are available but still loading and the current
                                // fragment can refresh itself, the content stays visible and is
                                // refreshed in place. Otherwise the loading view covers it.
                                if (s.isLoading) {
                                    val refreshable = currentFragment as? Refreshable
                                    if (refreshable != null) {
                                        showContent(this@LessonActivity)
                                        refreshable.refresh()
                                    } else {
                                        showLoadingMessage(
                                            this@LessonActivity, R.string.loading)
                                    }
                                } else if (s.isReady) {
                                    showContent(this@LessonActivity)
                                }
                            }
                            is ResourceState.DownloadingState -> showLoadingMessage(
                                this@LessonActivity, R.string.downloading, resState.progress)
                            is ResourceState.SyncingState -> showLoadingMessage(
                                this@LessonActivity, R.string.downloading)
                            is ResourceState.UnavailableState,
                            is ResourceState.OutOfSyncState ->
                                if (s.isLoading) {
                                    showLoadingMessage(
                                        this@LessonActivity, R.string.downloading)
                                } else {
                                    fragmentContainer.visibility = View.GONE
                                    loadingView.visibility = View.VISIBLE
                                    val retryListener = ActionFunction(this@LessonActivity, 0)
                                    loadingView.showMessage(
                                        loadingView.context.getText(R.string.lesson_unavailable),
                                        null,
                                        loadingView.context.getText(R.string.retry),
                                        retryListener)
                                    loadingView.state =
                                        LessonResourcesLoadingView.LoadingState.BLANK
                                }
                            is ResourceState.RemovingState -> finish()
                        }
                        // Checked after every error-free state, so a deferred lesson opens as soon
                        // as the state carries it.
                        if (lessonLoadPending) {
                            s.lesson?.let { lesson ->
                                openLessonTypeFragment(lesson.id, lesson.type)
                            }
                        }
                    }
                }
            }
        }
        // The streak tracker is obtained through ViewModelProvider, so it survives configuration
        // changes like viewModel does.
        val flag = FeatureFlags.get().getFlag("streak")
        if (flag != null && flag.isEnabled) {
            streakViewModel = ViewModelProvider(this)[ProgressTracker::class.java]
        }
        // When an id was saved, the lesson is reloaded and onCreate returns early, leaving the
        // restored fragments in place. The let block yields Unit, which is non-null, so any saved
        // id triggers the return.
        if (savedInstanceState?.getString("lesson_id", null)
                ?.let { id ->
                    lessonId = id
                    viewModel.loadLesson(lessonId)
                } != null) return
        // The launch intent is handled only on a fresh start with no fragment already shown.
        if (currentFragment == null) onNewIntent(intent)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        WindowInsetsUtils.applyImmersiveMode(this, true)
    }

    override fun onResume() {
        super.onResume()
        resumedAtMillis = System.currentTimeMillis()
    }

    override fun onPause() {
        super.onPause()
        // Adds the time since the last onResume. For example, resumed at 1000 ms and paused at
        // 61000 ms adds 60000 ms. The total must exceed 180000 ms, so exactly three minutes does
        // not set the status.
        accumulatedMillis += System.currentTimeMillis() - resumedAtMillis
        // More than three minutes spent in lessons in total
        if (accumulatedMillis > 180000) {
            AppSettings.get().setRatingStatus(RatingStatus.NEEDED)
        }
    }

    /**
     * Blocks touch input on the whole window before adding the result fragment for the given item.
     */
    fun openResultFragment(itemId: String) {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        val fragment = LessonResultFragment().apply {
            arguments = Bundle().apply {
                putString("item_id", itemId)
                putInt("result_type", 1)
            }
        }
        addFragment(fragment, null, true)
    }

    /**
     * If the result screen is showing, it is popped, and the content unit beneath it is removed,
     * so the new item fragment takes its place instead of stacking on top.
     */
    fun openItemFragment(args: Bundle?, itemId: String) {
        if (currentFragment is LessonResultFragment) {
            supportFragmentManager.popBackStackImmediate()
            (currentFragment as? ContentUnitFragment<*>)?.let { fragment ->
                supportFragmentManager.commit { remove(fragment) }
            }
        }
        // An unknown item id or an unsupported exercise type does nothing, and in that case touch
        // input is not blocked.
        viewModel.uiStateFlow.value.findItem(itemId)?.item?.let { item ->
            val fragment: Fragment? = when (item.type) {
                ExerciseType.SHORT_STORY -> ReadingFragment()
                ExerciseType.GRAMMAR -> AudioContentUnitFragment()
                // Vocabulary, review and practice exercises all share the practice session
                // fragment.
                ExerciseType.VOCABULARY_V1,
                ExerciseType.REVIEW_V1,
                ExerciseType.PRACTICE_V1 -> PracticeSessionFragment()
                ExerciseType.CONVERSATION -> PlaybackConversationFragment()
                ExerciseType.SPEAKING -> SpeakingFragment()
                ExerciseType.CONVERSATION_PRACTICE -> PracticeFragment()
                else -> null
            }
            fragment?.let {
                it.arguments = Bundle().apply {
                    putString("item_id", item.id)
                }
            }
            fragment?.let { f ->
                args?.let { f.arguments?.putAll(it) }
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
                addFragment(f, null, false)
            }
        }
    }

    /**
     * A null type only marks the load as pending. Any other type clears the flag and replaces the
     * whole fragment stack.
     */
    fun openLessonTypeFragment(lessonId: String, lessonType: LessonType?) {
        when (lessonType) {
            null -> {
                lessonLoadPending = true
                return
            }
            else -> lessonLoadPending = false
        }
        // The back stack is cleared and the current fragment removed, so the stories fragment
        // becomes the only screen.
        popAllFragments()
        currentFragment?.let { fragment ->
            supportFragmentManager.commit { remove(fragment) }
        }
        when (lessonType) {
            LessonType.MAIN -> {
                val fragment = StoriesFragment().apply {
                    arguments = bundleOf(
                        "lesson_id" to lessonId
                    )
                }
                // The fragment tag is the fragment's class name, the same name form onBackPressed
                // compares back stack entries against.
                replaceFragment(fragment, "StoriesFragment", false)
            }
            LessonType.REVIEW -> {
                val fragment = ReviewStoriesFragment().apply {
                    arguments = bundleOf("lesson_id" to lessonId
                    )
                }
                replaceFragment(fragment, "ReviewStoriesFragment", false)
            }
        }
    }

    /**
     * Opens a story, optionally positioned at an item, with shared element views for the
     * transition.
     */
    fun openStory(storyId: String, itemId: String?, vararg sharedElements: View) {
        val fragment = StoryFragment().apply {
            arguments = Bundle().apply {
                putString("story_id", storyId)
                itemId?.let { putString("item_id", it) }
            }
        }
        replaceFragment(fragment, null, true, *sharedElements)
        // The extras are removed so that a later read of this intent does not reopen the same
        // story.
        intent?.removeExtra("story_id")
        intent?.removeExtra("item_id")
    }

    // A story without back stack returns to the lesson screen, a content unit closes with a reveal animation.
    override fun onBackPressed() {
        // Back handling runs in this order: the fragment's own handler, then closing the result
        // screen, then returning from a root story to the lesson, then the content-unit reveal,
        // and finally the default behaviour.
        val fragment = currentFragment
        if ((fragment as? BackPressHandler)?.handleBackPressed() == true) return
        // Popping the result screen does not end handling. The same press goes on to close the
        // item underneath it.
        if (currentFragment is LessonResultFragment) {
            supportFragmentManager.popBackStackImmediate()
        }
        val current = currentFragment
        // A story with nothing on the back stack returns to the lesson fragment. If the lesson is
        // not loaded yet, the load is deferred until the state collector sees it.
        if (current is StoryFragment && supportFragmentManager.backStackEntryCount == 0) {
            viewModel.uiStateFlow.value.lesson?.let { lesson ->
                openLessonTypeFragment(lesson.id, lesson.type)
            } ?: run {
                lessonId.let {
                    lessonLoadPending = true
                }
            }
            return
        }
        if (current is ContentUnitFragment<*>) {
            val itemState = current.currentItemState
            val revealSettings = current.arguments?.getParcelable<Spacing>("reveal_settings")
            // Without item state or reveal settings there is no animation, and the content unit is
            // removed at once.
            if (itemState == null || revealSettings == null) {
                supportFragmentManager.commit { remove(current) }
                return
            }
            // Further back presses during the animation fall through to the return below and are
            // ignored.
            if (!revealInProgress) {
                revealInProgress = true
                // The color animation always starts at the progress color. It ends at the passed
                // color when the item was passed, and otherwise stays at the progress color.
                val settings = Spacing.create(
                    revealSettings.x, revealSettings.y, revealSettings.width, revealSettings.height,
                    ContextCompat.getColor(this, R.color.lesson_progress),
                    ContextCompat.getColor(this,
                        if (itemState.passed) R.color.lesson_passed else R.color.lesson_progress
                    )
                )
                val view = current.view!!
                val listener = object : RevealListener {
                    // Runs when the reveal ends. It clears the exit transition so removal is not
                    // animated a second time, then pops the top back stack entry only if its name
                    // equals the fragment's simple class name.
                    override fun onRevealEnd() {
                        revealInProgress = false
                        // Failures while removing the fragment are ignored
                        runCatching {
                            current.exitTransition = null
                            supportFragmentManager.commit {
                                remove(current)
                            }
                            val backStackCount = supportFragmentManager.backStackEntryCount
                            if (backStackCount > 0 &&
                                supportFragmentManager.getBackStackEntryAt(backStackCount - 1)
                                    .name == current::class.java.simpleName
                            ) supportFragmentManager.popBackStackImmediate()
                        }
                    }
                }
                val animDuration = view.context.resources
                    .getInteger(android.R.integer.config_mediumAnimTime).toLong()
                // Radius reaching the farthest corner from the reveal center
                val maxX = Math.max(settings.x, Math.abs(settings.width - settings.x))
                val maxY = Math.max(settings.y, Math.abs(settings.height - settings.y))
                val radius = Math.sqrt(
                    Math.pow(maxY.toDouble(), 2.0) + Math.pow(maxX.toDouble(), 2.0)
                ).toFloat()
                // The reveal runs from the full radius down to 0, so the view shrinks into the
                // center point.
                val animator = ViewAnimationUtils.createCircularReveal(
                    view, settings.x, settings.y, radius, 0f)
                animator.duration = animDuration
                animator.interpolator = FastOutSlowInInterpolator()
                animator.addListener(RevealAnimatorListener(listener))
                animator.start()
                // The color animation runs alongside the reveal with the same duration.
                ValueAnimator().apply {
                    setIntValues(settings.startColor, settings.endColor)
                    setEvaluator(ArgbEvaluator())
                    addUpdateListener(ColorUpdateListener(view, 1))
                    duration = animDuration
                    start()
                }
            }
            return
        }
        super.onBackPressed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written on every save and read back in onCreate to reload the lesson after recreation.
        outState.putString("lesson_id", lessonId)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        var newLessonId = intent.getStringExtra("lesson_id")
        val lessonType = intent.getSerializableExtra("lesson_type") as? LessonType
        var storyId = intent.getStringExtra("story_id")
        var itemId = intent.getStringExtra("item_id")
        // When path segments are found, the second one becomes the lesson id and any story or item
        // extras are dropped. With fewer than two segments the index throws before anything is
        // reassigned, the exception is swallowed, and the extras stay in use.
        extractPathSegments(intent)?.let {
            try {
                newLessonId = it[1]
                storyId = null
                itemId = null
            } catch (e: Exception) {}

        }
        // Without a lesson id the activity closes.
        if (newLessonId == null) {
            finish()
            return
        }
        lessonId = newLessonId!!
        viewModel.loadLesson(lessonId)
        // With no story id the lesson fragment opens, using the extra's lesson type (possibly
        // null, which defers it). Otherwise the story opens directly.
        if (storyId == null) {
            openLessonTypeFragment(lessonId, lessonType)
        } else {
            openStory(storyId!!, itemId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the scope that ResourceManager returns for "lessons" whenever this activity is
        // destroyed.
        ResourceManager.scope.childScope("lessons").cancel()
    }

    private fun showContent(activity: LessonActivity) {
        activity.fragmentContainer.visibility = View.VISIBLE
        activity.loadingView.visibility = View.GONE
    }

    /**
     * Shows the loading layout with the given text. A progress of 0 makes the indicator
     * indeterminate, while for example 45 shows a determinate bar at 45.
     */
    private fun showLoadingMessage(activity: LessonActivity, message: Int, progress: Int = DEFAULT_VALUE) {
        activity.fragmentContainer.visibility = View.GONE
        activity.loadingView.visibility = View.VISIBLE
        val view = activity.loadingView
        val text = view.context.getText(message)
        view.binding.messageLayout.visibility = View.GONE
        view.binding.loadingLayout.visibility = View.VISIBLE
        view.binding.loadingText.text = text
        // No progress yet: show an indeterminate indicator
        view.binding.progressIndicator.isIndeterminate = progress == 0
        view.binding.progressIndicator.progress = progress
        view.state = LessonResourcesLoadingView.LoadingState.LOADING
    }
}
