/*
 * Edit text that applies a numeric font weight to whatever typeface is set, and can disable typing
 * by detaching its key listener.
 */
package app.text

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.method.KeyListener
import android.util.AttributeSet
import app.resources2.StyleableAttrs
import androidx.core.graphics.TypefaceCompat
import androidx.appcompat.widget.AppCompatEditText

class FontEditText @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyle: Int = android.R.attr.editTextStyle,
) : AppCompatEditText(context, attrs, defStyle) {
	var textFontWeight = 0
		set(value) {
			// Skipping unchanged values avoids rebuilding the typeface.
			if (field == value) return
			field = value
			applyTypeface()
		}

	private var typeface: Typeface? = null

	var savedKeyListener: KeyListener? = null
	var inputEnabled = true
		set(value) {
			if (field != value) {
				field = value
				if (!value) {
					// Saving the listener lets re-enabling restore it.
					savedKeyListener = keyListener
					keyListener = null
				} else if (savedKeyListener != null) {
					keyListener = savedKeyListener
				}
			}
		}
	val textLength: Int
		get() = text?.length ?: 0

	init {
		var a = context.obtainStyledAttributes(attrs, StyleableAttrs.attrsC, defStyle, 0)
		// No typeface is stored yet here, so this setter applies nothing.
		textFontWeight = a.getInt(
			0,
			0,
		)
		a.recycle()
		applyTypeface()
	}

	private fun applyTypeface() {
		val tf = typeface ?: return
		var tf2 = tf
		val fontWeight = textFontWeight
		// Weight 0 or less keeps the base; 700 on an italic base gives bold italic.
		if (fontWeight > 0) {
			tf2 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				Typeface.create(
					tf,
					fontWeight,
					tf.isItalic
				)
			} else {
				TypefaceCompat.create(
					context, tf, fontWeight,
					tf.isItalic
				)
			}
		}
		// Calling super skips the override, so the stored base stays unweighted.
		super.setTypeface(tf2)
	}

	override fun setTypeface(tf: Typeface?) {
		super.setTypeface(tf)
		// Keeping the unweighted typeface lets later weight changes start from it.
		typeface = tf
		applyTypeface()
	}
}
