package databinding

import android.view.View
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import ir.caldenix.R
import ir.caldenix.ui.loading.LoadingMaster

/**
 * Views of the placement test screen (layout fragment_placement_test): the toolbar, the loading
 * master that holds the test's content and the start button.
 */
class PlacementTestBinding private constructor(
    @JvmField val root: View,
    @JvmField val toolbar: MaterialToolbar,
    @JvmField val master: LoadingMaster,
    @JvmField val fab: ExtendedFloatingActionButton,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): PlacementTestBinding {
            fun <T : View> find(id: Int): T = view.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return PlacementTestBinding(view, find(R.id.toolbar), find(R.id.master), find(R.id.fab))
        }
    }
}
