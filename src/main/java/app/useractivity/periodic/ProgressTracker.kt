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
