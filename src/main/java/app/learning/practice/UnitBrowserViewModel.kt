/*
 * Exposes the list of available units as a state flow that starts at Idle. The load runs once, on
 * creation, in viewModelScope, so it is cancelled along with the view model.
 */
package app.learning.practice

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import util.result.Resource2 as Resource

class UnitBrowserViewModel : ViewModel() {
    data class UnitData(val name: String, val folderPath: String)

    /**
     * Kept public and mutable so the loadData extension can emit into it, while units gives
     * observers a read-only view.
     */
    val unitsFlow = MutableStateFlow<Resource<List<UnitData>>>(Resource.Idle)
    val units: StateFlow<Resource<List<UnitData>>> = unitsFlow.asStateFlow()

    init {
        viewModelScope.launch {
            loadData()
        }
    }
}
