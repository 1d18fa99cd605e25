/*
 * Shows the lessons of one selected level in a RecyclerView and lets the user drive each lesson's
 * media download from its row. onAttach stores the host activity. onCreate builds the adapter for
 * a level taken from saved state or from the repository's current lesson. onCreateView wires the
 * toolbar, list, network receiver, EventBus subscriber and feature-flag observer, and
 * onDestroyView undoes each of these registrations. Repository events reload or rebind rows
 * through LessonListAdapter, whose notifications also refresh the level button and image. Flag
 * changes rebuild the toolbar icon and menu and the promotion FAB, which appears only once its
 * image file exists on disk.
 */
package ir.caldenix.ui.lessonstory

import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import bottomsheet.MenuSheet
import bottomsheet.MenuSheetDialog

import callbacks.LessonTouchCallback
import callbacks.WindowInsetsCallback

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.github.lzyzsd.circleprogress.ArcProgress
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.progressindicator.LinearProgressIndicator

import config.PromotionConfig
import config.UpdateConfig

import core.Analytics
import core.Json

import databinding.LessonsBinding

import dialogs.MessageDialog

import drawable.IconDrawable

import app.feature.FeatureFlags

import graphics.UiUtils

import handlers.ItemClickHandler
import handlers.ItemStateObserver
import handlers.LiveDataCallback
import handlers.ProgressStateObserver
import handlers.PromoFabClickListener
import handlers.PromotionObserver
import handlers.SizeChangedListener
import handlers.VisibilityChangedListener

import ir.caldenix.data.LessonRepository
import ir.caldenix.data.LessonResource
import ir.caldenix.data.MessageRepository
import ir.caldenix.data.PromotionFile
import ir.caldenix.data.model.lesson.ItemLog
import ir.caldenix.data.model.lesson.Lesson
import ir.caldenix.data.model.lesson.LessonState
import ir.caldenix.data.model.lesson.LessonType
import ir.caldenix.data.model.lesson.Level
import ir.caldenix.glide.AppGlideModule
import ir.caldenix.ui.HomeActivity
import ir.caldenix.ui.common.view.DownloadButton

import listeners.LessonDownloadClickListener
import listeners.LevelSelectClickListener
import listeners.NavigationClickListener
import listeners.ReviewDownloadClickListener

import logging.AppLog as Logger

import menus.ToolbarMenuListener

import messages.AppMessage
import messages.UnreadCounts

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import results.MessageResultCallback

import runnables.BadgeAttachRunnable

import settings.AppSettings

import streak.StreakViewModel

import sync.MessagesTask

import app.locale.TextFormatter

import touch.PressTouchListener

import util.NetworkUtils
import util.ScreenUtils

import view.InsetsUtils

import java.sql.SQLException
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Collections
import java.util.Locale

/**
 * Main screen of the app. Shows info about different levels and their lessons.
 * Also we can control the download of media of each lesson.
 */
class LessonsFragment : Fragment(), FeatureFlags.FeatureFlagListener {

    /**
     * Set once in onAttach; every later callback reads it, so nothing may touch it before
     * attachment.
     */
    private lateinit var activity: HomeActivity
    private lateinit var binding: LessonsBinding
    private lateinit var lessonAdapter: LessonListAdapter
    private var badgeDrawable: BadgeDrawable? = null
    var popupWindow: PopupWindow? = null
    /**
     * True only when onCreate found no saved state but a current lesson; onCreateView uses it once
     * to scroll to that lesson and then clears it.
     */
    private var restoreScroll: Boolean = false

    // --- Streak Feature State ---
    private var viewModel: StreakViewModel? = null

