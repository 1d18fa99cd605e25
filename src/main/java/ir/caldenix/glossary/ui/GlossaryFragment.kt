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

class GlossaryFragment: Fragment() {
    lateinit var binding: SettingsScreenBinding
    private lateinit var activity: FragmentActivity
    val viewModel: StatisticsViewModel by viewModels()

    override fun onAttach(context: Context) {
        super.onAttach((context))
        // Set here, before onCreateView, because the toolbar setup and every color lookup in
        // renderState read it.
        activity = requireActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(2131558518, container, false)
        // Each lookup throws with the resource name if the view is absent; views whose result is
        // dropped are still required to exist.
        ViewBindings.findChildViewById(root, 2131361950) as AppBarLayout? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131361950)}")
        val contentLayout = ViewBindings.findChildViewById(root, 2131362007) as LinearLayout? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131362007)}")
        val loginButton = ViewBindings.findChildViewById(root, 2131362098) as MaterialButton? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131362098)}")
        val signupButton = ViewBindings.findChildViewById(root, 2131362103) as ThreeDButton? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131362103)}")
        val avatar = ViewBindings.findChildViewById(root, 2131362481) as ImageView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131362481)}")
        ViewBindings.findChildViewById(root, 2131362489) as ImageView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131362489)}")
        ViewBindings.findChildViewById(root, 2131362490) as ImageView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131362490)}")
        val badge = ViewBindings.findChildViewById(root, 2131362508) as ImageView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131362508)}")
        val cover = ViewBindings.findChildViewById(root, 2131362509) as ImageView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131362509)}")
        val icon = ViewBindings.findChildViewById(root, 2131362510) as ImageView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131362510)}")
        val logoutButton = ViewBindings.findChildViewById(root, 2131362558) as ThreeDCardView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131362558)}")
        val logoutShadow = ViewBindings.findChildViewById<View>(root, 2131362559) ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131362559)}")
        val statsCard = ViewBindings.findChildViewById(root, 2131362560) as ThreeDCardView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131362560)}")
        val statsShadow = ViewBindings.findChildViewById<View>(root, 2131362561) ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131362561)}")
        val nameText = ViewBindings.findChildViewById(root, 2131362589) as AppTextView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131362589)}")
        val progress = ViewBindings.findChildViewById(root, 2131362793) as ThreeDProgressBar? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131362793)}")
        val actionsLayout = ViewBindings.findChildViewById(root, 2131362796) as LinearLayout? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131362796)}")
        val infoCard = ViewBindings.findChildViewById(root, 2131362839) as MaterialCardView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131362839)}")
        val infoDivider = ViewBindings.findChildViewById<View>(root, 2131362841) ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131362841)}")
        val footerDivider = ViewBindings.findChildViewById<View>(root, 2131362842) ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131362842)}")
        ViewBindings.findChildViewById(root, 2131362880) as ThreeDCardView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131362880)}")
        val searchClickArea = ViewBindings.findChildViewById<View>(root, 2131362877) ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131362877)}")
        val searchView = ViewBindings.findChildViewById(root, 2131362878) as SearchView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131362878)}")
        val shimmer = ViewBindings.findChildViewById(root, 2131362902) as ShimmerFrameLayout? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131362902)}")
        val syncView = ViewBindings.findChildViewById(root, 2131362979) as SettingSyncView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131362979)}")
        ViewBindings.findChildViewById(root, 2131362980) as MaterialCardView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131362980)}")
        val syncLayout = ViewBindings.findChildViewById(root, 2131362981) as LinearLayout? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131362981)}")
        ViewBindings.findChildViewById(root, 2131363044) as LinearLayout? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131363044)}")
        val toolbar = ViewBindings.findChildViewById(root, 2131363051) as MaterialToolbar? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131363051)}")
        val titleText = ViewBindings.findChildViewById(root, 2131363082) as AppTextView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131363082)}")
        val subtitleText = ViewBindings.findChildViewById(root, 2131363083) as AppTextView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131363083)}")
        val learnedCountText = ViewBindings.findChildViewById(root, 2131363119) as AppTextView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131363119)}")
        val learnedPlaceholder = ViewBindings.findChildViewById(root, 2131363120) as AppTextView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131363120)}")
        val learningCountText = ViewBindings.findChildViewById(root, 2131363121) as AppTextView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131363121)}")
        val learningPlaceholder = ViewBindings.findChildViewById(root, 2131363122) as AppTextView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131363122)}")
        ViewBindings.findChildViewById(root, 2131363131) as TextView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131363131)}")
        val dueCountText = ViewBindings.findChildViewById(root, 2131363149) as AppTextView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131363149)}")
        val countText = ViewBindings.findChildViewById(root, 2131363170) as AppTextView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131363170)}")
        val scoreText = ViewBindings.findChildViewById(root, 2131363173) as AppTextView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131363173)}")
        val levelText = ViewBindings.findChildViewById(root, 2131363174) as AppTextView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131363174)}")
        // The inflated root must be a LinearLayout or this cast throws.
        binding = SettingsScreenBinding(
            root as LinearLayout, contentLayout, loginButton, signupButton, avatar, badge, cover, icon, logoutButton, logoutShadow, statsCard, statsShadow, nameText, progress, actionsLayout, infoCard, infoDivider, footerDivider, searchClickArea, searchView, shimmer, syncView, syncLayout, toolbar, titleText, subtitleText, learnedCountText, learnedPlaceholder, learningCountText, learningPlaceholder, dueCountText, countText, scoreText, levelText
        )
        WindowInsetsUtils.applyToolbarInsets(activity, toolbar)
        binding.rootLayout.applyBottomInsetPadding()
        toolbar.setNavigationOnClickListener(ViewClickHandler(this@GlossaryFragment, 0))
        toolbar.inflateMenu(2131689477)
        toolbar.setOnMenuItemClickListener(CallbackAdapter4(this@GlossaryFragment))
        // The search view starts hidden; searchClickArea carries its own listener.
        searchView.isVisible = false
        searchClickArea.setOnClickListener(MultiClickListener3(this@GlossaryFragment, 0))
        syncView.setOnClickListener(TaggedClickListener(0, binding, this@GlossaryFragment))
        binding.statsCard.setOnClickListener(ActionClickListener4(this@GlossaryFragment, 0))
        binding.logoutButton.setOnClickListener(ClickDispatcher2(this@GlossaryFragment, 0))
        signupButton.setOnClickListener(ClickDispatcher3(this@GlossaryFragment, 0))
        loginButton.setOnClickListener(ClickDispatcher4(this@GlossaryFragment, 0))
        return binding.rootLayout
    }

    override fun onResume() {
        super.onResume()
        AnalyticsLogger.logScreenView(activity, "GlossaryFragment")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the lifecycle drops below STARTED and begins again on each
            // return to STARTED, so no state is drawn while stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { handleUiState(it) }
            }
        }
        val syncHandler = ActionHandler(this@GlossaryFragment, 0)
        // LiveData delivers to this observer only while the owner is active and removes it once
        // the owner is destroyed.
        GlossarySyncWorker.workInfo.observe(viewLifecycleOwner) { syncHandler.invoke(it) }
    }

    private fun renderState(data: StatisticsViewModel.Statistics) {
        binding.shimmer.hideShimmer()
        binding.addButton.setVisibility(8)
        binding.syncPanel.setVisibility(8)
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
        val todayReviewed = data.todayReviewed
        // Nothing is due today: the review widgets are hidden (8 is View.GONE, 0 is View.VISIBLE)
        // and contentLayout is shown instead, styled by whether any cards were reviewed today.
        if (todayCards == 0) {
            icon.setVisibility(8)
            levelText.setVisibility(8)
            cover.setVisibility(8)
            badge.setVisibility(8)
            countText.setVisibility(8)
            scoreText.setVisibility(8)
            actionsLayout.setVisibility(8)
            contentLayout.setVisibility(0)
            val titleText = binding.titleText
            val subtitleText = binding.subtitleText
            val avatar = binding.avatar
            val loginButton = binding.loginButton
            val footerDivider = binding.footerDivider
            val infoDivider = binding.infoDivider
            val infoCard = binding.infoCard
            // Cards were reviewed today and none are left, so this variant gets its own image,
            // texts, colors and divider drawables.
            if (todayReviewed > 0) {
                avatar.setImageResource(2131231068)
                subtitleText.setText(2132017751)
                titleText.setText(2132017204)
                infoCard.setCardBackgroundColor(ColorResolver.getColor(activity, 2131099952))
                infoCard.setStrokeColor(ColorResolver.getColor(activity, 2131099959))
                infoDivider.setBackgroundResource(2131231010)
                footerDivider.setBackgroundResource(2131231010)
                loginButton.setIconTintResource(2131099962)
                avatar.setImageTintList(ColorStateList.valueOf(
                    ColorResolver.getColor(activity, 2131099962)
                ))
                subtitleText.setTextColor(ColorResolver.getColor(activity, 2131099964))
                titleText.setTextColor(ColorResolver.getColor(activity, 2131099964))
            } else {
                // With no learning and no learned cards there is nothing to review at all, which
                // gets a different image and subtitle; the title is the same in both cases.
                if (data.learningCards == 0 && data.learnedCards == 0) {
                    avatar.setImageResource(2131231071)
                    subtitleText.setText(2132017752)
                    titleText.setText(2132017754)
                } else {
                    avatar.setImageResource(2131231068)
                    subtitleText.setText(2132017751)
                    titleText.setText(2132017754)
                }
                infoCard.setCardBackgroundColor(ColorResolver.getColor(activity, 2131099872))
                infoCard.setStrokeColor(ColorResolver.getColor(activity, 2131099939))
                infoDivider.setBackgroundResource(2131231009)
                footerDivider.setBackgroundResource(2131231009)
                loginButton.setIconTintResource(2131099943)
                avatar.setImageTintList(ColorStateList.valueOf(
                    ColorResolver.getColor(activity, 2131099943)
                ))
                subtitleText.setTextColor(ColorResolver.getColor(activity, 2131099966))
                titleText.setTextColor(ColorResolver.getColor(activity, 2131099968))
            }
            // The button is enabled only while cards are due.
            signupButton.setEnabled(false)
        } else {
            contentLayout.setVisibility(8)
            icon.setVisibility(0)
            levelText.setVisibility(0)
            cover.setVisibility(0)
            badge.setVisibility(0)
            countText.setVisibility(0)
            scoreText.setVisibility(0)
            actionsLayout.setVisibility(0)
            // Review time at six seconds per card: in minutes, or in whole hours from 60 minutes on
            val minutes = (todayCards + 9) / 10
            if (minutes < 60) {
                countText.setText(TextFormatter.formatNumber(minutes))
                scoreText.setText(2132017670)
            } else {
                // Whole hours, rounded up: 600 cards are 3600 seconds and show 1 hour, while 601
                // cards are 3606 seconds and already show 2.
                countText.setText(TextFormatter.formatNumber((todayCards * 6 + 3599) / 3600))
                scoreText.setText(2132017477)
            }
            binding.dueCountText.setText(TextFormatter.formatNumber(todayCards))
            // Share of the day's cards already reviewed, truncated to a whole percent: 30 reviewed
            // and 10 due give 3000 / 40 = 75, and 1 reviewed with 2 due gives 33.
            binding.progress.setProgress(todayReviewed * 100 / (todayCards + todayReviewed))
            signupButton.setEnabled(true)
        }
        // Runs after both branches, so the learning and learned totals always replace their
        // placeholders.
        binding.learningPlaceholder.setVisibility(8)
        binding.learningCountText.setText(TextFormatter.formatNumber(data.learningCards))
        binding.learnedPlaceholder.setVisibility(8)
        binding.learnedCountText.setText(TextFormatter.formatNumber(data.learnedCards))
    }

    fun handleUiState(state: Resource2<StatisticsViewModel.Statistics>) {
        when (state) {
            is Resource2.Idle -> {}
            is Resource2.Loading -> {
                val currentBinding = binding
                // Loading may carry earlier data; if so, that data is drawn in full instead of the
                // bare loading layout.
                val data = state.data
                if (data != null) {
                    renderState(data)
                } else {
                    currentBinding.addButton.setVisibility(0)
                    currentBinding.wordList.setVisibility(8)
                    currentBinding.emptyState.setVisibility(8)
                    currentBinding.syncPanel.setVisibility(8)
                }
                // Runs after renderState, so the button stays disabled while loading even when the
                // cached data would have enabled it.
                currentBinding.signupButton.setEnabled(false)
                currentBinding.shimmer.showShimmer(true)
            }
            is Resource2.Success -> renderState(state.data)
            is Resource2.Empty -> renderState(StatisticsViewModel.Statistics(0, 0, 0, 0))
            is Resource2.Failure -> ToastUtils.showLongText(activity, ErrorIntentFactory.create(activity, state.throwable))
        }
    }
}
