/*
 * Keeps a view's bottom padding equal to a fixed base plus the current bottom system-bar inset, so
 * content is not hidden behind the navigation bar.
 */
package app.textselection

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

class BottomInsetsListener(
    private val view: View,
    private val bottomPadding: Int
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(
        v: View,
        windowInset: WindowInsetsCompat
    ): WindowInsetsCompat {
        // Only the system-bar inset is used. When it is 0, the padding is left as it was.
        val bottom = windowInset.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
        // Turns off clipping to padding so that children can still draw into the added bottom
        // space.
        if (bottom > 0 && v is ViewGroup) v.setClipToPadding(false)

        if (bottom > 0) {
            // Adds the inset to the stored base, not to the current padding, so repeated passes
            // never stack. A base of 16 with an inset of 48 gives 64 each time.
            v.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottomPadding + bottom)
        }

        // Returns the insets unchanged rather than consumed.
        return windowInset
    }
}
