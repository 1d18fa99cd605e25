/*
 * Wraps an already inflated unit_browser view, looking up its toolbar, loading frame and list by
 * id once so screens reach them as fields.
 */
package views

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import ir.caldenix.R
import ir.caldenix.ui.loading.LoadingMaster

/** Views of layout unit_browser: the toolbar and the unit list inside its loading frame. */
class UnitBrowserBinding(
    @JvmField val root: View,
    @JvmField val toolbar: MaterialToolbar,
    @JvmField val loadingMaster: LoadingMaster,
    @JvmField val recyclerView: RecyclerView,
) {
    companion object {
        /**
         * Each lookup searches the given view's tree; unlike HomeBinding.inflate, no missing view
         * is reported by name here.
         */
        @JvmStatic
        fun bind(view: View): UnitBrowserBinding = UnitBrowserBinding(
            view,
            view.findViewById(R.id.toolbar),
            view.findViewById(R.id.loading_master),
            view.findViewById(R.id.recycler_view),
        )
    }
}
