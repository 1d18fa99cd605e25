/*
 * Shows one story as a horizontally paged list of item cards over a background image that scrolls
 * slower than the cards, giving a parallax effect. The activity's LessonViewModel supplies state
 * through uiStateFlow; each emission either rebinds the cards already shown or rebuilds
 * PageAdapter for a new story. PageAdapter creates PageView cards once per position and caches
 * them, so a later bind reuses the same card. The shared element enter transition is postponed
 * until the first emission that contains this story, then started on the next pre-draw.
 */
package app.caldenix.ui

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.parseAsHtml
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.account.UserAccount
import app.course.Story
import app.course.StoryType
import app.databinding.SettingsBinding
import app.databinding.StoryBinding
import app.image.loader.BitmapLoader
import app.image.loader.WindowInsetsUtils
import app.state.ChangeTracker
import app.textselection.DebouncedClickListener
import app.textselection.ScaledScroller
import app.util3.Utils
import course.viewmodel.LessonViewModel
import course.viewmodel.LessonViewModel.ItemUiModel
import androidx.transition.Transition
import utils.ResourceColors
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.EventBus
import ir.caldenix.content.course.ui.LessonActivity
import kotlin.math.min
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import logging.AppLog
import ir.caldenix.R
import org.greenrobot.eventbus.ThreadMode
import utils.ResourceColors.getScreenSize
import theme.ThemeColors

/**
 * Requires a "story_id" argument and a LessonActivity host; "item_id" is optional and only sets
 * the first page shown.
 */
class StoryFragment : Fragment() {
    private val viewModel: LessonViewModel by activityViewModels()

    private lateinit var binding: StoryBinding
    private val adapter = PageAdapter()
    /**
     * Written to and read from the saved state under "state_clicked_item", so it survives
     * recreation; -1 means no value.
     */
    private var clickedItem = -1
    private lateinit var activity: LessonActivity
    private lateinit var storyId: String
    var itemId: String? = null
    var pageMargin = 0f
    var initialItemSet = false
    var transitionStarted = false
    /**
     * Listener added to the shared element enter transition in onViewCreated; the field keeps a
     * reference to it.
     */
    var transitionHelper: ChangeTracker? = null

