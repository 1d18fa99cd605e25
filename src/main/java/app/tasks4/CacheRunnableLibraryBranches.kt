package app.tasks4

import app.popups.PopupController
import com.hamrayan.voicerecorder.SlidePanelView

/**
 * The kinds of [CacheRunnable] whose targets are library internals that R8 merged into the class
 * (an exercise animator holder, a popup, the voice recorder's slide panel). Nothing in the app
 * posts these kinds, so the file is kept out of the build (README, "Kept out").
 */
internal fun CacheRunnable.runLibraryBranch() {
    when (kind) {
        0 -> (target as InputExercise).updateState(2)
        1 -> {
            (target as PopupController).refresh()
        }
        3 -> {
            SlidePanelView.a(target as SlidePanelView)
        }
    }
}
