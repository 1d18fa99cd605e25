/*
 * Independent helper functions with no shared state, covering string lists, the clipboard,
 * drawables, colors, coroutines and UTF-8 bytes.
 */
package app.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import app.toast.ToastUtils
import kotlinx.coroutines.yield

fun List<String>.listsEqualIgnoreCase(other: List<String>): Boolean {
    // Lists of different sizes are never equal. Otherwise elements are compared by position, so
    // ["A","b"] equals ["a","B"] but not ["b","a"].
    if (this.size != other.size) return false
    for (i in this.indices) {
        if (!this[i].equals(other[i], true)) return false
    }
    return true;
}

fun copyToClipboard(context: Context, text: CharSequence?, messageResId: Int) {
    (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .setPrimaryClip(ClipData.newPlainText(null, text))
    ToastUtils.showShortRes(context, messageResId);
}

fun Drawable.resize(context: Context, width: Int?, height: Int?): Drawable {
    // If either size is null, the same drawable is returned unchanged. Otherwise it is drawn into
    // a new ARGB bitmap of that size.
    return if (width == null || height == null) {
        this
    } else {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // This also changes the receiver's own bounds, which draw then uses to fill the whole
        // bitmap.
        setBounds(0, 0, width, height)

        draw(canvas)

        BitmapDrawable(context.resources, bitmap)
    }
}

fun Drawable.tint(@ColorInt color: Int?) {
    // A null color leaves any existing tint in place.
    if (color != null) {
        setTintList(ColorStateList.valueOf(color))
    }
}

@ColorInt
internal fun @receiver:ColorInt Int.withAlpha(alpha: Int): Int {
    // RGB is kept and alpha is replaced. For example, 0xFF336699 with alpha 0x80 becomes
    // 0x80336699.
    return Color.argb(alpha, Color.red(this), Color.green(this), Color.blue(this))
}

/**
 * Suspends once so that other coroutines waiting on the same dispatcher can run.
 */
suspend fun resumeInEventLoop() {
    yield()
}

/**
 * Whether [byte] is not a UTF-8 continuation byte (0x80..0xBF).
 */
fun isNotContinuationByte(byte: Byte): Boolean {
    // Byte is signed, so 0x80..0xBF are -128..-65. Any value above -65, such as ASCII or a lead
    // byte 0xC0..0xFF, returns true.
    return byte > -65
}
