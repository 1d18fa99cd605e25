/*
 * Inflates fragment_course and builds the holder by looking up each of its views by ID. A missing
 * ID stops inflate with a NullPointerException that names the resource. The private constructor
 * means inflate is the only way to build this holder.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.LinearProgressIndicator
import ir.caldenix.R
import ir.caldenix.ui.loading.LoadingView

/**
 * The views of the lessons tab (layout fragment_course): the app bar with the toolbar and the level
 * header, the lesson list, the loading and placeholder views and the promotion button.
 */
class FragmentCourseBinding private constructor(
    val root: CoordinatorLayout,
    val appBar: AppBarLayout,
    val header: View,
    val toolbar: MaterialToolbar,
    val anchor: View,
    val levelButton: MaterialButton,
    val levelIcon: ImageView,
    val notice: TextView,
    val progressIndicator: LinearProgressIndicator,
    val progressBar: ProgressBar,
    val placeholder: Placeholder,
    val loadingView: LoadingView,
    val recyclerView: RecyclerView,
    val promotionFab: ImageView,
) {

    /** The list placeholder shown while the first lessons load. */
    class Placeholder(val root: View)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): FragmentCourseBinding {
            // The parent is passed only so the root gets layout params from it; attachToRoot is
            // false, so the caller must add the returned root itself.
            val view = inflater.inflate(R.layout.fragment_course, parent, false)
            // T is inferred from the constructor parameter at each call, so a view of the wrong
            // class fails with ClassCastException when it is passed in, while a missing view fails
            // here first.
            fun <T : View> find(id: Int): T = view.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // Arguments are evaluated in order: the root cast to CoordinatorLayout comes first,
            // and then the lookups in list order, so the first absent ID is the one reported. The
            // placeholder view is wrapped in Placeholder instead of being stored directly.
            return FragmentCourseBinding(
                view as CoordinatorLayout,
                find(R.id.app_bar),
                find(R.id.header),
                find(R.id.toolbar),
                find(R.id.anchor),
                find(R.id.level_button),
                find(R.id.level_icon),
                find(R.id.notice),
                find(R.id.progress_indicator),
                find(R.id.progress_bar),
                Placeholder(find<View>(R.id.placeholder)),
                find(R.id.loading_view),
                find(R.id.recycler_view),
                find(R.id.promotion_fab),
            )
        }
    }
}
