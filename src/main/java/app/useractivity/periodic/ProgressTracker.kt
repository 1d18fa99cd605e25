package app.useractivity.periodic

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.time.Day
import kotlinx.coroutines.launch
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
