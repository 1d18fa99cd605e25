/*
 * Inflates the home layout with no parent and hands back its root and tab bar, failing at once
 * when the tab bar is absent.
 */
package viewbinding

import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import ir.caldenix.R

/** The views of HomeActivity's layout (activity_home): the tab bar under the nav host. */
class HomeBinding private constructor(
    val root: ConstraintLayout,
    val navigation: BottomNavigationView,
) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): HomeBinding {
            val view = inflater.inflate(R.layout.activity_home, null, false)
            // A layout without this id throws here, naming the missing id by its resource name.
            val navigation = view.findViewById<BottomNavigationView>(R.id.navigation)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.navigation))
            // The root must be a ConstraintLayout, or this cast throws.
            return HomeBinding(view as ConstraintLayout, navigation)
        }
    }
}
