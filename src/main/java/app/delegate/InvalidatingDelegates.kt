/*
 * Builds a property delegate that redraws the given view whenever the delegated value changes.
 */
package app.delegate

import android.view.View

fun <T> invalidatingDelegate(view: View, value: T) = InvalidatingProperty(value) { view.invalidate() }
