package app.selection

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.drag.DragController
import app.playback.ReaderHolder
import com.blahti.drag.DragLayer
import com.gallelio.view.FolioWebView
import java.util.Locale

/**
 * Text selection on a chapter's web view. A long press asks the page's selection script
 * (android.selection) to select the word under the finger; the script then calls back through
 * SelectionJsBridge, which runs [startSelectionRunnable] to lay the drag layer with the two handles
 * over the web view, and [endSelectionRunnable] to take it away. Dragging a handle moves that end of
 * the selection (SelectionPositionUpdater).
 */
class SelectionReader : View.OnLongClickListener, View.OnTouchListener {

    enum class SelectionHandle { START, END, UNKNOWN }

    lateinit var activity: Activity

    @JvmField
    var webView: FolioWebView? = null

    @JvmField
    var dragLayer: DragLayer? = null

    @JvmField
    var dragController: DragController? = null

    @JvmField
    var startHandle: ImageView? = null

    @JvmField
    var endHandle: ImageView? = null

    /** The handle being dragged. */
    @JvmField
    var handle = SelectionHandle.UNKNOWN

    @JvmField
    var inSelectionMode = false

    @JvmField
    var lastTouchX = 0f

    @JvmField
    var lastTouchY = 0f

    @JvmField
    var density = 1f

    @JvmField
    var holder: ReaderHolder? = null

    @JvmField
    val startSelectionRunnable = Runnable {
        val layer = dragLayer
        val view = webView
        if (layer != null && view != null && layer.parent == null) {
            view.addView(layer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        inSelectionMode = true
    }

    /** Lays the drag layer and its handles out again after the page's selection changed. */
    @JvmField
    val updateTask = Runnable {
        dragLayer?.requestLayout()
        dragLayer?.invalidate()
    }

    @JvmField
    val endSelectionRunnable = Runnable {
        val layer = dragLayer
        (layer?.parent as ViewGroup?)?.removeView(layer)
        inSelectionMode = false
        webView?.loadUrl("javascript: android.selection.clearSelection();")
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        lastTouchX = event.x
        lastTouchY = event.y
        if (event.action == MotionEvent.ACTION_UP && inSelectionMode) {
            dragController?.cancelDrag()
        }
        return false
    }

    override fun onLongClick(view: View): Boolean {
        val context = activity
        val scale = convertDimension(density, context)
        val x = convertDimension(lastTouchX, context) / scale
        val y = convertDimension(lastTouchY, context) / scale
        webView?.loadUrl(String.format(Locale.US, "javascript:android.selection.longTouch(%f, %f);", x, y))
        return true
    }

    companion object {
        /** A length in pixels in dp (density-independent pixels) of the screen of [context]. */
        @JvmStatic
        fun convertDimension(pixels: Float, context: Context): Float =
            pixels / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, context.resources.displayMetrics)
    }
}
