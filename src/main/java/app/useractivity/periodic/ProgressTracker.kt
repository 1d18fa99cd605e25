package app.useractivity.periodic

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import activity.DailyActivity
import app.calendar.Calendar2
import app.streak2.StreakRepository
import app.streak2.StreakRepositoryImpl
import app.time.Day
import app.useractivity.ui.StreakCountFailed
import app.useractivity.ui.StreakShowed
import app.useractivity.ui.ViewState
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import util.result.Resource2
import useractivity.AddStudyTimeAction
import useractivity.UserActivityManager

/**
 * The user's activity view model: records time spent through the shared [UserActivityManager]
 * and tells its observers, through [liveData], that the recorded day changed.
 */
class ProgressTracker : ViewModel() {

    val manager: UserActivityManager = UserActivityManager.instance
        ?: UserActivityManager().also { UserActivityManager.instance = it }

    val liveData = MutableLiveData<Day>()

    private val streakRepo: StreakRepository = StreakRepositoryImpl.getInstance()

    /** Today's recorded activity, set by [load]. */
    val progress = MutableLiveData<DailyActivity>()

    /** The streak days of the month chosen with [setDate]. */
    val selectedDates = MutableLiveData<MutableList<Date>>()

    /** The name of the month chosen with [setDate]. */
    val titleText = MutableLiveData<String?>()

    val viewState = MutableLiveData<ViewState>()

    /** True while there is no running streak. */
    val streakStatus = MutableLiveData<Boolean>()

    private val iconState = MutableStateFlow<Byte>(0)

    /** Today's streak status as the repository stores it. */
    val iconFlow: StateFlow<Byte> = iconState

    /** The daily activity of the period asked for with loadWeeklyDailyActivity / loadMonthlyDailyActivity. */
    val result = MutableLiveData<Resource2<PeriodicDailyActivity>>()

    fun load() {
        viewModelScope.launch {
            progress.postValue(manager.activityRepo.getDailyActivity(Day.DayUtils.today()))
        }
    }

    /** Loads the streak days of the month holding [date], the current streak and today's status. */
    fun setDate(date: Date) {
        viewModelScope.launch {
            val month = Calendar2.monthOf(date)
            titleText.postValue(month.getPersianMonthName())
            val first = Day.DayUtils.fromDate(month.time)
            val last = Day.DayUtils.plusDays(first, month.getActualMaximum(Calendar.DAY_OF_MONTH) - 1)
            val dates = ArrayList<Date>()
            for (streak in streakRepo.getStreakRange(first, last)) {
                for (i in 0 until streak.totalDays) {
                    dates.add(Day.DayUtils.plusDays(streak.firstDay, i).toDate())
                }
            }
            selectedDates.postValue(dates)

            val today = Day.DayUtils.today()
            iconState.value = streakRepo.getStreakStatus(today)
            try {
                val streak = streakRepo.getLastStreak()
                // A streak that ended before yesterday is no longer running.
                val count = if (streak == null || streak.lastDay.isBefore(Day.DayUtils.plusDays(today, -1))) 0 else streak.totalDays
                streakStatus.postValue(count == 0)
                viewState.postValue(ViewState(StreakShowed(count)))
            } catch (e: Exception) {
                viewState.postValue(ViewState(StreakCountFailed))
            }
        }
    }

    fun loadWeeklyDailyActivity(day: Day) = loadPeriod(Period.WEEKLY, day, 7, 7)

    fun loadMonthlyDailyActivity(day: Day) {
        val month = Calendar2.monthOf(day.toDate())
        val length = month.getActualMaximum(Calendar.DAY_OF_MONTH)
        month.add(Calendar.MONTH, -1)
        loadPeriod(Period.MONTHLY, day, length, month.getActualMaximum(Calendar.DAY_OF_MONTH))
    }

    /** Loads [length] days from [first] and the [lastLength] days before it. */
    private fun loadPeriod(period: Period, first: Day, length: Int, lastLength: Int) {
        result.value = Resource2.Loading()
        viewModelScope.launch {
            try {
                val current = (0 until length).map { manager.activityRepo.getDailyActivity(Day.DayUtils.plusDays(first, it)) }
                val lastStart = Day.DayUtils.plusDays(first, -lastLength)
                val last = (0 until lastLength).map { manager.activityRepo.getDailyActivity(Day.DayUtils.plusDays(lastStart, it)) }
                result.postValue(Resource2.Success(PeriodicDailyActivity(period, current, last)))
            } catch (e: Exception) {
                result.postValue(Resource2.Failure(e))
            }
        }
    }

    /** Records glossary time for today; the observers hear of it when the record succeeds. */
    suspend fun addGlossaryTime(seconds: Long) {
        val today = Day.DayUtils.today()
        if (manager.recordActivity(today, "add_glossary_time") { manager.activityRepo.addGlossaryTime(today, seconds) }) {
            refresh()
        }
    }

    /** Records word review time for today; the observers hear of it when the record succeeds. */
    suspend fun addWordReviewTime(seconds: Long) {
        val today = Day.DayUtils.today()
        if (manager.recordActivity(today, "add_word_review_time") { manager.activityRepo.addWordReviewTime(today, seconds) }) {
            refresh()
        }
    }

    fun refresh() {
        liveData.postValue(Day.DayUtils.today())
    }

    /** Records [seconds] of lesson study time for today; observers are refreshed when recordActivity returns true. */
    fun addStudyTime(seconds: Long) {
        viewModelScope.launch {
            val today = Day.DayUtils.today()
            if (manager.recordActivity(today, "add_study_time", AddStudyTimeAction(manager, today, seconds)::invoke)) {
                refresh()
            }
        }
    }

    /** Counts one finished practice for today; observers are refreshed when recordActivity returns true. */
    fun recordPractice() {
        viewModelScope.launch {
            val today = Day.DayUtils.today()
            if (manager.recordActivity(today, "add_practice") { manager.activityRepo.addPractice(today) }) {
                refresh()
            }
        }
    }
}
