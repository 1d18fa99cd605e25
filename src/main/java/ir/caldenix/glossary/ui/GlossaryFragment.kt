/*
 * Shows a glossary statistics screen. onCreateView inflates the layout, checks each required child
 * view by ID, packs the views into a SettingsScreenBinding, and attaches listener objects built
 * around this fragment to the toolbar, search, sync, stats and button views. Once the view exists,
 * onViewCreated collects StatisticsViewModel.uiState while the view is at least STARTED and hands
 * each Resource2 to handleUiState. handleUiState either shows a loading look or passes a
 * Statistics value to renderState. renderState picks between an empty-day panel and the due-review
 * widgets based on todayCards, then fills in the learning and learned counts. The activity is
 * cached in onAttach and binding is set in onCreateView, so both must exist before any state
 * arrives.
 */
package ir.caldenix.glossary.ui

import app.routing.AnalyticsLogger
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import colors.ColorResolver
import app.databinding.SettingsScreenBinding
import errors.ErrorIntentFactory
import app.textselection.applyBottomInsetPadding
import app.listeners.ActionClickListener4
import app.listeners.ActionHandler
import app.listeners.CallbackAdapter4
import app.listeners.ClickDispatcher2
import app.listeners.ClickDispatcher3
import app.listeners.ClickDispatcher4
import app.listeners.MultiClickListener3
import app.listeners.TaggedClickListener
import app.listeners.ViewClickHandler
import app.image.loader.WindowInsetsUtils
import ir.caldenix.R
import ir.caldenix.account.content.GlossarySyncWorker
import ir.caldenix.core.ui.button.ThreeDButton
import ir.caldenix.core.ui.card.ThreeDCardView
import ir.caldenix.core.ui.progress.ThreeDProgressBar
import ir.caldenix.core.ui.text.AppTextView
import ir.caldenix.uikit.widget.setting.SettingSyncView
import kotlinx.coroutines.launch
import app.locale.TextFormatter
import util.result.Resource2
import app.toast.ToastUtils
import app.glossary.viewmodel.StatisticsViewModel
import androidx.viewbinding.ViewBindings

/**
 * Both lateinit fields are filled by lifecycle callbacks rather than the constructor, so reading
 * them before onAttach or onCreateView throws UninitializedPropertyAccessException.
 */
class GlossaryFragment: Fragment() {
    /**
     * Set once per onCreateView call and replaced when the view is recreated; every render and
     * state method reads views only through this field.
     */
    lateinit var binding: SettingsScreenBinding
    /**
     * Cached from requireActivity() in onAttach and used later as the Context for insets, colors,
     * analytics, error text and toasts.
     */
    private lateinit var activity: FragmentActivity
    /**
     * Obtained lazily through viewModels(), so it is scoped to this fragment and survives view
     * recreation while the fragment lives.
     */
    val viewModel: StatisticsViewModel by viewModels()

    /**
     * Runs before onCreateView, which is why onCreateView can already pass activity to
     * WindowInsetsUtils.
     */
    override fun onAttach(context: Context) {
        super.onAttach((context))
        activity = requireActivity()
    }

