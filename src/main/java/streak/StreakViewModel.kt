package streak

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.streak2.StreakRepositoryImpl
import app.time.Day
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Today's streak status for the toolbar icon: 0 outside a streak, 1 a streak day, 2 a frozen day. */
class StreakViewModel : ViewModel() {

    private val _iconState = MutableStateFlow<Byte>(0)
    val iconState: StateFlow<Byte> = _iconState.asStateFlow()

    init {
        viewModelScope.launch {
            _iconState.value = StreakRepositoryImpl.getInstance().getStreakStatus(Day.DayUtils.today())
        }
    }
}
