/*
 * Shows the placement test screen for PlacementTestActivity and renders whatever the
 * activity-scoped TestViewModel publishes through its stateHolder flow: a loading view, an empty
 * view, error handling, a score card, or a list of story cards. onAttach caches the host activity
 * and onCreate registers the profile launcher and may start loading. onCreateView binds the
 * toolbar and FAB, and onViewCreated starts collecting state for the lifetime of the view. Taps on
 * the FAB pass through feature-flag and account checks before the model refreshes. Flag changes
 * are observed between onViewCreated and onDestroyView so a configured message can open
 * automatically.
 */
package ir.caldenix.placementtest.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import app.account.UserAccount
import app.dialog.BrowserLauncher
import databinding.PlacementTestBinding
import app.error.isConnectionError
import app.feature.FeatureFlags
import app.feature.FeatureMessageTracker
import app.image.loader.WindowInsetsUtils
import ir.caldenix.placementtest.R
import ir.caldenix.profile.ui.ProfileCompleteActivity
import ir.caldenix.profile.ui.RegisterMobileBottomSheet
import itembinding.ItemStoryBinding
import app.routing.AppGson
import kotlinx.coroutines.launch
import markup.toSpannedWithGetter
import errors.ErrorIntentFactory
import app.model.quiz.Story
import app.network.isInternetAvailable
import app.account2.UserProfile
import app.remoteconfig.AppStrings
import app.remoteconfig.PlacementTest
import util.result.Resource2 as Resource
import theme.ThemeColors
import app.toast.ToastUtils
import app.ui.callbacks.StreakFreezeSupplier
import app.placementtest.viewmodel.TestViewModel
import app.textselection.applyBottomInsetPadding
import app.textselection.setEnabledRecursively as setEnabledState
import placementtest.ui.RemovableItemView
import placementtest.ui.StoryClickListener
import placementtest.ui.TestScoreCardView

/**
 * Implements FeatureFlagListener so onFlagsChanged is called while registered; registration and
 * unregistration follow the view lifecycle, not the fragment's.
 */
internal class PlacementTestFragment : Fragment(), FeatureFlags.FeatureFlagListener {
    private lateinit var binding: PlacementTestBinding
    /**
     * Scoped to the host activity, so the same TestViewModel instance and its state outlive
     * recreation of this fragment's view and are shared with anything else in that activity.
     */
    val viewModel: TestViewModel by activityViewModels()

    private val profileContract = ProfileCompleteContract()
    private lateinit var profileLauncher: ActivityResultLauncher<Int?>
    /**
     * Assigned in onAttach by casting requireActivity(), so hosting this fragment in any other
     * activity throws ClassCastException before any other callback runs.
     */
    private lateinit var placementActivity: PlacementTestActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        placementActivity = requireActivity() as PlacementTestActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registration must happen here, before the fragment reaches STARTED. The parsed
        // UserProfile delivered to the callback is ignored; eligibility is checked again on the
        // next FAB tap from UserAccount.
        profileLauncher = registerForActivityResult(profileContract) {}
        viewModel.apply {
            // A load is only requested while the view model reports loading; onResume repeats the
            // same check.
            if (loading) loadTest()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_placement_test, container, false)

