/*
 * Starts a drag on long click when reordering is enabled, recording the view as draggedView and
 * dimming it until the drag listener restores it.
 */
package reorder

import android.content.ClipData
import android.os.Build
import android.view.View

class DragStartListener(private val layout: ReorderLayout) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        return if (layout.reorderEnabled) {
            layout.draggedView = view
            view.alpha = 0.3f
            val data = ClipData.newPlainText("", "")
            val shadow = View.DragShadowBuilder(view)
            // startDragAndDrop needs API 24; older versions use startDrag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                view.startDragAndDrop(data, shadow, view, 0)
            } else {
                view.startDrag(data, shadow, view, 0)
            }
        } else false
    }
}
