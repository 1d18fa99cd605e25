/*
 * Moves the dragged child inside a ReorderLayout as the pointer travels during a drag. A drag
 * start records the pointer origin; each location event past the layout's threshold asks
 * getInsertIndex for a slot, calls reorderChild and resets the origin; drag end restores the
 * dragged view's opacity and clears draggedView.
 */
package reorder

import android.view.DragEvent
import android.view.View

class DragReorderListener(private val layout: ReorderLayout) : View.OnDragListener {
    override fun onDrag(view: View?, event: DragEvent): Boolean {
        val rl = layout

        when (event.action) {
            DragEvent.ACTION_DRAG_STARTED -> {
                rl.touchStartX = event.x
                rl.touchStartY = event.y
                return true
            }

            DragEvent.ACTION_DRAG_LOCATION -> {
                if (!rl.reorderEnabled) return true
                // Comparing the squared distance with the squared threshold avoids a square root.
                val dist = (event.x - rl.touchStartX) * (event.x - rl.touchStartX) + (event.y - rl.touchStartY) * (event.y - rl.touchStartY)
                // Ignore small movements until the pointer leaves the threshold circle
                if (dist < rl.dragThreshold * rl.dragThreshold) return true

                val newIdx = rl.getInsertIndex(event.x, event.y)
                val dragged = rl.draggedView
                if (dragged != null) {
                    val oldIdx = rl.indexOfChild(dragged)
                    // Slots oldIdx and oldIdx + 1 both leave the child where it is, so neither
                    // triggers a move.
                    if (newIdx != -1 && newIdx != oldIdx && newIdx != oldIdx + 1) {
                        rl.reorderChild(oldIdx, newIdx)
                        rl.touchStartX = event.x
                        rl.touchStartY = event.y
                    }
                }
            }

            DragEvent.ACTION_DRAG_ENDED -> {
                rl.draggedView?.animate()?.alpha(1f)?.setDuration(100)?.start()
                rl.draggedView = null
                rl.childrenInOrder()
            }
        }
        return true
    }
}
