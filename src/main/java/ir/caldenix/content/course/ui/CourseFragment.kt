/*
 * Shows the selected level's lessons in a RecyclerView and keeps the toolbar and promotion button
 * in step with feature flags. When the view is created, five collectors start under
 * repeatOnLifecycle(STARTED), so they run only while the view is started and start again after
 * each stop. The adapter diffs lesson models by lesson id, and each row follows its lesson's
 * resource state through a job that is cancelled when the row is rebound or recycled. The fragment
 * registers with FeatureFlags in onCreateView and unregisters in onDestroyView. Flag changes
 * refresh the streak item and the promotion button, which also watches its image download through
 * promotionListener.
 */
package ir.caldenix.content.course.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.caldenix.ui.ButtonClickListener
import app.caldenix.ui.CourseLongClickListener
import app.caldenix.ui.DownloadStateAction
import app.caldenix.ui.ItemClickListener
import app.caldenix.ui.LessonMenuAction
import app.course.Lesson
import app.course.LessonType
import app.course.Level
import app.crop.ResultDispatcher
import app.databinding.FragmentCourseBinding
import app.databinding.ItemRowBinding
import app.download.LessonResources
import app.download.ResourceState
import app.feature.FeatureFlags
import app.listeners.ActionClickListener4
import app.listeners.ClickDispatcher3
import app.listeners.DispatchCallback
import app.listeners.DispatchLambda
import app.network.NetworkMonitor
import app.profile.ui.NavigationClickListener
import app.remoteconfig.PromotionFab
import app.routing.AppGson
import app.settings.AppSettings
import app.settings.PreferenceKey
import app.ui.listeners.DownloadStateListener
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import content.course.data.ContentApiVersion
import course.viewmodel.CourseViewModel
import ir.caldenix.R
import ir.caldenix.content.course.ui.view.DownloadButton
import ir.caldenix.data.FileDownloader2
import ir.caldenix.ui.HomeActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import streak.StreakViewModel
import support.Message
import support.Overview
import java.text.DecimalFormat

/**
 * The lessons tab of HomeActivity: the levels of the course and the lessons of the selected level,
 * read from content.db and kept up to date by the course sync. Each lesson row opens the lesson,
 * downloads or removes its media and, on a long press, shows the lesson menu.
 */
class CourseFragment : Fragment(), FeatureFlags.FeatureFlagListener {

    /**
     * Set in onAttach by casting requireActivity(), so a host other than HomeActivity throws
     * there, and reading it before onAttach throws because it is lateinit; homeActivity only
     * returns it.
     */
    lateinit var activity: HomeActivity
    val homeActivity: HomeActivity
        get() = activity

    lateinit var binding: FragmentCourseBinding
    /**
     * viewModels() scopes this model to the fragment. The streak model below comes from the
     * activity's provider instead, so it is shared at activity scope, and it is created only when
     * the "streak" flag is on during onCreate; otherwise it stays null.
     */
    val viewModel: CourseViewModel by viewModels()
    var streakViewModel: StreakViewModel? = null
    lateinit var connectivityMonitor: NetworkMonitor
    lateinit var listAdapter: LessonListAdapter

    /** True until the list has been scrolled once to the current lesson. */
    var isFirstCreate = true

    /** The level popup while it is shown. */
    var popupWindow: PopupWindow? = null

