package app.profile.ui

import android.view.View
import android.view.WindowInsets

/**
 * Passes the insets on to the view with the top system window inset removed.
 */
class WindowInsetsFixer : View.OnApplyWindowInsetsListener {
  override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
    val newInsets =
      insets.replaceSystemWindowInsets(
        insets.systemWindowInsetLeft,
        0,
        insets.systemWindowInsetRight,
        insets.systemWindowInsetBottom,
      )
    // Setting a listener replaces the view's own insets handling, so it must be run here on the
    // trimmed insets.
    return view.onApplyWindowInsets(newInsets)
  }
}