    // --- Promotion FAB State ---
    private var promotionFile: PromotionFile? = null
    /**
     * A single observer instance is reused across every PromotionFile, so onCreateView can
     * register it again on a file kept from an earlier view.
     */
    private val promotionObserver = PromotionObserver(this)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val hostActivity = requireActivity()
        // Throws IllegalStateException when the host is any other activity, so the cast below
        // cannot fail.
        check(hostActivity is HomeActivity)
        activity = hostActivity
    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)

        // Initialize lesson list adapter
        var levelId = 0
        // A saved level wins over the current lesson. Zero means no level, and the adapter then
        // falls back to the repository's first level.
        if (savedState != null) {
            levelId = savedState.getInt("state_level", 0)
        } else {
            val lessonState = LessonRepository.instance.currentLessonState
            if (lessonState != null) {
                levelId = lessonState.lesson.levelId
                restoreScroll = true
            }
        }
        lessonAdapter = LessonListAdapter(levelId)

        // --- Streak Feature Logic ---
        val provider = FeatureFlags.instance.getFlag("streak")
        // The view model is scoped to the activity, so it outlives this fragment's view; it stays
        // null while the flag is off, which makes every later streak call a no-op.
        if (provider != null && provider.isEnabled) {
            viewModel = ViewModelProvider(activity).get(StreakViewModel::class.java)
        }
        // --- End of Streak Feature Logic ---
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedState: Bundle?): View {
        // Inflates with the fragment's own layoutInflater property rather than the inflater
        // parameter; the root is not attached here because the fragment manager adds it.
        binding = LessonsBinding.inflate(layoutInflater, parent, false)

        ScreenUtils.setupToolbar(activity, binding.toolbar)
        // Allows content to draw behind the status bar
        InsetsUtils.applyWindowInsets(binding.root)

        binding.toolbar.setNavigationOnClickListener(NavigationClickListener(this, 2))
        binding.toolbar.setOnMenuItemClickListener(ToolbarMenuListener(this, 5))
        binding.btnLevelSelect.setOnClickListener(LevelSelectClickListener(this, 7))

        // Keep the level image below the status bar and the toolbar
        val imageParams = binding.imageLevel.getLayoutParams() as CollapsingToolbarLayout.LayoutParams
        // Places the image just below both bars, e.g. a 24px status bar plus a 56px action bar
        // gives an 80px top margin.
        imageParams.topMargin = ScreenUtils.getStatusBarHeight(activity) + ScreenUtils.getActionBarHeight(activity)

        // Initialize lesson list
        binding.recyclerViewLessons.setLayoutManager(LinearLayoutManager(activity))
        // With no animator, notifyItemChanged rebinds a row in place without the default
        // cross-fade.
        binding.recyclerViewLessons.setItemAnimator(null) // Prevent change animation
        binding.recyclerViewLessons.addItemDecoration(LessonDividerDecoration(activity))
        binding.recyclerViewLessons.setAdapter(lessonAdapter)
        // The adapter's overridden registerAdapterDataObserver calls onChanged at once, so the
        // level button and image are filled before any data change happens.
        lessonAdapter.registerAdapterDataObserver(adapterObserver)

        // Scroll to the current lesson
        if (restoreScroll) {
            // setLessonState returns the current lesson's index, or -1. With 20 items and the
            // lesson at index 5 (5 < 18), the list jumps to index 4 so one lesson shows above it;
            // at index 18 or 19 it smooth-scrolls to index 19. Index 0 or -1 leaves the list at
            // the top.
            var position: Int = lessonAdapter.setLessonState(LessonRepository.instance.currentLessonState)
            if (position > 0) {
                if (position < lessonAdapter.itemCount - 2) {
                    position--
                    binding.recyclerViewLessons.scrollToPosition(Math.max(0.0, position.toDouble()).toInt()) // Show a lesson before
                } else {
                    binding.recyclerViewLessons.smoothScrollToPosition(lessonAdapter.itemCount - 1) // Last item
                }
            }
            restoreScroll = false
        }
        // The promotion FAB's bottom margin depends on this overlay's visibility and height, as
        // computed in updatePromotionFab.
        binding.overlayTtsFailed.setOnVisibilityChangedListener(VisibilityChangedListener(this, 0))
        binding.overlayTtsFailed.setOnSizeChangedListener(SizeChangedListener(this, 0))

        // Register to detect network connection
        val filter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        // Registered here and unregistered in onDestroyView. Both calls must stay paired, because
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        activity.registerReceiver(networkReceiver, filter)

        // Register to receive app events
        EventBus.getDefault().register(eventSubscriber)

        // Listen for feature flag updates
        FeatureFlags.instance.registerObserver(this)

        // Listen again to a promotion download kept from a previous view
        promotionFile?.registerObserver(promotionObserver)

        return binding.root
    }

    /**
     * Runs on every flag update and is the only place that inflates the toolbar menu and refreshes
     * the promotion FAB.
     */
    override fun onFlagsChanged() {
        // Update toolbar's navigation icon
        val provider = FeatureFlags.instance.getFlag("update")
        var data: UpdateConfig? = null
        if (provider != null) {
            val payload = provider.stateValue
            if (payload != null) {
                // Malformed JSON yields null instead of throwing, which leads to the plain
                // navigation icon.
                data = runCatching { Json.instance.fromJson(UpdateConfig::class.java, payload) }.getOrNull()
            }
        }
        val flags = FeatureFlags.instance
        // The layered icon is used only when the update flag is enabled and its payload parses
        // with a versionCode above 149; any other case gets the plain icon.
        if (flags.getFlag("update")?.isEnabled == true && data != null && data.versionCode > 149) {
            val smallLevelDrawable: LayerDrawable =
                ContextCompat.getDrawable(activity, 2131231281) as LayerDrawable
            val menuDrawable: Drawable? =
                ContextCompat.getDrawable(activity, 2131231106)
            val levelDrawable = IconDrawable(activity)
            levelDrawable.icon = UiUtils.getTintedDrawable(
                activity,
                2131231017, ContextCompat.getColor(activity, 2131100667)
            )
            // Mutating first keeps the layer swaps from leaking into other users of the same
            // drawable resource.
            smallLevelDrawable.mutate()
            smallLevelDrawable.setDrawableByLayerId(2131362497, levelDrawable)
            smallLevelDrawable.setDrawableByLayerId(2131362501, menuDrawable)
            binding.toolbar.setNavigationIcon(smallLevelDrawable)
        } else {
            binding.toolbar.setNavigationIcon(2131231106)
        }

        // Update toolbar's menu
        if (binding.toolbar.menu.hasVisibleItems()) {
            val item: MenuItem? = binding.toolbar.menu.findItem(2131361920)
            if (item != null) {
                val streak = flags.getFlag("streak")
                val streakEnabled = streak != null && streak.isEnabled
                // The visibility is written only when it differs from the flag, which avoids
                // needless menu invalidation.
                if (item.isVisible != streakEnabled) {
                    val flag = flags.getFlag("streak")
                    item.isVisible = (flag != null && flag.isEnabled)
                }
            }
        } else {
            binding.toolbar.inflateMenu(2131689482)
            this.updateBadge(MessageRepository.instance.unreadCounts)
        }

        // Update Promotion FAB
        updatePromotionFab()

    }

    /**
     * Undoes each registration made in onCreateView. promotionFile itself is kept so a later view
     * can listen to the same download again.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        lessonAdapter.unregisterAdapterDataObserver(adapterObserver)
        activity.unregisterReceiver(networkReceiver)

        EventBus.getDefault().unregister(eventSubscriber)

        FeatureFlags.instance.unregisterObserver(this)

        // Clean up listeners
        promotionFile?.let { file ->
            file.unregisterAll()
        }
    }

    override fun onResume() {
        super.onResume()
        // The streak data is refreshed on each resume when the feature is on.
        Analytics.logScreen(activity, "LessonsFragment")
        // Refresh status on resume
        viewModel?.refresh()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Save selected level ID
        try {
            // When no level is selected the !! throws, the exception is swallowed and no level is
            // saved, so onCreate falls back to the current lesson or the first level.
            val level = lessonAdapter.selectedLevel!!
            outState.putInt("state_level", level.id)
        } catch (ignored: Exception) {
        }
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        // Update badge with the current unread counts
        this.updateBadge(MessageRepository.instance.unreadCounts)

        // --- Streak Feature UI Logic ---
        viewModel?.streakData?.observe(viewLifecycleOwner, Observer(LiveDataCallback(0, this)))
        // --- End of Streak Feature UI Logic ---

        val decorView = activity.window.decorView
        val listener = WindowInsetsCallback(this, 4)
        // The insets listener is set on the activity's decor view, not on this fragment's root.
        ViewCompat.setOnApplyWindowInsetsListener(decorView, listener)
    }


    /**
     * The badge is created lazily once and then reused. The count adds counts.count(1),
     * counts.count(2) and counts.other; e.g. 2 + 0 + 3 shows 5, while null counts give 0 and hide
     * the badge.
     */
    fun updateBadge(counts: UnreadCounts?) {
        val context = this.activity
        var badge: BadgeDrawable? = this.badgeDrawable
        if (badge == null) {
            badge = BadgeDrawable.create(context)
            badge.i(resources.getDimensionPixelSize(2131166110))
            this.badgeDrawable = badge
        }

        var count: Int = 0
        if (counts != null) {
            count = counts.count(1) + counts.count(2) + counts.other
        }

        try {
            if (count > 0) {
                // Display the number of unread items
                badge.number = count
                badge.setVisible(true)
            } else {
                // Hide the badge completely if the number is 0
                badge.clearNumber()
                badge.setVisible(false)
            }

            // Attach the drawable to the toolbar and force redraw
            val toolbarView = binding.toolbar
            // Attaching is posted to the toolbar's message queue, so it runs later on the UI
            // thread rather than inside this call.
            toolbarView.post(BadgeAttachRunnable(toolbarView, badge, 1, false))

        } catch (e: Exception) {
            Logger.warn("ToolbarBadge", "Badge update failed: ${e.message}")
        }
    }

    /**
     * Animates the drawable's level across the full 0 to 10000 range: upward when up is true, back
     * down otherwise.
     */
    fun onLevelControlStateChanged(up: Boolean) {
        val drawable: Drawable? =
            ContextCompat.getDrawable(activity, 2131231403)
        binding.btnLevelSelect.setIcon(drawable)
        ObjectAnimator.ofInt(drawable,
            "level", if (up) 0 else 10000, if (up) 10000 else 0)
            .start()
    }

    /*
     * Manages the Promotion FAB's state and content, including setup and file download.
     */
    @Synchronized
    fun updatePromotionFab() {
        val flag = FeatureFlags.instance.getFlag("promotion_fab")
        var promo: PromotionConfig? = null
        if (flag != null) {
            val payload = flag.stateValue
            if (payload != null) {
                promo = runCatching { Json.instance.fromJson(PromotionConfig::class.java, payload) }.getOrNull()
            }
        }
        val provider = FeatureFlags.instance.getFlag("promotion_fab")
        if (provider != null && provider.isEnabled && promo != null) {
            val newUrl = promo.imageUrl
            if (newUrl == null) {
                return
            }
            // While promotionFile is null its url reads as null, which never equals newUrl, so the
            // first call always creates a file.
            if (promotionFile?.url != newUrl) {
                // URL changed, detach old listener and clean up old file
                val oldFile: PromotionFile? = promotionFile
                if (oldFile != null) {
                    // The old download is cancelled, its file deleted and its resources released
                    // before the new file takes its place.
                    oldFile.cancel()
                    oldFile.file.delete()
                    oldFile.release()
                }

                promotionFile = PromotionFile.forUrl(newUrl)
                promotionFile!!.registerObserver(promotionObserver)
            }

            // Show the FAB only if the image file has been downloaded
            if (promotionFile != null && promotionFile!!.file.exists()) {
                val fab: ImageView = binding.promotionFab
                fab.setImageURI(promotionFile?.uri)

                val params = fab.getLayoutParams() as CoordinatorLayout.LayoutParams
                val height: Int =
                    UiUtils.dpToPx(promo.height, activity)
                params.height = height
                // With the overlay showing, the FAB sits above it; e.g. a 120px overlay plus a
                // 16px dimension gives a 136px bottom margin.
                if (binding.overlayTtsFailed.visibility == View.VISIBLE) {
                    val dimRes = fab.getResources()
                        .getDimensionPixelSize(2131166115)
                    params.bottomMargin = binding.overlayTtsFailed.height + dimRes
                } else {
                    val dimRes = fab.getResources()
                        .getDimensionPixelSize(2131166110)
                    params.bottomMargin = dimRes
                }
                fab.setLayoutParams(params)
                fab.requestLayout() // إجبار الـ UI على التحديث
                fab.visibility = View.VISIBLE

                fab.setOnClickListener(PromoFabClickListener(this, 0))
            } else {
                promotionFile?.download()
            }
        } else {
            // A disabled flag or an unparsable payload hides the FAB but keeps promotionFile and
            // its download state.
            binding.promotionFab.visibility = View.GONE

        }
    }

    /*
     * Adapts lessons to lesson list.
     */
    class LessonListAdapter(levelId: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * One click handler and one touch callback are shared by every view holder this adapter
         * creates.
         */
        val clickHandler = SafeClickListener.wrap(ItemClickHandler())
        val touchHandler = LessonTouchCallback(this, 9)

        /*
         * Currently selected level.
         */
        var selectedLevel: Level? = null
        /**
         * Replaced only by reloadLessons. It is null only before the first load, and getItemCount
         * treats that as empty.
         */
        var lessons: List<Lesson>? = null
            private set
        var lessonState: LessonState? = null
            private set

        /*
         * Initializes the adapter, prepares the first level data.
         */
        init {
            // An unknown or zero id falls back to levels[0], so the repository must hold at least
            // one level.
            if (levelId > 0) {
                selectedLevel = LessonRepository.instance.getLevel(levelId)
            }
            if (selectedLevel == null) {
                selectedLevel = LessonRepository.instance.levels.get(0)
            }
            reloadLessons()
        }

        /**
         * Calling onChanged right after registration lets a new observer sync with the current
         * state without waiting for a change.
         */
        override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
            super.registerAdapterDataObserver(observer)
            observer.onChanged()
        }

        /*
         * Gets the position of a lesson in the current list.
         */
        fun getPosition(lesson: Lesson): Int {
            // Uses Lesson equality through indexOf and returns -1 when the list is null or the
            // lesson is absent.
            return if (lessons != null) lessons!!.indexOf(lesson) else -1
        }

        /*
         * Re-loads lessons of the current selected level from DB.
         */
        fun reloadLessons() {
            val list: List<Lesson>
            val level = selectedLevel
            if (level != null) {
                val repository = LessonRepository.instance
                val levelId = level.id
                list = try {
                    repository.contentDb.getDao(Lesson::class.java).queryBuilder().orderBy("order", true)
                        .where().eq("level_id", levelId).query()
                } catch (e: SQLException) {
                    Collections.emptyList()
                }
            } else {
                list = emptyList()
            }
            this.lessons = list
            notifyDataSetChanged()
        }

        /*
         * Updates current lesson state, updates UI if lesson state is changed.
         */
        fun setLessonState(state: LessonState?): Int {
            // Update UI if the new lesson state belongs to current level
            try {
                // Since && binds tighter than ||, a null state is always applied, while a non-null
                // state is applied only when it differs and belongs to the selected level. A state
                // from another level is ignored.
                if (state == null || state != lessonState && state.lesson.level == selectedLevel) {
                    // The old row is rebound so its selected highlight is cleared.
                    val oldPos = if (lessonState != null) getPosition(lessonState!!.lesson) else -1
                    this.lessonState = state
                    if (oldPos >= 0) {
                        notifyItemChanged(oldPos)
                    }
                    if (state != null) {
                        val pos = lessons!!.indexOf(state.lesson)
                        if (pos >= 0) {
                            notifyItemChanged(pos)
                        }
                    }
                }
            } catch (ignored: Exception) {
            }
            // Returns the stored state's index in the current list whether or not it changed, or
            // -1.
            return if (lessonState != null) getPosition(lessonState!!.lesson) else -1
        }

        override fun getItemCount(): Int {
            return if (lessons != null) lessons!!.size else 0
        }

        override fun getItemViewType(position: Int): Int {
            // The view type is the LessonType ordinal, so onCreateViewHolder must handle every
            // type that appears in the list.
            return lessons!!.get(position).type.ordinal
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == LessonType.Main.ordinal) {
                return LessonViewHolder(
                    LayoutInflater.from(parent.getContext())
                        .inflate(2131558654, parent, false))
            } else if (viewType == LessonType.Review.ordinal) {
                return ReviewViewHolder(
                    LayoutInflater.from(parent.getContext())
                        .inflate(2131558777, parent, false))
            }
            // Any type other than Main or Review ends here.
            throw IllegalStateException("The view type should be instance of LessonType")
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Guards against a bind after the list has shrunk.
            if (position >= itemCount) {
                return
            }
            val lesson: Lesson = lessons!!.get(position)
            val isSelected: Boolean =
                lessonState != null && lesson.id == lessonState!!.lessonId
            if (holder is LessonViewHolder) {
                // Setup UI for the lesson view holder
                holder.lesson = lesson
                holder.itemView.setBackgroundResource(
                    if (lesson.type === LessonType.Review) 2131231240 else 2131231241)
                holder.itemView.setSelected(isSelected)
                holder.typeImage.setImageDrawable(lesson.getIcon(holder.itemView.getContext()))
                holder.orderText.setText(lesson.order.toString())
                holder.titleText.setText(lesson.level.name)
                holder.numberText.setText("Lesson " + lesson.order)
                try {
                    holder.descriptionText.setText(lesson.description)
                } catch (e: Exception) {
                    holder.descriptionText.text = ""
                }
                val repository = LessonRepository.instance
                val lessonId = lesson.id
                // Counts passed, undeleted item logs under userDbLock; any query failure counts as
                // 0.
                val count: Int = synchronized(repository.userDbLock) {
                    try {
                        repository.userDb.getDao(ItemLog::class.java).queryBuilder().where().eq("lesson_id", lessonId).and()
                            .eq("status", ItemLog.Status.PASSED).and().isNull("deleted_at").countOf().toInt()
                    } catch (e: Exception) {
                        0
                    }
                }
                // e.g. 7 passed of 20 items gives 35.0. A lesson with zero items yields 0 rather
                // than dividing by zero.
                val percent = if (lesson.itemCount > 0) count * 100f / lesson.itemCount else 0f
                // The progress area is hidden until at least one item has passed.
                holder.progressSpace.visibility = if (percent > 0) View.VISIBLE else View.GONE
                val shownPercent = percent.toInt()
                holder.progressText.text =
                    "${(if (shownPercent <= 100) shownPercent else 100)}%"
                holder.progressIndicator.progress = shownPercent
                holder.badgeText.visibility = if (lesson.isNew) View.VISIBLE else View.GONE

                // Setup download control buttons
                holder.itemView.setTag(2131363048, lesson)
                holder.itemView.setTag(2131363055, percent)
                val item: LessonResource = LessonResource.forLesson(lesson.id)
                // Shows the current state at once; the observer registered below carries later
                // changes.
                holder.updateDownloadState(item.state, item.progress)
                try {
                    // Registered on each bind and removed in onViewRecycled, so a recycled row
                    // stops receiving another lesson's updates.
                    item.registerObserver(holder.stateObserver)
                } catch (ignored: Exception) {
                }
            } else if (holder is ReviewViewHolder) {
                // Setup UI for the lesson holder
                holder.bind(lesson, isSelected)
            }
        }

        /**
         * Both branches depend on holder.lesson set during binding; a holder never bound throws
         * here and the exception is swallowed.
         */
        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            // Detach observer of lesson state
            if (holder is LessonViewHolder) {
                try {
                    val lesson: Lesson = holder.lesson!!
                    LessonResource.forLesson(lesson.id).unregisterObserver(holder.stateObserver)
                } catch (ignored: Exception) {
                }
            } else if (holder is ReviewViewHolder) {
                try {
                    val lesson: Lesson = holder.lesson!!
                    LessonResource.forLesson(lesson.id).unregisterObserver(holder.stateObserver)
                } catch (ignored: Exception) {
                }
            }
        }

        /*
         * Holds views of a lesson.
         */
        inner class LessonViewHolder(view: View) : org.zakariya.stickyheaders.SectioningAdapter.ItemViewHolder(view) {

            /**
             * Set in onBindViewHolder; updateDownloadState's AVAILABLE branch and onViewRecycled
             * both need it.
             */
            var lesson: Lesson? = null
            val typeImage: ImageView
            val orderText: TextView
            val titleText: TextView
            val numberText: TextView
            val descriptionText: TextView
            val progressSpace: View
            val progressText: TextView
            val progressIndicator: LinearProgressIndicator
            val badgeText: TextView
            val downloadButton: DownloadButton

            /**
             * Observes the download state of the lesson's resources.
             */
            val stateObserver: ItemStateObserver

            /**
             * Maps the resource state to the button. DOWNLOADING with 0 percent shows PENDING, and
             * AVAILABLE hides the button: GONE for a new lesson (its space is freed) and INVISIBLE
             * otherwise (its space is kept).
             */
            fun updateDownloadState(state: LessonResource.State, percent: Int) {
                val audio: DownloadButton = downloadButton
                when (state) {
                    LessonResource.State.UNAVAILABLE -> {
                        audio.visibility = View.VISIBLE
                        audio.setState(DownloadButton.State.DOWNLOAD)
                    }

                    LessonResource.State.DOWNLOADING -> {
                        audio.visibility = View.VISIBLE
                        if (percent > 0) {
                            audio.setState(DownloadButton.State.DOWNLOADING)
                            audio.setProgress(percent)
                        } else {
                            audio.setState(DownloadButton.State.PENDING)
                        }
                    }

                    LessonResource.State.AVAILABLE -> {
                        audio.visibility =
                            if (lesson!!.isNew) View.GONE else View.INVISIBLE
                    }

                    LessonResource.State.OUT_OF_SYNC -> {
                        audio.visibility = View.VISIBLE
                        audio.setState(DownloadButton.State.UPDATE)
                    }

                    LessonResource.State.SYNCING -> {
                        audio.visibility = View.VISIBLE
                        audio.setState(DownloadButton.State.PENDING)
                    }
                }
            }

            init {
                this.typeImage = view.findViewById<ImageView>(2131362533)
                this.orderText = view.findViewById<TextView>(2131363208)
                this.titleText = view.findViewById<TextView>(2131363190)
                this.numberText = view.findViewById<TextView>(2131363187)
                this.descriptionText = view.findViewById<TextView>(2131363246)
                this.progressSpace = view.findViewById<View>(2131362836)
                this.progressText = view.findViewById<TextView>(2131363221)
                this.progressIndicator = view.findViewById<LinearProgressIndicator>(2131362833)
                this.badgeText = view.findViewById<TextView>(2131363179)
                this.downloadButton = view.findViewById<DownloadButton>(2131362051)
                this.stateObserver = ItemStateObserver(this)

                // Clicks go through the shared handler and presses through the adapter-wide touch
                // callback.
                view.setOnClickListener(clickHandler)
                view.setOnTouchListener(PressTouchListener(touchHandler))
                downloadButton.setOnClickListener(LessonDownloadClickListener(this, 3))
            }
        }

        /*
         * Holds views of a lesson review item.
         */
        inner class ReviewViewHolder(view: View) : org.zakariya.stickyheaders.SectioningAdapter.ItemViewHolder(view) {

            var lesson: Lesson? = null
            val typeImage: ImageView
            val titleText: TextView
            val descriptionText: TextView
            val badgeText: TextView
            val progressCircle: ArcProgress
            val downloadButton: DownloadButton
            val stateObserver: ProgressStateObserver

            /**
             * Sums the scores of passed logs and divides by the lesson's item count; e.g. scores
             * 90 and 70 with 4 items give 40, which the ring shows, with the text "4" from the 0.#
             * format of 40 / 10.
             */
            fun bind(lesson: Lesson, isSelected: Boolean) {
                this.lesson = lesson
                val repository = LessonRepository.instance
                val lessonId = lesson.id
                val logs: List<ItemLog> = synchronized(repository.userDbLock) {
                    try {
                        repository.userDb.getDao(ItemLog::class.java).queryBuilder().where().eq("lesson_id", lessonId).and()
                            .isNull("deleted_at").query()
                    } catch (e: Exception) {
                        Collections.emptyList()
                    }
                }
                // "passed" holds a score sum, not a count, and "total" ends up as the average per
                // item.
                var passed = 0f
                var total = 0f
                for (log in logs) {
                    if (log.isPassed) {
                        passed += log.score.toFloat()
                    }
                }
                itemView.setSelected(isSelected)
                titleText.setText(lesson.level.title)
                descriptionText.setText(lesson.description)
                // With zero items the average stays 0, avoiding a division by zero.
                if (lesson.itemCount > 0) {
                    total = passed / lesson.itemCount
                }
                progressCircle.setProgress(total)
                progressCircle.setText(DECIMAL_FORMAT.format(total / 10))
                badgeText.setVisibility(if (lesson.isNew) View.VISIBLE else View.GONE)

                // Setup download control buttons
                itemView.setTag(2131363048, lesson)
                // Stores the average under the same key the lesson rows use for their percent.
                itemView.setTag(2131363055, total)
                val helper: LessonResource = LessonResource.forLesson(lesson.id)
                updateDownloadState(helper.state, helper.progress)
                try {
                    helper.registerObserver(stateObserver)
                } catch (ignored: Exception) {
                }
            }

            /**
             * Uses the same state-to-button mapping as LessonViewHolder.updateDownloadState.
             */
            fun updateDownloadState(state: LessonResource.State, percent: Int) {
                val audio: DownloadButton = downloadButton
                when (state) {
                    LessonResource.State.UNAVAILABLE -> {
                        audio.visibility = View.VISIBLE
                        audio.setState(DownloadButton.State.DOWNLOAD)
                    }
                    LessonResource.State.DOWNLOADING -> {
                        audio.visibility = View.VISIBLE
                        if (percent > 0) {
                            audio.setState(DownloadButton.State.DOWNLOADING)
                            audio.setProgress(percent)
                        } else {
                            audio.setState(DownloadButton.State.PENDING)
                        }
                    }
                    LessonResource.State.AVAILABLE -> {
                        audio.visibility =
                            if (lesson!!.isNew) View.GONE else View.INVISIBLE
                    }
                    LessonResource.State.OUT_OF_SYNC -> {
                        audio.visibility = View.VISIBLE
                        audio.setState(DownloadButton.State.UPDATE)
                    }
                    LessonResource.State.SYNCING -> {
                        audio.visibility = View.VISIBLE
                        audio.setState(DownloadButton.State.PENDING)
                    }
                }
            }

            init {
                this.typeImage = view.findViewById<ImageView>(2131362521)
                this.titleText = view.findViewById<TextView>(2131363190)
                this.descriptionText = view.findViewById<TextView>(2131363189)
                this.badgeText = view.findViewById<TextView>(2131363179)
                this.progressCircle = view.findViewById<ArcProgress>(2131362837)
                this.downloadButton = view.findViewById<DownloadButton>(2131362051)
                this.stateObserver = ProgressStateObserver(this)

                view.setOnClickListener(clickHandler)
                view.setOnTouchListener(PressTouchListener(touchHandler))
                downloadButton.setOnClickListener(ReviewDownloadClickListener(this, 6))
            }
        }

        /**
         * Acts on one lesson's resource from a bottom-sheet menu, choosing an action by the
         * selected item's id.
         */
        inner class LessonOptionsListener(
            private val item: LessonResource,
            private val lesson: Lesson,
            private val adapter: LessonListAdapter
        ) : MenuSheet.Listener() {

            override fun onItemSelected(bottomSheet: MenuSheetDialog, item: MenuItem) {
                when (item.itemId) {
                    2131361891 -> {
                        // After the repository call the row is rebound so its progress reflects
                        // the change.
                        LessonRepository.instance.resetLesson(lesson.id)
                        adapter.notifyItemChanged(adapter.getPosition(lesson))
                    }

                    2131361897 -> {
                        this.item.download()
                    }

                    2131361913 -> {
                        // Holding the resource's lock makes cancel, the conditional clear and
                        // enqueue one step for any other code that locks the same object; clear
                        // runs only once the state is idle.
                        synchronized(this.item.lock) {
                            this.item.cancel()
                            if (this.item.state.isIdle()) {
                                this.item.clear()
                            }
                            this.item.enqueue()
                        }
                    }

                    2131361926 -> {
                        this.item.update()
                    }
                }
            }
        }
    }

    /**
     * Divider ItemDecoration for LessonListAdapter items.
     */
    class LessonDividerDecoration : RecyclerView.ItemDecoration {

        /**
         * Null when the drawable is missing; both getItemOffsets and onDraw then do nothing.
         */
        protected val divider: Drawable?
        protected val bounds: Rect

        constructor(context: Context) : super() {
            this.divider = ContextCompat.getDrawable(context, 2131231243)
            this.bounds = Rect()
        }

        /**
         * Every row except the last reserves the divider's intrinsic height below itself,
         * including the review rows that onDraw skips.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position: Int = parent.getChildAdapterPosition(view)
            val divider: Drawable? = this.divider
            if (divider != null && position < parent.getAdapter()!!
                    .itemCount - 1
            ) {
                outRect.set(0, 0, 0, divider.getIntrinsicHeight())
            } else {
                outRect.set(0, 0, 0, 0)
            }
        }

        /**
         * Draws dividers only between plain lesson rows. A divider is skipped when the row itself
         * or the row after it is a review. For Main, Main, Review, Main, rows 0 and 3 get dividers
         * and rows 1 and 2 do not.
         */
        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            if (parent.getLayoutManager() == null || this.divider == null) {
                return
            }
            canvas.save()
            val left: Int
            val right: Int
            // Under clipToPadding, drawing stays inside the padded area so dividers do not bleed
            // into the padding.
            if (parent.getClipToPadding()) {
                left = parent.getPaddingLeft()
                right = parent.getWidth() - parent.getPaddingRight()
                canvas.clipRect(left,
                    parent.getPaddingTop(),
                    right,
                    parent.getHeight() - parent.getPaddingBottom())
            } else {
                left = 0
                right = parent.getWidth()
            }
            val childCount: Int = parent.getChildCount()
            for (i in 0..<childCount) {
                if (i < childCount - 1) { // Try to consolidate review items
                    // The cast requires every visible child to carry its lesson in the tag set
                    // during binding.
                    val lesson: Lesson = parent.getChildAt(i + 1)
                        .getTag(2131363048) as Lesson
                    if (lesson.type === LessonType.Review) {
                        continue
                    }
                }
                val child: View = parent.getChildAt(i)
                val lesson: Lesson = child.getTag(2131363048) as Lesson
                if (lesson.type === LessonType.Review) {
                    continue
                }
                parent.getDecoratedBoundsWithMargins(child, bounds)
                // Adding translationY keeps the divider attached to a row while it is being moved.
                val bottom: Int = bounds.bottom + Math.round(child.getTranslationY())
                val top: Int = bottom - divider.getIntrinsicHeight()
                divider.setBounds(left, top, right, bottom)
                divider.draw(canvas)
            }
            canvas.restore()
        }
    }

    /**
     * Updates the level button and the level image when the selected level changes.
     */
    private val adapterObserver = object : RecyclerView.AdapterDataObserver() {
        // The level is compared by identity with the one stored on the button, so text and image
        // reload only when the level object changes, not on every row update. level!! needs a
        // selected level.
        override fun onChanged() {
            val level = lessonAdapter.selectedLevel
            if (level !== binding.btnLevelSelect.getTag(2131363048)) {
                binding.btnLevelSelect.setText(TextFormatter.format(level!!.number))
                Glide.with(activity)
                    .load(level.image)
                    .transition(DrawableTransitionOptions.with(AppGlideModule.transitionFactory))
                    .into(binding.imageLevel)
            }
            binding.btnLevelSelect.setTag(2131363048, level)
        }
    }

    // --- Receivers ---
    /**
     * Listens for network connectivity.
     */
    private val networkReceiver: NetworkChangeReceiver = NetworkChangeReceiver()

    /**
     * Registered Android BroadcastReceiver to detect network changes.
     */
    private inner class NetworkChangeReceiver : BroadcastReceiver() {

        // When connected, refreshes the badge and starts a messages sync whose result goes to
        // MessageResultCallback; when disconnected it only logs.
        override fun onReceive(context: Context, intent: Intent) {
            val state: Boolean = NetworkUtils.isConnected()
            Logger.debug("LessonsFragment",
                "network state received: $state")
            if (state) {
                this@LessonsFragment.updateBadge(MessageRepository.instance.unreadCounts)
                val task = MessagesTask()
                task.callback = MessageResultCallback(
                    this@LessonsFragment,
                    1)
                task.execute()
            }
        }
    }

    /**
     * Listens for app events to update lesson list.
     */
    private val eventSubscriber: EventBusSubscriber = EventBusSubscriber()

    /**
     * Kept as a separate object so only this subscriber is registered with EventBus. Every handler
     * runs on the main thread, where the adapter may be touched.
     */
    private inner class EventBusSubscriber {

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onMessageEvent(event: AppSettings.ChangedEvent) {
            // Update whole lesson list if all list data changed
            lessonAdapter.notifyDataSetChanged()
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onMessageEvent(event: LessonRepository.LessonUpdatedEvent) {
            // Update the changed lesson
            val lesson: Lesson = event.item.lesson
            val pos: Int = lessonAdapter.getPosition(lesson)
            if (pos >= 0) {
                lessonAdapter.notifyItemChanged(pos)
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onMessageEvent(event: LessonRepository.LessonsChangedEvent) {
            // Update whole lesson list if all list data changed
            lessonAdapter.notifyDataSetChanged()
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onMessageEvent(event: LessonRepository.LevelsChangedEvent) {
            // If the selected level is gone, the first level is chosen and lessons reload only
            // when that changes the selection. If it still exists, lessons always reload because
            // its contents may have changed.
            val currentListLevel = lessonAdapter.selectedLevel
            var update = false
            if (currentListLevel == null || LessonRepository.instance.getLevel(currentListLevel.id) == null) {
                val firstLevel = LessonRepository.instance.levels[0]
                update = lessonAdapter.selectedLevel !== firstLevel
                lessonAdapter.selectedLevel = firstLevel
            } else {
                update = true
            }
            if (update) {
                lessonAdapter.reloadLessons()
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onMessageEvent(event: LessonRepository.CurrentLessonChangedEvent) {
            // Update the lesson
            val state: LessonState? = LessonRepository.instance.currentLessonState
            // The level is switched before setLessonState, because that method ignores a state
            // whose lesson is not in the selected level.
            if (state != null && lessonAdapter.selectedLevel !== state.lesson.level) {
                lessonAdapter.selectedLevel = state.lesson.level
                lessonAdapter.reloadLessons()
            }
            lessonAdapter.setLessonState(state)
        }

        // Delivers new unread counts straight to the toolbar badge.
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onMessageEvent(event: UnreadCounts) {
            // Update notification dot count
            this@LessonsFragment.updateBadge(event)
        }
    }

    // --- Statics and Companion Object ---

    companion object {

        private val DECIMAL_FORMAT: DecimalFormat

        init {
            // An English-locale format keeps ASCII digits and "." as the separator; "0.#" shows at
            // most one decimal and drops a trailing zero.
            DECIMAL_FORMAT = NumberFormat.getInstance(Locale.ENGLISH) as DecimalFormat
            DECIMAL_FORMAT.applyPattern("0.#")
        }

        @JvmStatic
        fun showMessage(fragment: LessonsFragment, message: AppMessage?) {
            // Skips null messages and those whose id is the same reference as the last one shown,
            // and does nothing while the activity is paused.
            if (message != null && message.id !== AppMessage.lastShownId) {
                val activity: HomeActivity = fragment.activity
                if (!activity.isPaused) {
                    try {
                        // Messages with inline content go to the overlay; all others open a
                        // dialog.
                        if (message.inlineContent != null) {
                            fragment.binding.overlayTtsFailed.showMessage(message)
                        } else {
                            MessageDialog.show(fragment.activity, message)
                        }
                        // The id is recorded only after showing succeeded, so a message that
                        // failed can be shown again later.
                        AppMessage.lastShownId = message.id
                    } catch (ignored: Exception) {
                    }
                }
            }
        }
    }
}
