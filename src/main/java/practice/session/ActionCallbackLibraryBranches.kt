package practice.session

import com.hamrayan.voicerecorder.RecordCircleView
import util.AppLog
import ye.W_2

/**
 * The kinds of [ActionCallback] whose holder is a library internal that R8 merged into the class
 * (voicerecorder's RecordCircleView, and a kotlin-reflect holder). Nothing in the app posts these
 * kinds and the libraries hold this code, so the file is kept out of the build (README, "Kept
 * out").
 */
internal fun ActionCallback.invokeLibraryBranch(): Any {
    return when (index) {
        1 -> {
            RecordCircleView.e(holder as RecordCircleView)
        }

        else -> {
            val h = holder as W_2
            AppLog.report(h, h.j.value)
        }
    }
}