    /**
     * Builds the binding by hand from the inflated layout instead of through an inflate helper,
     * wires the listeners, and returns the binding's root layout as the fragment view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_my_glossary, container, false)
        // Each lookup throws NullPointerException with the missing ID's resource name, so a layout
        // lacking any of these views fails right at inflation. Lookups whose result is discarded,
        // such as app_bar, header_image, header_image2, search_card, sync_card, title_layout and
        // text, exist only as this presence check.
        ViewBindings.findChildViewById(root, R.id.app_bar) as AppBarLayout? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.app_bar)}")
        val contentLayout = ViewBindings.findChildViewById(root, R.id.content_layout) as LinearLayout? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.content_layout)}")
        val loginButton = ViewBindings.findChildViewById(root, R.id.login_button) as MaterialButton? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.login_button)}")
        val signupButton = ViewBindings.findChildViewById(root, R.id.signup_button) as ThreeDButton? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.signup_button)}")
        val avatar = ViewBindings.findChildViewById(root, R.id.avatar) as ImageView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.avatar)}")
        ViewBindings.findChildViewById(root, R.id.header_image) as ImageView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.header_image)}")
        ViewBindings.findChildViewById(root, R.id.header_image2) as ImageView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.header_image2)}")
        val badge = ViewBindings.findChildViewById(root, R.id.badge) as ImageView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.badge)}")
        val cover = ViewBindings.findChildViewById(root, R.id.cover) as ImageView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.cover)}")
        val icon = ViewBindings.findChildViewById(root, R.id.glossary_icon) as ImageView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.glossary_icon)}")
        val logoutButton = ViewBindings.findChildViewById(root, R.id.logout_button) as ThreeDCardView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.logout_button)}")
        val logoutShadow = ViewBindings.findChildViewById<View>(root, R.id.logout_shadow) ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.logout_shadow)}")
        val statsCard = ViewBindings.findChildViewById(root, R.id.stats_card) as ThreeDCardView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.stats_card)}")
        val statsShadow = ViewBindings.findChildViewById<View>(root, R.id.stats_shadow) ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.stats_shadow)}")
        val nameText = ViewBindings.findChildViewById(root, R.id.name_text) as AppTextView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.name_text)}")
        val progress = ViewBindings.findChildViewById(root, R.id.progress) as ThreeDProgressBar? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.progress)}")
        val actionsLayout = ViewBindings.findChildViewById(root, R.id.actions_layout) as LinearLayout? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.actions_layout)}")
        val infoCard = ViewBindings.findChildViewById(root, R.id.progress_row) as MaterialCardView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.progress_row)}")
        val infoDivider = ViewBindings.findChildViewById<View>(root, R.id.info_divider) ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.info_divider)}")
        val footerDivider = ViewBindings.findChildViewById<View>(root, R.id.footer_divider) ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.footer_divider)}")
        ViewBindings.findChildViewById(root, R.id.search_card) as ThreeDCardView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.search_card)}")
        val searchClickArea = ViewBindings.findChildViewById<View>(root, R.id.search_click_area) ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.search_click_area)}")
        val searchView = ViewBindings.findChildViewById(root, R.id.search_view) as SearchView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.search_view)}")
        val shimmer = ViewBindings.findChildViewById(root, R.id.description_skeleton) as ShimmerFrameLayout? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.description_skeleton)}")
        val syncView = ViewBindings.findChildViewById(root, R.id.sync_view) as SettingSyncView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.sync_view)}")
        ViewBindings.findChildViewById(root, R.id.sync_card) as MaterialCardView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.sync_card)}")
        val syncLayout = ViewBindings.findChildViewById(root, R.id.sync_layout) as LinearLayout? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.sync_layout)}")
        ViewBindings.findChildViewById(root, R.id.title_layout) as LinearLayout? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.title_layout)}")
        val toolbar = ViewBindings.findChildViewById(root, R.id.toolbar) as MaterialToolbar? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.toolbar)}")
        val titleText = ViewBindings.findChildViewById(root, R.id.title_text) as AppTextView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.title_text)}")
        val subtitleText = ViewBindings.findChildViewById(root, R.id.subtitle_text) as AppTextView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.subtitle_text)}")
        val learnedCountText = ViewBindings.findChildViewById(root, R.id.learned_count_text) as AppTextView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.learned_count_text)}")
        val learnedPlaceholder = ViewBindings.findChildViewById(root, R.id.learned_placeholder) as AppTextView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.learned_placeholder)}")
        val learningCountText = ViewBindings.findChildViewById(root, R.id.learning_count_text) as AppTextView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.learning_count_text)}")
        val learningPlaceholder = ViewBindings.findChildViewById(root, R.id.learning_placeholder) as AppTextView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.learning_placeholder)}")
        ViewBindings.findChildViewById(root, R.id.text) as TextView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.text)}")
        val dueCountText = ViewBindings.findChildViewById(root, R.id.due_count_text) as AppTextView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.due_count_text)}")
        val countText = ViewBindings.findChildViewById(root, R.id.count_text) as AppTextView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.count_text)}")
        val scoreText = ViewBindings.findChildViewById(root, R.id.score_text) as AppTextView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.score_text)}")
        // The view with ID title is stored as levelText, and renderState treats it as part of the
        // due-review widgets.
        val levelText = ViewBindings.findChildViewById(root, R.id.title) as AppTextView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.title)}")
        // Arguments are passed by position, so their order must match the constructor's parameters
        // exactly. Swapping two views of the same type still compiles but wires the wrong view to
        // a property. The root cast throws ClassCastException if the layout root is not a
        // LinearLayout.
        binding = SettingsScreenBinding(
            root as LinearLayout, contentLayout, loginButton, signupButton, avatar, badge, cover, icon, logoutButton, logoutShadow, statsCard, statsShadow, nameText, progress, actionsLayout, infoCard, infoDivider, footerDivider, searchClickArea, searchView, shimmer, syncView, syncLayout, toolbar, titleText, subtitleText, learnedCountText, learnedPlaceholder, learningCountText, learningPlaceholder, dueCountText, countText, scoreText, levelText
        )
        // Insets are applied to the toolbar with the activity cached in onAttach, and bottom
        // padding goes on the root so the content is not hidden behind the bottom system bar.
        WindowInsetsUtils.applyToolbarInsets(activity, toolbar)
        binding.rootLayout.applyBottomInsetPadding()
        // Each click target gets its own listener object holding this fragment and 0. The toolbar
        // gets separate handlers for navigation and for items from menu_glossary, and the menu
        // must be inflated before its item listener is useful.
        toolbar.setNavigationOnClickListener(ViewClickHandler(this@GlossaryFragment, 0))
        toolbar.inflateMenu(R.menu.menu_glossary)
        toolbar.setOnMenuItemClickListener(CallbackAdapter4(this@GlossaryFragment))
        // The search view starts hidden, and only searchClickArea receives clicks at first.
        searchView.isVisible = false
        searchClickArea.setOnClickListener(MultiClickListener3(this@GlossaryFragment, 0))
        // The sync view's listener is the only one that also receives the binding along with the
        // fragment.
        syncView.setOnClickListener(TaggedClickListener(0, binding, this@GlossaryFragment))
        binding.statsCard.setOnClickListener(ActionClickListener4(this@GlossaryFragment, 0))
        binding.logoutButton.setOnClickListener(ClickDispatcher2(this@GlossaryFragment, 0))
        signupButton.setOnClickListener(ClickDispatcher3(this@GlossaryFragment, 0))
        loginButton.setOnClickListener(ClickDispatcher4(this@GlossaryFragment, 0))
        return binding.rootLayout
    }

    /**
     * Logs a screen view on every resume, so returning to this screen from another one logs it
     * again.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsLogger.logScreenView(activity, "GlossaryFragment")
    }

    /**
     * Collection runs in the view lifecycle scope. repeatOnLifecycle cancels the collector when
     * the view drops below STARTED and restarts it on the next start, so handleUiState never
     * touches views while the fragment is stopped.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Every emitted state goes straight to handleUiState on the main dispatcher used
                // by lifecycleScope.
                viewModel.uiState.collect { handleUiState(it) }
            }
        }
        // Sync work updates are observed with viewLifecycleOwner, so the observer is removed when
        // the view is destroyed. Each WorkInfo value is forwarded to a single ActionHandler
        // created per view.
        val syncHandler = ActionHandler(this@GlossaryFragment, 0)
        GlossarySyncWorker.workInfo.observe(viewLifecycleOwner) { syncHandler.invoke(it) }
    }

    /**
     * Fills every statistics view from one Statistics value and is used for cached data during
     * loading, for success, and with all-zero statistics for Empty.
     */
    private fun renderState(data: StatisticsViewModel.Statistics) {
        // Undoes the loading look set by handleUiState: the shimmer stops, and the add button and
        // sync panel that a data-less Loading state may have shown are hidden.
        binding.shimmer.hideShimmer()
        binding.addButton.setVisibility(View.GONE)
        binding.syncPanel.setVisibility(View.GONE)
        val todayCards = data.todayCards
        val actionsLayout = binding.wordList
        val badge = binding.badge
        val cover = binding.cover
        val levelText = binding.levelText
        val icon = binding.icon
        val scoreText = binding.scoreText
        val countText = binding.countText
        val signupButton = binding.signupButton
        val contentLayout = binding.emptyState
        // The todayCards count decides which branch runs, and todayReviewed only affects styling
        // and progress. For example, todayCards 0 with todayReviewed 5 gives the done styling in
        // the empty-day panel.
        val todayReviewed = data.todayReviewed
        // Nothing is due today: the review widgets are hidden
        // and contentLayout is shown instead, styled by whether any cards were reviewed today.
        if (todayCards == 0) {
            icon.setVisibility(View.GONE)
            levelText.setVisibility(View.GONE)
            cover.setVisibility(View.GONE)
            badge.setVisibility(View.GONE)
            countText.setVisibility(View.GONE)
            scoreText.setVisibility(View.GONE)
            actionsLayout.setVisibility(View.GONE)
            contentLayout.setVisibility(View.VISIBLE)
            val titleText = binding.titleText
            val subtitleText = binding.subtitleText
            val avatar = binding.avatar
            val loginButton = binding.loginButton
            val footerDivider = binding.footerDivider
            val infoDivider = binding.infoDivider
            val infoCard = binding.infoCard
            // At least one card reviewed today gives the done look: glossary_avatar, the reviewed
            // title, done colors on the card, dividers, login icon tint, avatar tint and both
            // texts.
            if (todayReviewed > 0) {
                avatar.setImageResource(R.drawable.glossary_avatar)
                subtitleText.setText(R.string.glossary_subtitle_review)
                titleText.setText(R.string.glossary_title_reviewed)
                infoCard.setCardBackgroundColor(ColorResolver.getColor(activity, R.color.glossary_done_background))
                infoCard.setStrokeColor(ColorResolver.getColor(activity, R.color.glossary_done_stroke))
                infoDivider.setBackgroundResource(R.drawable.glossary_done_divider)
                footerDivider.setBackgroundResource(R.drawable.glossary_done_divider)
                loginButton.setIconTintResource(R.color.glossary_done_tint)
                avatar.setImageTintList(ColorStateList.valueOf(
                    ColorResolver.getColor(activity, R.color.glossary_done_tint)
                ))
                subtitleText.setTextColor(ColorResolver.getColor(activity, R.color.glossary_done_text))
                titleText.setTextColor(ColorResolver.getColor(activity, R.color.glossary_done_text))
            } else {
                // With nothing reviewed today and no learning or learned cards at all, the empty
                // avatar and subtitle are used. Otherwise the regular avatar with the review
                // subtitle appears, and both cases share the default colors set below.
                if (data.learningCards == 0 && data.learnedCards == 0) {
                    avatar.setImageResource(R.drawable.glossary_avatar_empty)
                    subtitleText.setText(R.string.glossary_subtitle_empty)
                    titleText.setText(R.string.glossary_title)
                } else {
                    avatar.setImageResource(R.drawable.glossary_avatar)
                    subtitleText.setText(R.string.glossary_subtitle_review)
                    titleText.setText(R.string.glossary_title)
                }
                infoCard.setCardBackgroundColor(ColorResolver.getColor(activity, R.color.glossary_card_background))
                infoCard.setStrokeColor(ColorResolver.getColor(activity, R.color.glossary_card_stroke))
                infoDivider.setBackgroundResource(R.drawable.glossary_divider)
                footerDivider.setBackgroundResource(R.drawable.glossary_divider)
                loginButton.setIconTintResource(R.color.glossary_login_tint)
                avatar.setImageTintList(ColorStateList.valueOf(
                    ColorResolver.getColor(activity, R.color.glossary_login_tint)
                ))
                subtitleText.setTextColor(ColorResolver.getColor(activity, R.color.glossary_subtitle))
                titleText.setTextColor(ColorResolver.getColor(activity, R.color.glossary_title))
            }
            // With zero cards due, the button is disabled in every empty-day case.
            signupButton.setEnabled(false)
        } else {
            contentLayout.setVisibility(View.GONE)
            icon.setVisibility(View.VISIBLE)
            levelText.setVisibility(View.VISIBLE)
            cover.setVisibility(View.VISIBLE)
            badge.setVisibility(View.VISIBLE)
            countText.setVisibility(View.VISIBLE)
            scoreText.setVisibility(View.VISIBLE)
            actionsLayout.setVisibility(View.VISIBLE)
            // Review time at six seconds per card: in minutes, or in whole hours from 60 minutes on
            val minutes = (todayCards + 9) / 10
            if (minutes < 60) {
                countText.setText(TextFormatter.formatNumber(minutes))
                scoreText.setText(R.string.minutes)
            } else {
                // This is the ceiling of cards × 6 seconds in hours. For example, 600 cards gives
                // (3600 + 3599) / 3600 = 1 hour, and 601 cards gives 7205 / 3600 = 2 hours.
                countText.setText(TextFormatter.formatNumber((todayCards * 6 + 3599) / 3600))
                scoreText.setText(R.string.hours)
            }
            binding.dueCountText.setText(TextFormatter.formatNumber(todayCards))
            // The reviewed share of today's total as a truncated percentage. For example, 30
            // reviewed and 10 due gives 3000 / 40 = 75, and 1 reviewed and 2 due gives 33. This
            // branch runs only when todayCards is not 0, so the divisor is never 0 for
            // non-negative counts.
            binding.progress.setProgress(todayReviewed * 100 / (todayCards + todayReviewed))
            // Re-enables the button that the empty-day branch and the Loading state disable.
            signupButton.setEnabled(true)
        }
        // These run in both branches, so the learning and learned counts always replace their
        // placeholders once any statistics are rendered.
        binding.learningPlaceholder.setVisibility(View.GONE)
        binding.learningCountText.setText(TextFormatter.formatNumber(data.learningCards))
        binding.learnedPlaceholder.setVisibility(View.GONE)
        binding.learnedCountText.setText(TextFormatter.formatNumber(data.learnedCards))
    }

