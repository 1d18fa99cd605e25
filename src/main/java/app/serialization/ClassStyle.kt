package app.serialization

import android.content.Context
import android.text.Editable

/**
 * The style of a markup class (`<span class="blank">`): the spans it sets over its text.
 */
abstract class ClassStyle {
    abstract fun apply(context: Context, output: Editable, start: Int, end: Int)
}
