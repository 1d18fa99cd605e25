package app.dashboard

import android.view.View

/** The dashboard's header placeholder (the included layout under id headerView), shown while the lesson loads. */
class DashboardHeader(@JvmField val root: View) {
    companion object {
        @JvmStatic
        fun bind(view: View): DashboardHeader = DashboardHeader(view)
    }
}