    /**
     * Dispatches each state exhaustively over Resource2. Idle changes nothing, Success renders its
     * data, and Empty renders four zero counts, which always ends in the empty-day branch with the
     * empty avatar. Failure leaves the views as they are and shows a long toast with the text that
     * ErrorIntentFactory builds from the throwable.
     */
    fun handleUiState(state: Resource2<StatisticsViewModel.Statistics>) {
        when (state) {
            is Resource2.Idle -> {}
            is Resource2.Loading -> {
                // Takes a local reference to binding once, so all changes in this branch go to the
                // same view set.
                val currentBinding = binding
                val data = state.data
                // Loading may carry earlier data. If so, it is rendered normally, and the loading
                // look is layered on top by the lines after this if.
                if (data != null) {
                    renderState(data)
                } else {
                    // With no data yet, only the add button is shown, and the word list,
                    // empty-state panel and sync panel are hidden.
                    currentBinding.addButton.setVisibility(View.VISIBLE)
                    currentBinding.wordList.setVisibility(View.GONE)
                    currentBinding.emptyState.setVisibility(View.GONE)
                    currentBinding.syncPanel.setVisibility(View.GONE)
                }
                // These two lines must stay after renderState, which enables the button in the due
                // branch and hides the shimmer. Running them first would let renderState undo the
                // loading look.
                currentBinding.signupButton.setEnabled(false)
                currentBinding.shimmer.showShimmer(true)
            }
            is Resource2.Success -> renderState(state.data)
            is Resource2.Empty -> renderState(StatisticsViewModel.Statistics(0, 0, 0, 0))
            is Resource2.Failure -> ToastUtils.showLongText(activity, ErrorIntentFactory.create(activity, state.throwable))
        }
    }
}
