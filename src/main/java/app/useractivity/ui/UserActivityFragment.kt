/*
 * Drives a streak screen: a calendar of selected dates, a streak count, a status icon and a
 * description taken from remote config. onCreate gives the ProgressTracker view model today's
 * date. onCreateView wires clicks and the calendar callback, which feed dates and navigation
 * requests back. onViewCreated observes the view model's LiveData and its icon flow to update the
 * views. Navigation, toasts and strings all go through the host activity, which must be a
 * StreakActivity.
 */
package app.useractivity.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.databinding.UserActivityScreenBinding
import app.feature.FeatureFlags
import app.listeners.ActionClickListener
import app.routing.AppGson
import app.remoteconfig.Streak
import app.useractivity.periodic.ProgressTracker
import ir.caldenix.R
import app.calendar.Calendar2
import app.calendar.CalendarCallback
import app.textselection.applyBottomInsetPadding
import app.image.loader.WindowInsetsUtils
import app.toast.ToastUtils
import markup.toSpannedWithGetter
import com.flagsmith.Flag
import ir.caldenix.useractivity.ui.StreakActivity
import java.util.Date
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class UserActivityFragment : Fragment() {

    /**
     * viewModels() scopes the tracker to this fragment, so it outlives configuration changes while
     * the fragment stays.
     */
    private val viewModel: ProgressTracker by viewModels()
    internal lateinit var binding: UserActivityScreenBinding
    private lateinit var activity: StreakActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if any other activity hosts this fragment.
        this.activity = requireActivity() as StreakActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val date = Calendar2().time
        // Seeds the view model with the current time before any calendar callback can supply a
        // date.
        viewModel.setDate(date)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = UserActivityScreenBinding.inflate(inflater, container, false)

        binding.toolbar.setNavigationOnClickListener { activity.onBackPressedDispatcher.onBackPressed() }

        val banner = binding.banner
        banner.setLeftButtonListener { banner.dismiss() }

        banner.setRightButtonListener {
            banner.dismiss()
            activity.navigateTo(StreakFragment())
        }

        binding.layout.setOnClickListener {
            activity.navigateTo(StreakFragment())
        }

        binding.calendar.apply {
            setDisableDaysAgo(false)
            setDaysAreClickable(false)
            // Each Calendar2 the calendar reports is converted to a Date and handed to the same
            // setDate used at creation.
            setCalendarListener(object : CalendarCallback {
                override fun accept(date: Calendar2) {
                    viewModel.setDate(date.time)
                }
            })
        }

        // The remote "streak" flag carries a JSON config; a malformed value is treated as absent.
        val flag: Flag? = FeatureFlags.instance.getFlag("streak")
        // A null flag, a null stateValue or a JSON parse failure all leave streak null.
        val streak = flag?.stateValue?.let {
            runCatching { AppGson.fromJson(Streak::class.java, it) }.getOrNull()
        }
        // Inside apply, this may be null; a missing config or a missing freezeDescription both
        // fall back to the streak_increase_desc string.
        streak.apply {
            this?.freezeDescription.let {
                binding.title.text = it?.toSpannedWithGetter(activity, null) ?: activity.getText(R.string.streak_increase_desc)
            }
        }

        binding.button.setOnClickListener {
            activity.navigateTo(SocialFragment(), "streak")
        }

        binding.periodicButton.setOnClickListener(ActionClickListener(this, 7))

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        WindowInsetsUtils.applyImmersiveMode(requireActivity())
        binding.root.applyBottomInsetPadding()

        // Each emission replaces the calendar selection with a set, so duplicate dates collapse
        // into one.
        viewModel.selectedDates.observe(getViewLifecycleOwner()) { dates: MutableList<Date> ->
            binding.calendar.selectDates(dates.toMutableSet(), binding.calendar.lastDay)
        }

        viewModel.titleText.observe(getViewLifecycleOwner()) { title: String? ->
            binding.textDesc.text = title
        }

        // Data that matches none of the three branches leaves the views as they are.
        viewModel.viewState.observe(getViewLifecycleOwner()) { state: ViewState ->
            when (val data = state.data) {
                is StreakShowed -> binding.count.text = data.streakCount.toString()
                is FailedToSave -> ToastUtils.showShortText(activity, activity.getString(R.string.failed_toSave))
                is StreakCountFailed -> binding.count.text = activity.getString(R.string.data_not_available)
            }
        }

        // repeatOnLifecycle starts collecting on each STARTED and cancels on STOPPED, so the icon
        // is not updated while the view is stopped.
        getViewLifecycleOwner().lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.iconFlow.collectLatest { state ->
                    binding.image.setImageResource(
                        when (state.toInt()) {
                            1 -> R.drawable.ic_streak_day
                            2 -> R.drawable.ic_streak_freeze
                            else -> R.drawable.ic_streak_broken
                        }
                    )
                }
            }
        }

        // Only changed values pass through. True hides the button, and false never shows it again.
        viewModel.streakStatus.distinctUntilChanged().observe(getViewLifecycleOwner()) {
            if (it) binding.button.visibility = View.GONE
        }

    }
}
