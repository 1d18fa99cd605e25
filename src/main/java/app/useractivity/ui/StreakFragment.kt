/*
 * Shows the streak screen: a title text from the "streak" feature flag, a row of day cells built
 * from today's date, and a group of check boxes. It also owns a sound pool for a sound effect.
 * onCreate starts the tracker load and the sound load. onCreateView inflates the binding and sets
 * the title. onViewCreated subscribes to progress, so each emission redraws the row with showWeek.
 */
package app.useractivity.ui

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.media.SoundPool
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.calendar.Calendar2 as AppCalendar
import app.calendar.CalendarUtils
import app.databinding.StreakDayBinding
import app.databinding.StreakScreenBinding
import app.feature.FeatureFlags
import app.font.FontWeight
import app.image.loader.WindowInsetsUtils
import app.locale.LocaleConfig
import app.locale.TextFormatter
import app.remoteconfig.Streak
import app.routing.AppGson
import app.textselection.applyBottomInsetPadding
import theme.ThemeColors as ThemeUtils
import app.time.Day
import app.useractivity.periodic.ProgressTracker
import ir.caldenix.R
import ir.caldenix.core.ui.text.AppTextView
import ir.caldenix.useractivity.ui.StreakActivity
import java.util.Calendar
import java.util.Date
import markup.toSpannedWithGetter

/**
 * Must be hosted by StreakActivity, because onAttach casts the host and throws ClassCastException
 * under any other activity.
 */
class StreakFragment : Fragment() {

    private lateinit var binding: StreakScreenBinding
    private lateinit var activity: StreakActivity

    val soundPool: SoundPool by lazy { SoundPool.Builder().build() }
    internal var soundId: Int? = null
    /**
     * Taken from the arguments once and then removed from them, so a recreated fragment does not
     * read the same day again.
     */
    private var day: Date? = null

    val viewModel: ProgressTracker by viewModels()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = requireActivity() as StreakActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.load()
        // Uses the activity field, which is valid here only because onAttach runs before onCreate.
        // SoundPool loads asynchronously; the returned id is stored for later play calls.
        soundId = soundPool.load(activity, R.raw.fs_phone_sounds_fs_01, 1)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = StreakScreenBinding.inflate(inflater, container, false)

        binding.toolbar.setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        binding.toolbar.setTitle(R.string.text_streak_title)
        // A missing flag, a null state value or malformed JSON all give null data, because
        // runCatching turns any parse exception into null.
        val data = FeatureFlags.instance.getFlag("streak")?.stateValue?.let {
            runCatching {
                AppGson.fromJson(Streak::class.java, it)
            }.getOrNull()
        }
        // A null data object or a null freezeDescription falls back to the catchy_title_opening
        // string resource.
        binding.titleText.text = data?.freezeDescription?.toSpannedWithGetter(activity, null)
            ?: activity.getText(R.string.catchy_title_opening)

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        soundPool.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        WindowInsetsUtils.applyImmersiveMode(requireActivity())
        binding.root.applyBottomInsetPadding()

        // A missing value, or one that is not a Date, gives null through the safe cast.
        day = arguments?.getSerializable("day_of_event") as? Date
        arguments?.remove("day_of_event")

        // The emitted value is ignored and the whole row is redrawn. Tying the observer to
        // viewLifecycleOwner drops it when the view is destroyed, so showWeek never touches a
        // stale binding.
        viewModel.progress.observe(viewLifecycleOwner) { showWeek() }
    }

    /**
     * Maps positions 0..6 to the seven panel cells. Any other position gives null, and the
     * caller's ?.let then skips it.
     */
    private fun getDayItemBinding(position: Int): StreakDayBinding? =
        when (position) {
            0 -> binding.panel.day1
            1 -> binding.panel.day2
            2 -> binding.panel.day3
            3 -> binding.panel.day4
            4 -> binding.panel.day5
            5 -> binding.panel.day6
            6 -> binding.panel.day7
            else -> null
        }

    /**
     * Same mapping for the emptyState labels.
     */
    private fun getDayTextView(position: Int): AppTextView? =
        when (position) {
            0 -> binding.emptyState.day1
            1 -> binding.emptyState.day2
            2 -> binding.emptyState.day3
            3 -> binding.emptyState.day4
            4 -> binding.emptyState.day5
            5 -> binding.emptyState.day6
            6 -> binding.emptyState.day7
            else -> null
        }

    // Shows the days of the current week, highlighting today, and clears the check boxes.
    private fun showWeek() {
        binding.countText.text = TextFormatter.formatNumber(0)
        val iconColor = ContextCompat.getColor(requireContext(), R.color.streak_icon)
        val today = Day.DayUtils.today()
        val calendar = AppCalendar.of(today.toDate())
        for (i in 0 until CalendarUtils.DAYS_IN_WEEK.size) {
            // Slot i gets the calendar's start date plus i days, because of the add at the end of
            // each pass. So date equals today only in the slot whose date matches today.
            val date = Day.DayUtils.fromDate(calendar.time)
            getDayTextView(i)?.let { view ->
                view.typeface = view.typeface
                if (date == today) {
                    view.textFontWeight = FontWeight.SEMI_BOLD.value
                    view.setTextColor(ThemeUtils.resolveColor(view.context, android.R.attr.textColorPrimary))
                } else {
                    view.textFontWeight = FontWeight.REGULAR.value
                    view.setTextColor(ContextCompat.getColor(view.context, R.color.streak_text))
                }
            }
            getDayItemBinding(i)?.let { item ->
                item.container.setBackgroundColor(Color.TRANSPARENT)
                item.icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
                // The day number is localized with LocaleConfig.DEFAULT, not the device locale.
                val number = TextFormatter.localize(calendar.dayOfMonth.toString(), LocaleConfig.DEFAULT)
                val dayText = item.dayText
                dayText.text = number
                if (date == today) {
                    dayText.setTypeface(dayText.typeface, Typeface.BOLD)
                } else {
                    dayText.setTypeface(dayText.typeface, Typeface.NORMAL)
                }
            }
            // Calendar.add rolls over month and year ends, so a row starting on the 30th continues
            // with 1, 2 and so on.
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        // Unchecks children 0, 1 and 2. This throws unless checkGroup has at least three children
        // that are all AppCompatCheckBox.
        for (i in 1 until 4) {
            (binding.checkGroup.getChildAt(i - 1) as AppCompatCheckBox).isChecked = false
        }
    }

}