    /**
     * Created on the first updateBadge and reused afterwards, so each overview load updates the
     * same drawable.
     */
    private var badgeDrawable: BadgeDrawable? = null
    /**
     * The downloader that currently holds promotionListener. It is kept so the listener can be
     * moved when the promotion's image id changes, and removed in onDestroyView.
     */
    private var promotionFile: FileDownloader2? = null
    private val promotionListener = DownloadStateListener(this, 1)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = requireActivity() as HomeActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored fragment, for example after rotation, starts with false, so the one-time
        // scroll to the current lesson is not repeated.
        isFirstCreate = savedInstanceState == null
        connectivityMonitor = NetworkMonitor(activity)
        // The adapter is created here rather than in onCreateView, so the same instance and its
        // current list survive when the view is recreated.
        listAdapter = LessonListAdapter(this)
        if (FeatureFlags.isEnabled("streak")) {
            streakViewModel = ViewModelProvider(activity)[StreakViewModel::class.java]
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCourseBinding.inflate(inflater, container)

        binding.toolbar.setNavigationOnClickListener(NavigationClickListener(this, 3))
        binding.toolbar.inflateMenu(R.menu.menu_course)
        binding.toolbar.setOnMenuItemClickListener(ResultDispatcher(this, 0))
        binding.levelButton.setOnClickListener(ClickDispatcher3(this, 4))
        binding.promotionFab.setOnClickListener(ActionClickListener4(this, 4))

        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        // With no item animator, a changed row is redrawn at once rather than animated.
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.adapter = listAdapter

        // Paired with the unregister in onDestroyView, so flag callbacks arrive only while a view
        // exists.
        FeatureFlags.getInstance().registerObserver(this)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called once directly so that the current flag state applies before any change is
        // reported.
        onFlagsChanged()
        viewLifecycleOwner.lifecycleScope.launch {
            // Each time the view reaches STARTED, the five child launches begin again, and they
            // are cancelled when it falls below STARTED; the view lifecycle scope ends them all
            // when the view is destroyed.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { ListStateLauncher(this@CourseFragment).execute() }
                launch { LoadedCourseLauncher(this@CourseFragment).execute() }
                launch { ReloadLauncher(this@CourseFragment).execute() }
                launch { ConnectivityMonitorCollector(this@CourseFragment).execute() }
                launch { GrammarIconLauncher(this@CourseFragment).execute() }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The message overview is requested again on every resume, so the unread count is
        // refreshed when the tab comes back into view.
        viewModel.loadMessageOverview()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        FeatureFlags.getInstance().unregisterObserver(this)
        // Detaching the listener stops download updates reaching this fragment once its view is
        // gone. Clearing the field makes the next updatePromotionFab register again.
        promotionFile?.unregisterObserver(promotionListener)
        promotionFile = null
        popupWindow?.dismiss()
    }

    /** The toolbar's streak item follows the "streak" flag, and the promotion button its flag. */
    override fun onFlagsChanged() {
        // The ?. skips this step when the menu has no item with this id.
        binding.toolbar.menu.findItem(R.id.activity)?.isVisible = FeatureFlags.isEnabled("streak")
        updatePromotionFab()
    }

    /** True when the loaded course is in a data structure this app version cannot show. */
    fun isVersionUnsupported(): Boolean {
        // With no course loaded yet, the course counts as supported, so nothing is reported while
        // loading.
        val course = viewModel.uiState.value.course ?: return false
        return course.dataStructure !in ContentApiVersion.supportedVersions
    }

    /** Tells the user that this version of the app cannot open the course; asks to update it. */
    fun showInfoDialog() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.course_update_required_title)
            .setMessage(R.string.course_update_required_message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    fun reloadCourse() {
        viewModel.loadCourse()
    }

    /** Called when the promotion image download changes state. */
    fun refreshDownloads() {
        updatePromotionFab()
    }

    /** Turns the level button's arrow up while the level popup is open, down when it closes. */
    fun animateIcon(up: Boolean) {
        val drawable: Drawable = binding.levelButton.icon ?: return
        // Drawable levels run from 0 to 10000. Opening the popup animates 0 to 10000, and closing
        // it animates 10000 to 0, each from a fixed start value.
        ObjectAnimator.ofInt(drawable, "level", if (up) 0 else 10000, if (up) 10000 else 0).start()
    }

    /** Shows the number of unread support messages on the toolbar's support item. */
    fun updateBadge(overview: Overview?) {
        val badge = badgeDrawable ?: BadgeDrawable.create(activity).also { badgeDrawable = it }
        // A null overview counts as zero unread. For example, 3 unread shows "3", and 0 clears the
        // number and hides the badge.
        val count = overview?.getUnreadMessages() ?: 0
        if (count > 0) {
            badge.number = count
            badge.isVisible = true
        } else {
            badge.clearNumber()
            badge.isVisible = false
        }
        // The badge is attached on every call, even when it is hidden, so the support item always
        // carries this one drawable.
        BadgeUtils.attachBadgeDrawable(badge, binding.toolbar, R.id.support)
    }

    /** Shows the outline of the server's message above the list; a null message hides it. */
    fun showNotice(message: Message?) {
        val outline = message?.getOutline()
        if (outline.isNullOrEmpty()) {
            binding.notice.visibility = View.GONE
        } else {
            binding.notice.text = outline
            binding.notice.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the promotion button from the "promotion_fab" flag once its image is downloaded, unless
     * the user has closed this promotion for good.
     */
    @Synchronized
    fun updatePromotionFab() {
        val flag = FeatureFlags.getInstance().getFlag("promotion_fab")
        // The flag's stateValue is parsed as JSON into PromotionFab. runCatching turns malformed
        // JSON into null, which hides the button instead of throwing.
        val promotion = flag?.stateValue?.let { value ->
            runCatching { AppGson.gson.fromJson(value, PromotionFab::class.java) }.getOrNull()
        }
        val closedId = AppSettings.SettingsHolder.instance.preferences.getString(PreferenceKey.CLOSED_PROMOTION_ID.key, null)
        val imageId = promotion?.buttonImageId
        // The button is hidden when the flag is missing or disabled, the JSON did not parse, there
        // is no image id, or the promotion's id equals the closed id. A promotion without an id is
        // never treated as closed.
        if (flag == null || !flag.isEnabled || promotion == null || imageId == null ||
            (promotion.id != null && promotion.id == closedId)
        ) {
            binding.promotionFab.visibility = View.GONE
            return
        }
        val file = FileDownloader2.getInstance(imageId)
        // The identity check moves the listener only when a different downloader comes back, so
        // the same one never receives the listener twice.
        if (promotionFile !== file) {
            promotionFile?.unregisterObserver(promotionListener)
            promotionFile = file
            file.registerObserver(promotionListener)
        }
        if (file.getStatus() == FileDownloader2.DownloadStatus.AVAILABLE) {
            val fab = binding.promotionFab
            fab.setImageURI(file.getUri())
            fab.layoutParams = fab.layoutParams.apply {
                // buttonHeight is in dp and is scaled by the screen density. For example, 56 at
                // density 2.625 gives 147 px; any fraction is truncated.
                height = (promotion.buttonHeight * resources.displayMetrics.density).toInt()
            }
            fab.visibility = View.VISIBLE
            // The long-press listener is set only for closable promotions. Passing null clears a
            // listener left from an earlier promotion.
            fab.setOnLongClickListener(if (promotion.closable) CourseLongClickListener(this, promotion) else null)
        } else {
            binding.promotionFab.visibility = View.GONE
            // Only UNAVAILABLE starts a download. Any other status that is not yet AVAILABLE
            // leaves the button hidden until a later call finds the image ready.
            if (file.getStatus() == FileDownloader2.DownloadStatus.UNAVAILABLE) {
                file.start()
            }
        }
    }

    /**
     * The lessons of the selected level. A tap on a row opens the lesson, a long press shows the
     * lesson menu, and the download button acts on the lesson's media.
     */
    class LessonListAdapter(val fragment: CourseFragment) :
        ListAdapter<CourseViewModel.LessonUiModel, RecyclerView.ViewHolder>(DIFF) {

        /** The level whose lessons are listed. */
        var header: Level? = null

        @JvmField
        var downloadListener: DownloadStateAction? = DownloadStateAction(fragment)

        @JvmField
        var lessonClickListener: ((Any?) -> Any?)? = DispatchLambda(fragment, 1)

        /**
         * One listener instance serves every row; the clicked view tells the rows apart.
         */
        private val rowClickListener = View.OnClickListener { DispatchCallback(this, 2).invoke(it) }
        /**
         * The model is read from the tag that bind stored. Returning true consumes the long press
         * even when no model is tagged.
         */
        private val rowLongClickListener = View.OnLongClickListener { view ->
            val model = view.getTag(R.id.tag) as? CourseViewModel.LessonUiModel
            if (model != null) {
                LessonMenuAction(fragment, 0).invoke(model)
            }
            true
        }

        /**
         * The view type is the lesson type's ordinal, so it follows the declaration order of
         * LessonType.
         */
        override fun getItemViewType(position: Int): Int = getItem(position).lesson.type.ordinal

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val binding = ItemRowBinding.inflate(LayoutInflater.from(parent.context), parent)
            binding.root.setOnClickListener(rowClickListener)
            binding.root.setOnLongClickListener(rowLongClickListener)
            // Only REVIEW rows get ReviewViewHolder; every other lesson type uses
            // LessonViewHolder. Each state button's listener receives its holder and binding.
            return if (viewType == LessonType.REVIEW.ordinal) {
                ReviewViewHolder(binding).also {
                    binding.stateView.setOnClickListener(ButtonClickListener(this, it, binding))
                }
            } else {
                LessonViewHolder(binding).also {
                    binding.stateView.setOnClickListener(ItemClickListener(this, it, binding))
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val model = getItem(position)
            when (holder) {
                is LessonViewHolder -> holder.bind(model, fragment)
                is ReviewViewHolder -> holder.bind(model, fragment)
            }
        }

        /**
         * Cancelling the collection of a recycled row stops state updates for a row that no longer
         * shows that lesson.
         */
        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            (holder as? RowViewHolder)?.unbind()
        }

        /** A row: binds the lesson and follows the state of the lesson's media while shown. */
        abstract class RowViewHolder(val binding: ItemRowBinding) : RecyclerView.ViewHolder(binding.root) {
            /**
             * Assigned on every bind; reading it before the first bind throws.
             */
            lateinit var lesson: Lesson
            private var job: Job? = null

            fun bind(model: CourseViewModel.LessonUiModel, fragment: CourseFragment) {
                lesson = model.lesson
                binding.root.setTag(R.id.tag, model)
                binding.root.isSelected = model.isCurrent
                binding.numberText.text = model.lesson.number.toString()
                binding.titleText.text = model.lesson.titleSl
                binding.subtitleText.text = model.lesson.titleTl
                // A null score leaves the text empty. For example, 8.0 shows "8" and 7.46 shows
                // "7.5"; the score is visible only when the lesson is passed.
                binding.scoreText.text = model.score?.let { oneDecimalFormat.format(it.toDouble()) } ?: ""
                binding.scoreText.visibility = if (model.passed) View.VISIBLE else View.GONE
                // The old job is cancelled before a new one starts, so a reused holder never shows
                // another lesson's state. Jobs run in the view lifecycle scope, so they also end
                // when the view is destroyed.
                job?.cancel()
                job = collect(fragment.viewLifecycleOwner.lifecycleScope, LessonResources.forLesson(model.lesson.id))
            }

            abstract fun collect(scope: CoroutineScope, resources: LessonResources): Job

            fun unbind() {
                job?.cancel()
                job = null
            }

            /** Shows the media state on the download button; ready media hide it. */
            fun update(state: ResourceState) {
                val button = binding.stateView
                // The button is made visible first because AvailableState hides it and a reused
                // row may still have it GONE.
                button.visibility = View.VISIBLE
                when (state) {
                    is ResourceState.UnavailableState -> button.state = DownloadButton.DownloadState.DOWNLOAD
                    is ResourceState.OutOfSyncState -> button.state = DownloadButton.DownloadState.UPDATE
                    is ResourceState.DownloadingState -> {
                        button.state = DownloadButton.DownloadState.DOWNLOADING
                        button.setProgress(state.progress)
                    }
                    is ResourceState.AvailableState -> button.visibility = View.GONE
                    else -> button.state = DownloadButton.DownloadState.PENDING
                }
            }
        }

        class LessonViewHolder(binding: ItemRowBinding) : RowViewHolder(binding) {
            /**
             * Each subclass decides only which block collects the lesson's resources into update.
             */
            override fun collect(scope: CoroutineScope, resources: LessonResources): Job =
                scope.launch { LessonViewHolderBindLambda(resources, this@LessonViewHolder).invokeSuspend() }
        }

        class ReviewViewHolder(binding: ItemRowBinding) : RowViewHolder(binding) {
            override fun collect(scope: CoroutineScope, resources: LessonResources): Job =
                scope.launch { ReviewViewHolderBindLambda(resources, this@ReviewViewHolder).invokeSuspend() }
        }
    }

    companion object {
        /**
         * The pattern gives at most one fraction digit and no trailing zero.
         */
        @JvmField
        val oneDecimalFormat = DecimalFormat("#.#")

        /**
         * Items match when their lesson ids are equal, and contents match when equals reports the
         * models equal; any difference rebinds the row.
         */
        private val DIFF = object : DiffUtil.ItemCallback<CourseViewModel.LessonUiModel>() {
            override fun areItemsTheSame(oldItem: CourseViewModel.LessonUiModel, newItem: CourseViewModel.LessonUiModel) =
                oldItem.lesson.id == newItem.lesson.id

            override fun areContentsTheSame(oldItem: CourseViewModel.LessonUiModel, newItem: CourseViewModel.LessonUiModel) =
                oldItem == newItem
        }
    }
}
