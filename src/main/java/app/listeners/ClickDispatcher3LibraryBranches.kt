package app.listeners

import com.google.android.material.search.SearchView

/**
 * The branch of [ClickDispatcher3] whose target is a library internal that R8 merged into the
 * class (material's search view hiding itself). Nothing in the app posts this action type and the
 * served library holds this code, so the file is kept out of the build (README, "Kept out").
 */
internal fun ClickDispatcher3.runLibraryBranch() {
    when (actionType) {
        6 -> {
            val searchView = target as SearchView
            searchView.hide()
            return
        }
    }
}
