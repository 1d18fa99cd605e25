/*
 * Wraps a view in a ViewGroupNode when it is a ViewGroup, otherwise returns null.
 */
package ui.view

import android.view.View
import android.view.ViewGroup

class ViewGroupCaster : (View) -> ViewGroupNode? {

    override fun invoke(view: View): ViewGroupNode? {
        return (view as? ViewGroup)?.let(::ViewGroupNode)
    }

    companion object {
        val instance = ViewGroupCaster()
    }
}
