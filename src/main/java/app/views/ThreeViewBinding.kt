package app.views

import android.view.View

/** A layout's root and two of its views, for screens that look their views up by hand. */
class ThreeViewBinding(val root: View, val first: View, val second: View)
