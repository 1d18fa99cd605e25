package app.useractivity.periodic

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.time.Day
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
}
