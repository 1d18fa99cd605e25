package app.ui2

/*
 * The methods of [ListenerDelegate] whose targets are library internals that R8 merged into the
 * class (androidx.fragment, Sentry's cache serializer, a reader toolbar and one whose target is
 * named nowhere in the app). Nothing in the app constructs these and the served libraries hold this
 * code, so the file is kept out of the build (README, "Kept out"); moved here unchanged from
 * ListenerDelegate.kt.
 */

import J1.a1_2
import J1.v1_2
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.d0_2
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.gallelio.ui.folio.activity.FolioActivity

/**
 * Each callback casts target to the type that callback expects. Calling an interface that does not
 * match the constructed target throws ClassCastException.
 */
class ListenerDelegate(val target: Any) : SwipeRefreshLayout.f_2, v1_2.g_2, Toolbar.OnMenuItemClickListener,
    O.d_2.a_2, io.sentry.util.f_2.a_2<Any> {
    override fun b() {
        (target as d0_2.b_2).a()
    }

    override fun g(change: a1_2.c_2) {
        (target as v1_2).g.p.o0()
    }

    override fun h(): Any {
        return (target as io.sentry.cache.b_2).a.serializer
    }

    /**
     * Refreshing always reloads from page 1.
     */
    override fun i() {
        (target as PagedListFragment).loadPage(1)
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        val thiz = target as FolioActivity
        // Other item ids return false so menu handling continues elsewhere.
        return if (item.itemId != 2131361920) {
            false
        } else {
            val chapterFragment = thiz.H()
            if (chapterFragment != null && chapterFragment.F0()) {
                chapterFragment.H0()
                com.gallelio.view.a_2.C0(thiz).G0 = Y3.a_2(chapterFragment)
            } else {
                com.gallelio.view.a_2.C0(thiz)
            }
            true
        }
    }
}
