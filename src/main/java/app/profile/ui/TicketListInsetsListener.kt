package app.profile.ui

import android.view.View
import android.view.WindowInsets
import androidx.core.view.WindowInsetsCompat

/**
 * Keeps the ticket list's input bar above the keyboard and the navigation bar: the root is padded
 * at the bottom by the larger of the two insets, which are passed on unconsumed.
 */
class TicketListInsetsListener : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
        val compat = WindowInsetsCompat.toWindowInsetsCompat(insets, view)
        val bottom = compat.getInsets(WindowInsetsCompat.Type.ime() or WindowInsetsCompat.Type.systemBars()).bottom
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottom)
        return insets
    }
}