        this.binding =
            PlacementTestBinding.bind(view).apply {
                toolbar.setNavigationOnClickListener { placementActivity.finish() }
                // The inflated menu contains action_more, whose visibility the state collector
                // toggles to match whether the current state is Success.
                toolbar.inflateMenu(R.menu.placement_test)

                toolbar.setOnMenuItemClickListener { item ->
                    when (item.itemId) {
                        R.id.action_retry -> viewModel.loadTest()
                        R.id.action_history -> PlacementTestActivity.Launcher.start(placementActivity, PlacementTestActivity.Page.HISTORY)
                    }
                    // Returning true reports every menu click as handled, including ids that
                    // neither branch matches.
                    true
                }
                fab.setOnClickListener {
                    proceedIfEligible()
                }
            }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registerObserver call in onViewCreated, so flag callbacks stop once the
        // view is gone even though the fragment may still exist.
        FeatureFlags.instance.unregisterObserver(this)
    }

    override fun onResume() {
        super.onResume()
        // Covers returning from the profile or history screens started by this fragment while a
        // load is still pending.
        if (viewModel.loading) {
            viewModel.loadTest()
        }
    }

    /**
     * Runs its gates in a fixed order: a disabled placement_test flag, then a missing profile or
     * contact, then an incomplete profile, then a missing motivation. Only a user passing all of
     * them reaches refreshStoryFlows.
     */
    private fun proceedIfEligible() {
        // Check if placement test is enabled
        val config =
            FeatureFlags.instance
                .getFlag("placement_test")
                ?.stateValue
                ?.let { runCatching { AppGson.fromJson(PlacementTest::class.java, it) }.getOrNull() }
        // A missing flag or JSON that fails to parse (swallowed by runCatching) yields null and
        // lets the user continue; only a parsed config with testingEnabled false blocks. It blocks
        // even when it carries no message to open.
        if (config != null && !config.testingEnabled) {
            config.message?.let {
                BrowserLauncher.open(placementActivity, it)
                FeatureMessageTracker.forKey("placement_test").markSeen(it.id)
            }
            return
        }

        val profile = UserAccount.instance.user
        when {
            // A null profile lands here too, which lets the later branches read profile properties
            // without null checks.
            profile == null || !profile.hasContact -> {
                val comment: CharSequence? = placementActivity.getText(R.string.message_update_account)
                val manager = placementActivity.supportFragmentManager
                val sheet =
                    manager.findFragmentByTag("RegisterMobileBottomSheet") as? RegisterMobileBottomSheet
                        ?: RegisterMobileBottomSheet().apply {
                            arguments =
                                Bundle().apply {
                                    // The comment argument is omitted entirely when the string
                                    // resource resolves to null.
                                    comment?.let { putCharSequence("comment", it) }
                                }
                            show(manager, "RegisterMobileBottomSheet")
                        }
                // Assigned to whichever sheet was found or created, replacing any earlier
                // listener; on dismissal a load starts only if the model is still loading.
                sheet.dismissListener = {
                    viewModel.apply {
                        if (loading) {
                            loadTest()
                        }
                    }
                }
            }

            !profile.isProfileComplete -> {
                // A null input leaves out the "page" extra, so ProfileCompleteActivity opens
                // without a page chosen.
                profileLauncher.launch(null)
            }

            profile.motivation == null -> {
                // Passes 2 as the "page" extra of the profile screen when only the motivation is
                // missing.
                profileLauncher.launch(2)
            }

            else -> {
                viewModel.apply {
                    // Launched in viewModelScope, so the refresh is tied to the view model and not
                    // cancelled when this fragment's view is destroyed.
                    viewModelScope.launch {
                        refreshStoryFlows()
                    }
                }
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        FeatureFlags.instance.registerObserver(this)

        WindowInsetsUtils.applyImmersiveMode(placementActivity)
        // Pads the root by the bottom inset because applyImmersiveMode lets content draw under the
        // system bars.
        binding.root.applyBottomInsetPadding()

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED and begins again on the
            // next start, so every visible period renders from the flow afresh.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.stateHolder.collect { state ->
                    binding.toolbar.menu
                        .findItem(R.id.action_more)
                        .isVisible = viewModel.stateHolder.value is Resource.Success
                    when (state) {
                        is Resource.Idle -> {}
                        is Resource.Loading -> binding.master.setEmptyLoading(false)
                        is Resource.Empty -> {
                            val master = binding.master
                            val emptyView = master.emptyView
                            emptyView.binding.messageText.gravity = Gravity.RIGHT
                            emptyView.binding.actionButton.minEms = 10
                            // Takes noPlacementTest from the app_strings flag JSON and renders it
                            // as markup. It falls back to R.string.no_units when the flag is
                            // absent, the JSON does not parse, the field is null, or the
                            // conversion yields null.
                            val message =
                                FeatureFlags.instance
                                    .getFlag("app_strings")
                                    ?.stateValue
                                    ?.let { runCatching { AppGson.fromJson(AppStrings::class.java, it) }.getOrNull() }
                                    ?.run {
                                        noPlacementTest
                                            ?.toSpannedWithGetter(placementActivity, null)
                                    } ?: getString(R.string.no_units)
                            val icon = ContextCompat.getDrawable(placementActivity, R.drawable.vector_no_item)
                            val action = getString(R.string.action_reload)
                            master.apply {
                                // contentLayout may be null, in which case only the empty view is
                                // changed.
                                contentLayout?.isInvisible = true
                                emptyView.isVisible = true
                                emptyView.showMessageAndAction(
                                    message,
                                    icon,
                                    action,
                                ) {
                                    viewModel.loadTest()
                                }
                            }
                            // The FAB is hidden because there is no test to proceed with.
                            binding.fab.isGone = true
                        }
                        is Resource.Failure -> {
                            // Connection errors stay on screen with a retry button. If the device
                            // reports internet access the server is blamed (problem_server),
                            // otherwise problem_no_connection is shown.
                            if (state.throwable.isConnectionError()) {
                                val message =
                                    if (placementActivity.isInternetAvailable()) {
                                        R.string.problem_server
                                    } else {
                                        R.string.problem_no_connection
                                    }

                                binding.master.showEmptyMessage(
                                    message,
                                    R.drawable.vector_connecting,
                                    R.string.action_retry,
                                ) {
                                    viewModel.loadTest()
                                }
                            } else {
                                // Any other error is shown as a toast whose text
                                // ErrorIntentFactory picks from the throwable. The screen closes
                                // only when the failure carries no data; otherwise the current
                                // content stays.
                                placementActivity.let {
                                    ToastUtils.showLongRes(
                                        it,
                                        ErrorIntentFactory.messageRes(
                                            it,
                                            state.throwable,
                                        ),
                                    )
                                }
                                if (state.data == null) {
                                    placementActivity.finish()
                                }
                            }
                        }
                        is Resource.Success -> {
                            val tst = state.data
                            // Two layouts follow. With no stories to list, the score card fills
                            // the screen and the FAB is shown so the user can proceed. Otherwise
                            // the list of story cards is shown and the FAB is hidden.
                            if (tst.allStoriesEmpty()) {
                                // No stories to list: show the score card instead
                                val scrollView =
                                    NestedScrollView(placementActivity).apply {
                                        // Makes the scroll view stretch its only child, the card,
                                        // to at least the full viewport height.
                                        isFillViewport = true
                                    }

                                TestScoreCardView(placementActivity).apply {
                                    bindTest(tst, false)
                                    setCardBackgroundColor(ThemeColors.resolveColor(placementActivity, R.attr.colorContainer))
                                    // Elevation 0 and radius 0 draw the card flat and square over
                                    // the colorContainer background set just above.
                                    setCardElevation(0f)
                                    radius = 0f
                                    background
                                    scrollView.addView(this)
                                }

                                binding.master.setContentLayout(
                                    scrollView,
                                    FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                    ),
                                )

                                binding.fab.isVisible = true
                            } else {
                                val itemView =
                                    RemovableItemView(placementActivity).apply {
                                        // A null comment clears the title text instead of leaving
                                        // stale text.
                                        binding.title.text = tst.comment?.toSpannedWithGetter(context, null)
                                        val storyList = binding.items
                                        storyList.removeAllViews()
                                        for (story in tst.stories) {
                                            val itemBinding = ItemStoryBinding.inflate(LayoutInflater.from(context), storyList)
                                            val icon =
                                                when (story.type!!) {
                                                    Story.StoryCategory.Vocabulary -> ContextCompat.getDrawable(context, R.drawable.ic_vocabulary)
                                                    Story.StoryCategory.Grammar -> ContextCompat.getDrawable(context, R.drawable.ic_grammar)
                                                    Story.StoryCategory.Listening -> ContextCompat.getDrawable(context, R.drawable.ic_listening)
                                                    Story.StoryCategory.Speaking -> ContextCompat.getDrawable(context, R.drawable.ic_speaking)
                                                }
                                            val card = itemBinding.card
                                            card.setIcon(icon)
                                            // Each card takes one of three states. In progress
                                            // gets primary tint colors, an "In progress.."
                                            // subtitle and a chevron, and its enabled state is
                                            // left as is. A non-empty grade gets "Completed", a
                                            // check icon and is disabled. Anything else gets a
                                            // chevron, no subtitle, and is enabled.
                                            if (story.inProgress) {
                                                card.setIconTint(ThemeColors.resolveColor(context, R.attr.colorPrimary))
                                                card.setIconBackgroundColor(ThemeColors.resolveColor(context, R.attr.colorPrimaryContainer))
                                                card.setTitle(story.title)
                                                card.setSubtitle("In progress..")
                                                ThemeColors.resolveColor(context, android.R.attr.textColorHint)
                                                card.binding.trailingIcon.setImageResource(R.drawable.ic_chevron)
                                            } else if (!TextUtils.isEmpty(story.grade)) {
                                                card.setTitle(story.title)
                                                card.setSubtitle("Completed")
                                                card.binding.trailingIcon.setImageResource(R.drawable.ic_check)
                                                // Disables the card and its descendants so a
                                                // completed story cannot be opened again.
                                                card.setEnabledState(false)
                                            } else {
                                                card.setTitle(story.title)
                                                ThemeColors.resolveColor(context, android.R.attr.textColorHint)
                                                card.binding.trailingIcon.setImageResource(R.drawable.ic_chevron)
                                                card.setEnabledState(true)
                                            }
                                            // StoryClickListener reads the story back from this tag, so
                                            // the tag must be set before the listener can fire.
                                            card.setTag(R.id.tag_placement_story, story)
                                            card.setOnClickListener(StoryClickListener())
                                        }
                                        // Each remove click builds a fresh StreakFreezeSupplier
                                        // for this fragment with 0 and invokes it at once.
                                        onRemoveClick = { StreakFreezeSupplier(this@PlacementTestFragment, 0)() }
                                    }

                                val scrollView = NestedScrollView(placementActivity)
                                scrollView.addView(itemView)

                                binding.master.setContentLayout(
                                    scrollView,
                                    FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                    ),
                                )
                                binding.fab.isGone = true
                            }
                            // Runs after either layout is installed, switching the master view
                            // from its loading or empty view to the content.
                            binding.master.showContent()
                        }
                    }
                }
            }
        }
    }

    /**
     * Reparses the placement_test flag on every change and opens its message only when
     * FeatureMessageTracker.shouldShow approves the key, the message and its auto-display setting.
     */
    override fun onFlagsChanged() {
        val config =
            FeatureFlags.instance
                .getFlag("placement_test")
                ?.stateValue
                ?.let { runCatching { AppGson.fromJson(PlacementTest::class.java, it) }.getOrNull() }
        if (config == null || !FeatureMessageTracker.shouldShow(
                "placement_test", config.message, config.messageAutoDisplay,
            )
        ) {
            return
        }
        // The message is checked for null again because shouldShow received a nullable value and
        // its approval does not guarantee one here.
        val msg = config.message ?: return
        BrowserLauncher.open(placementActivity, msg)
        // Records the message id under the placement_test key, the same key used when the FAB
        // opens it.
        FeatureMessageTracker.forKey("placement_test").markSeen(msg.id)
    }

    /**
     * Maps an optional page number to a ProfileCompleteActivity intent, and the activity's result
     * to the returned profile or null.
     */
    class ProfileCompleteContract : ActivityResultContract<Int?, UserProfile?>() {
        override fun createIntent(
            context: Context,
            page: Int?,
        ): Intent =
            Intent(context, ProfileCompleteActivity::class.java).apply {
                // Always marked mandatory, whichever gate in proceedIfEligible launched it.
                putExtra("mandatory", true)
                page?.let {
                    putExtra("page", it)
                }
            }

        override fun parseResult(
            resultCode: Int,
            intent: Intent?,
        ): UserProfile? =
            if (resultCode == Activity.RESULT_OK) {
                // With RESULT_OK a null intent throws at the assertion, and a missing "profile"
                // extra passes null JSON to AppGson.fromJson.
                val json =
                    intent!!
                        .getStringExtra("profile")
                AppGson.fromJson(UserProfile::class.java, json)
            } else {
                // Cancelled or any other non-OK result codes yield null.
                null
            }
    }
}
