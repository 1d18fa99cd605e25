package app.listeners

import android.view.View
import androidx.media3.ui.c_2

/**
 * The case of [ActionClickListener] whose target is a library internal that R8 merged into the
 * class (media3-ui's settings view holder). Nothing in the app posts this case and the served
 * library holds this code, so the file is kept out of the build (README, "Kept out").
 */
internal fun ActionClickListener.onLibraryClick(v: View) {
    when (caseId) {
        3 -> {
          val viewHolder = target as c_2.f_2

          val action = viewHolder.c()
          // Outer instance of the inner view holder
          val parentContainer = viewHolder.`this$0`

          val containerView = parentContainer.N_2
          // Values 0 and 1 pass different members of the outer instance to e(), together with the
          // container view, which must be non-null for them; any other value dismisses y.
          when (action) {
            0 -> {
              parentContainer.e(parentContainer.u, containerView!!)
            }
            1 -> {
              parentContainer.e(parentContainer.w, containerView!!)
            }
            else -> {
              parentContainer.y.dismiss()
            }
          }
        }
    }
}
