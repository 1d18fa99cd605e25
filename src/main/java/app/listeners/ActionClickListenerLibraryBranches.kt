package app.listeners

import android.view.View
import androidx.media3.ui.c_2
import app.reader.event.ConfigChangedEvent
import com.gallelio.view.a_2
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * The cases of [ActionClickListener] whose target is a library internal that R8 merged into the
 * class (media3-ui's settings view holder, the gallelio reader's settings sheet). Nothing in the app posts this case and the served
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
      6 -> {
        val container = target as a_2

        // The direction is read before the reset so that a change can be detected afterwards.
        val oldDirection = container.F0.getTextDirection()

        container.F0.json = JSONObject()
        container.F0.save()

        container.B0(container.F0)
        val newDirection = container.F0.getTextDirection()

        // Only one notification is sent: a direction change goes to D0, and otherwise a
        // ConfigChangedEvent is posted.
        if (oldDirection != newDirection) container.D0.L(container.F0.getTextDirection())
        else EventBus.getDefault().post(ConfigChangedEvent())
      }
    }
}
