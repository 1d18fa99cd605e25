package ui.view

import android.view.View
import android.view.ViewGroup

// The view itself first, then all of its descendants.
val View.allViews: Sequence<View>
    get() = sequence {
        yield(this@allViews)
        // A plain View has no children, so the sequence then holds only the view itself.
        if (this@allViews is ViewGroup) {
            yieldAll(TreeWalker(ViewGroupNode(this@allViews), ViewGroupCaster.instance))
        }
    }