    private val eventSubscriber: Any = object {
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onMessageEvent(event: UserAccount.SubscriptionChangedEvent?) {
            //refresh views
            adapter.notifyDataSetChanged()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val activity = requireActivity()
        // Throws IllegalStateException if the host is any other activity, because PageView and the
        // insets helper need a LessonActivity.
        check(activity is LessonActivity)
        this.activity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // checkNotNull throws when "story_id" is absent, so a story id is always present after
        // onCreate.
        storyId = checkNotNull(arguments?.getString("story_id", null))
        itemId = arguments?.getString("item_id", null)
        // Defaults to -1 when there is no saved state. onSaveInstanceState writes the same key.
        clickedItem = savedInstanceState?.getInt("state_clicked_item", -1) ?: -1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = StoryBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.toolbar.setNavigationOnClickListener { parentFragmentManager.popBackStack() }

        // Swap in a custom scroller that reuses ViewPager's own interpolator
        var interpolator: Interpolator? = null
        // Reads ViewPager's private static interpolator by reflection; if the field is missing or
        // inaccessible, the exception is swallowed and interpolator stays null.
        try {
            val field = ViewPager::class.java.getDeclaredField("sInterpolator")
            field.isAccessible = true
            interpolator = field[null] as Interpolator?
        } catch (e: Exception) {
        }
        val pager = binding.pager
        // The custom scroller is installed only when the interpolator was found, and a failed
        // write also leaves ViewPager's own scroller in place.
        if (interpolator != null) {
            val scroller = ScaledScroller(activity, interpolator, 2f)
            try {
                val field = ViewPager::class.java.getDeclaredField("mScroller")
                field.isAccessible = true
                field[pager] = scroller
            } catch (e: Exception) {
            }
        }

        // Padding each side by a fifth of the screen width lets neighbouring pages show at the
        // edges; for example, a 1080 px screen gives 216 px padding. Turning off clipping lets
        // cards draw into that padding.
        pageMargin = getScreenSize(activity).x / 5f
        pager.setPadding(pageMargin.toInt(), 0, pageMargin.toInt(), 0)
        pager.clipToPadding = false
        pager.clipChildren = false
        pager.addOnPageChangeListener(PageOffsets(pageMargin))

        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                with(binding) {
                    // Approximates the pager's total horizontal scroll in pixels. Example:
                    // pageMargin 200, pager width 1000, position 2, offset 0.5, 400 px: 200*0.5 +
                    // 800*2 + 400 = 2100.
                    val offset = pageMargin * positionOffset + (pager.width - pageMargin) * position + positionOffsetPixels
                    // We calculate the total amount of scrolling required to go from the first page to the last page (scrollable area)
                    val scrolledArea = pager.width * adapter.items.size - (adapter.items.size - 1) * pageMargin
                    // The space that should be scrolled in order to see the image, which is bigger than the screen area in order to see the
                    // scrolling effect for it while a user scrolls the content
                    val imageScrolledArea = background.width - pager.width
                    // This percentage regulates the speed of the image scroll while scrolling content
                    // and the max should be 0.2f
                    val percentage = min(imageScrolledArea / (scrolledArea - pager.width), 0.2f)

                    scrollView.scrollTo((offset * percentage).toInt(), 0)
                    AppLog.debug(StoryFragment::class.java.simpleName, "Scroll Page: $position:$positionOffset")
                    AppLog.debug(StoryFragment::class.java.simpleName, "Pager Offset: $offset:${offset * percentage}")
                }
            }
        })

        // Unregistered in onDestroyView(), which pairs it with this registration.
        EventBus.getDefault().register(eventSubscriber)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Balances the register call in onCreateView, so subscription events stop while the
        // fragment has no view.
        EventBus.getDefault().unregister(eventSubscriber)
    }

    override fun onResume() {
        super.onResume()
        // Applied both here and in onViewCreated, so the toolbar insets are set again each time
        // the fragment resumes.
        WindowInsetsUtils.applyExpandedToolbarInsets(activity, binding.toolbar)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("state_clicked_item", clickedItem)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        WindowInsetsUtils.applyExpandedToolbarInsets(activity, binding.toolbar)

        // Reset for each new view, so the scroll to itemId and the postponed transition run again
        // when the view is recreated.
        initialItemSet = false
        transitionStarted = false
        // Holds the enter transition until the pager and header views are bound;
        // startPostponedEnterTransition below releases it.
        postponeEnterTransition()
        (sharedElementEnterTransition as? Transition)?.addListener(ChangeTracker().also {
            transitionHelper = it
        })

        // Tied to the view lifecycle, so collection stops in onDestroyView; collectLatest cancels
        // the handling of an emission when a newer one arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiStateFlow
                .collectLatest { state ->
                    val storyUI = state.stories.firstOrNull { it.story.id == storyId } ?: return@collectLatest

                    // In-place path: taken only when the adapter already holds this story and is
                    // attached to the pager; each card is rebound without rebuilding the adapter.
                    if (adapter.story?.id == storyUI.story.id && binding.pager.adapter === adapter) {
                        storyUI.items.forEach { newItemState ->
                            val index = adapter.items.indexOfFirst { it.item.id == newItemState.item.id }
                            // Items the adapter does not already hold are skipped, so this path
                            // never adds or removes pages.
                            if (index < 0) return@forEach
                            adapter.items[index] = newItemState
                            if (index < adapter.items.size) {
                                // getOrCreateView may create and cache a card for a position the
                                // pager has not instantiated yet; instantiateItem later reuses
                                // that card.
                                adapter.getOrCreateView(index).bind(adapter.items[index], index)
                            }
                        }
                    } else {
                        val story = storyUI.story
                        val items = storyUI.items

                        // Story must be set before the pager asks for pages, because
                        // getOrCreateView passes story!! to each new PageView.
                        adapter.story = story
                        adapter.items.clear()
                        adapter.items += items
                        adapter.notifyDataSetChanged()

                        with(binding) {
                            pager.adapter = adapter
                            val screenWidth = getScreenSize(activity).x
                            background.setImageBitmap(
                                    BitmapLoader.loadBitmap(
                                            story.type.iconForType(),
                                            screenWidth,
                                            (screenWidth * 0.6f).toInt()
                                    )
                            )
                            title.text = story.titleTl
                            // For grammar stories with subtitle "A" and title "B" the text is
                            // "A\nB"; with an empty subtitle it is just "B". Other story types
                            // show only the subtitle, and the view is hidden when that text is
                            // empty.
                            val subtitleText = (if (story.type == StoryType.GRAMMAR) {
                                // grammar stories also show the title below the subtitle
                                story.subtitleSl.let {
                                    if (it.isNotEmpty()) "$it\n"
                                    else it
                                } + story.titleTl
                            } else {
                                story.subtitleSl
                            })
                            subtitle.text = subtitleText
                            subtitle.isVisible = subtitleText.isNotEmpty()
                            val averagePassTime = "${story.passTime}\u00b4"
                            estimatedTime.text = averagePassTime
                            estimatedTime.setCompoundDrawablesWithIntrinsicBounds(
                                    null, null,
                                    ResourceColors.getTintedDrawable(activity, R.drawable.ic_baseline_volume_up, Color.WHITE), null
                            )
                        }
                    }

                    // Runs once per fragment view, on the first emission that contains this
                    // story.
                    if (!initialItemSet) {
                        initialItemSet = true
                        // The item id is cleared from both the field and the arguments after use,
                        // so a recreated fragment does not jump back to that page.
                        if (itemId != null) {
                            // scroll to the item with itemId if any
                            adapter.items
                                    .indexOfFirst { it.item.id == itemId }
                                    .takeIf { it >= 0 }
                                    ?.let { binding.pager.currentItem = it }
                            arguments?.remove("item_id")
                            itemId = null
                        }

                        if (!transitionStarted) {
                            transitionStarted = true
                            with(binding) {
                                // Shared element transitions match views by transition name, so
                                // these names are built from the story type, such as
                                // "GRAMMAR_title_transition".
                                ViewCompat.setTransitionName(background, "${storyUI.story.type.name}_background_transition")
                                ViewCompat.setTransitionName(title, "${storyUI.story.type.name}_title_transition")
                                ViewCompat.setTransitionName(subtitle, "${storyUI.story.type.name}_subtitle_transition")
                                ViewCompat.setTransitionName(estimatedTime, "${storyUI.story.type.name}_estimated_time_transition")
                            }

                            // Starts the postponed transition just before the next frame is drawn,
                            // after the newly bound views have been laid out.
                            OneShotPreDrawListener.add(binding.root) { startPostponedEnterTransition() }
                        }
                    }
                }
        }
    }

    inner class PageAdapter : PagerAdapter() {
        var story: Story? = null
        val items = arrayListOf<ItemUiModel>()
        /**
         * Cards are cached by position and stay in this map after destroyItem, so a page that
         * scrolls back into range reuses its card.
         */
        val views = SparseArray<PageView>()

        override fun getCount() = items.size

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the card itself as the page key, so identity comparison is
            // enough.
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = getOrCreateView(position)
            view.bind(items[position], position)
            container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            val view = `object` as PageView
            container.removeView(view)
        }

        fun getOrCreateView(position: Int): PageView {
            var view = views[position]
            if (view == null) {
                // Needs story to be non-null; it is set before the adapter is attached to the
                // pager.
                view = PageView(activity, story!!)
                view.clipChildren = false
                view.clipToPadding = false
                views.put(position, view)
            }
            return view
        }

        override fun getItemPosition(`object`: Any): Int {
            // -2 is PagerAdapter.POSITION_NONE, so every notifyDataSetChanged makes the pager
            // destroy and re-instantiate all pages, rebinding each card with current data.
            return -2
        }
    }

    /**
     * One page card: inflates R.layout.settings into itself and binds an ItemUiModel to the
     * inflated views.
     */
    inner class PageView(context: LessonActivity, val story: Story) : ConstraintLayout(context) {
        private val itemBinding: SettingsBinding

        init {
            val view = LayoutInflater.from(context).inflate(R.layout.settings, this, false)
            addView(view)
            itemBinding = SettingsBinding.bind(view)
            // Top padding of one header line height is applied when the card is built and is not
            // changed by bind.
            itemBinding.root.setPadding(0, itemBinding.header.lineHeight, 0, 0)
            // Negative margins widen header and footer past the card by half the page margin on
            // each side; for example, a page margin of 216 gives -108.
            val margin = -pageMargin.toInt() / 2
            val footerParams = itemBinding.footer.layoutParams as LinearLayout.LayoutParams
            footerParams.setMargins(margin, footerParams.topMargin, margin, footerParams.bottomMargin)
            val headerParams = itemBinding.header.layoutParams as LinearLayout.LayoutParams
            headerParams.setMargins(margin, headerParams.topMargin, margin, headerParams.bottomMargin)

            // The click listener is attached once per card; bind refreshes the tags it can read
            // from topContainer.
            itemBinding.topContainer.setOnClickListener(DebouncedClickListener(ItemClickListener2(this@StoryFragment, this, itemBinding)))
        }

        fun bind(itemUI: ItemUiModel, position: Int) {
            with(itemBinding) {
                if (itemUI.passed) {
                    topContainer.setCardBackgroundColor(ContextCompat.getColor(context, R.color.successColor))
                    topContainer.icon = itemUI.item.loadIcon(context, Color.WHITE)
                } else {
                    topContainer.setCardBackgroundColor(Utils.dimensionToPixels(context, R.dimen.story_card_size))
                    topContainer.icon = itemUI.item.loadIcon(context, ContextCompat.getColor(context, R.color.icon_tint))
                }

                val status = UserAccount.holder.getInstance().status
                // The bottom badge shows only for items that are not free when the user has no
                // subscription; a VIOLATED status gets the banner style and any other status gets
                // the lock style.
                if (!itemUI.item.isFree && !status.isSubscribed) {
                    if (status != UserAccount.SubscriptionStatus.VIOLATED) {
                        bottomContainer.isVisible = true
                        val backGroundColor = ThemeColors.resolveColor(activity, R.attr.colorError)
                        bottomContainer.setCardBackgroundColor(backGroundColor)
                        bottomContainer.iconTint = ThemeColors.resolveColor(activity, R.attr.colorOnError)
                        bottomContainer.setIcon(R.drawable.ic_lock)
                    } else {
                        bottomContainer.isVisible = true
                        val backGroundColor = ContextCompat.getColor(context, R.color.banner_background)
                        bottomContainer.setCardBackgroundColor(backGroundColor)
                        bottomContainer.iconTint = ContextCompat.getColor(activity, R.color.banner_foreground)
                        bottomContainer.setIcon(R.drawable.ic_banner)
                    }
                } else {
                    bottomContainer.isVisible = false
                }

                // The position and model are stored on the card, so the data attached to the view
                // changes with each bind.
                topContainer.setTag(R.id.index, position)
                topContainer.setTag(R.id.story, itemUI)
                footer.text = itemUI.item.titleSl
                header.text = itemUI.item.hint?.parseAsHtml()
                // Gives each card a transition name that is unique within the story, such as
                // "GRAMMAR_item_transition_3".
                ViewCompat.setTransitionName(topContainer, "${story.type.name}_item_transition_$position")
                tag = itemUI
            }
        }
    }

    /**
     * Registered on the pager in onCreateView with pageMargin as its offset; lastOffset starts at
     * -1.
     */
    class PageOffsets(val offset: Float) : ViewPager.SimpleOnPageChangeListener() {
        var lastOffset = -1f
    }
}
