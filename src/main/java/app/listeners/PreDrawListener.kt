/*
 * Fires once before the next draw: it removes itself from the group's tree observer so later
 * frames skip it, resumes the fragment's postponed enter transition and lets the draw go ahead.
 */
package app.listeners

import android.view.ViewGroup
import android.view.ViewTreeObserver

class PreDrawListener : ViewTreeObserver.OnPreDrawListener {

    val group: ViewGroup
    val fragment: WordListFragment

    constructor(group: ViewGroup, fragment: WordListFragment) {
        this.group = group
        this.fragment = fragment
    }

    override fun onPreDraw(): Boolean {
        val parent = group.getViewTreeObserver()
        val preDrawListener = this
        parent.removeOnPreDrawListener(preDrawListener)
        fragment.startPostponedEnterTransition()
        return true
    }
}
