/*
 * Reloads statistics each time an EventBus CardChangedEvent is delivered on the main thread.
 */
package app.glossary.viewmodel

import androidx.lifecycle.viewModelScope
import app.data.repository.LeitnerRepositoryImpl
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StatisticsEventSubscriber(private val viewModel: StatisticsViewModel) {
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LeitnerRepositoryImpl.CardChangedEvent) {
        // Each event starts its own load, so rapid changes can run overlapping loads.
        viewModel.viewModelScope.launch { LoadStatisticsLambda(viewModel).invoke() }
    }
}
