// Stand-in for part of the gallelio reader library (private, not served), written from the app's calls to it.
package com.gallelio.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.reading.FontSize

/**
 * The reader settings row that steps the font size; the app's listeners step [value] one size
 * up or down and report the new size to [listener].
 */
class SettingFontSizeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    fun interface Listener {
        fun onFontSizeChanged(size: FontSize)
    }

    var listener: Listener? = null

    private var current: FontSize = FontSize.MEDIUM

    val value: FontSize
        get() = current

    fun setValue(size: FontSize) {
        current = size
    }
}
