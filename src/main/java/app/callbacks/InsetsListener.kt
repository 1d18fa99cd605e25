package app.callbacks

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Pads [view] by the system-bar insets on the sides named in [sides] (1 left, 2 right, 4 bottom,
 * 8 top), on top of the padding it had when the listener was made; the insets are passed on.
 */
class InsetsListener(private val view: View, private val sides: Int) : OnApplyWindowInsetsListener {
    private val left = view.paddingLeft
    private val top = view.paddingTop
    private val right = view.paddingRight
    private val bottom = view.paddingBottom

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.setPadding(
            left + if (sides and 1 != 0) bars.left else 0,
            top + if (sides and 8 != 0) bars.top else 0,
            right + if (sides and 2 != 0) bars.right else 0,
            bottom + if (sides and 4 != 0) bars.bottom else 0,
        )
        return insets
    }
}
