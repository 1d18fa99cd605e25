package ec

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * Touch handling shared by two screens. Kind 0: a tap released on the right-hand compound drawable
 * of a text field (its clear icon) empties the field. Kind 1: the view takes every touch, so
 * touches do not reach the screen underneath.
 */
class ClearIconTouchListener(private val kind: Int) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (kind == 1) return true
        val field = v as? TextView ?: return false
        val icon = field.compoundDrawables[2] ?: return false
        if (event.action == MotionEvent.ACTION_UP &&
            event.x >= field.width - field.paddingRight - icon.bounds.width()
        ) {
            field.text = ""
            return true
        }
        return false
    }
}
