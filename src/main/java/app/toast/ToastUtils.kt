/*
 * Toast helpers that format text with a Language's digit style through TextFormatter and show it
 * in a styled AppCompatTextView. Every show method calls makeToast with
 * LocaleConfig.defaultLanguage and gravity 0. makeToast keeps the last toast it showed in
 * lastToast, so showing the same formatted text again cancels the earlier toast first. The object
 * also holds a few small general helpers.
 */
package app.toast

import android.content.Context
import android.util.TypedValue
import android.widget.TextView
import android.widget.Toast
import app.locale.Language
import app.locale.LocaleConfig
import app.locale.TextFormatter
import colors.ColorResolver
import ir.caldenix.R
import java.util.AbstractCollection
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

object ToastUtils {
    @JvmField
    var lastToast: Toast? = null

    @JvmStatic
    fun clamp(value: Int, min: Int, max: Int): Int {
        // The min check comes first. For example, clamp(15, 0, 10) gives 10 and clamp(-3, 0, 10)
        // gives 0.
        if (value < min) {
            return min
        }
        if (value > max) {
            return max
        }
        return value
    }

    @JvmStatic
    fun firstOrDefault(defaultValue: String?, collection: AbstractCollection<*>): Any? {
        val iterator = collection.iterator()
        // Returns the first element in iteration order, or defaultValue when the collection is
        // empty.
        return if (iterator.hasNext()) iterator.next() else defaultValue
    }

    @JvmStatic
    fun showLongMessage(context: Context, message: String?) {
        showLongText(context, message)
    }

    @JvmStatic
    fun showShortText(context: Context, text: CharSequence?): Toast? {
        val language = LocaleConfig.defaultLanguage
        return ToastUtils.makeToast(context, text, Toast.LENGTH_SHORT, 0, 0, language)
    }

    @JvmStatic
    fun showShortRes(context: Context, text: Int): Toast? {
        val language = LocaleConfig.defaultLanguage
        return ToastUtils.makeToast(context, context.getString(text), Toast.LENGTH_SHORT, 0, 0, language)
    }

    @JvmStatic
    fun showLongText(context: Context, text: CharSequence?): Toast? {
        val language = LocaleConfig.defaultLanguage
        return ToastUtils.makeToast(context, text, Toast.LENGTH_LONG, 0, 0, language)
    }

    @JvmStatic
    fun showLongRes(context: Context, res: Int): Toast? {
        val language = LocaleConfig.defaultLanguage
        return ToastUtils.makeToast(context, context.getString(res), Toast.LENGTH_LONG, 0, 0, language)
    }

    @JvmStatic
    fun makeToast(
        context: Context,
        sText: CharSequence?,
        duration: Int,
        gravity: Int = 0,
        yOffset: Int = 0,
        digitStyle: Language = LocaleConfig.defaultLanguage
    ): Toast? {
        // Null or empty text shows nothing, returns null and leaves lastToast as it was.
        if (sText == null || sText.length == 0) {
            return null
        }
        val previousToast = this.lastToast
        val view = previousToast?.view
        // Toasts made here carry an AppCompatTextView, which is a TextView, so this cast succeeds
        // for them.
        val textView = view as? TextView
        // Only an identical formatted text cancels the previous toast, so different messages can
        // still queue one after another.
        if (textView?.text == TextFormatter.format(sText, digitStyle)) {
            previousToast?.cancel()
        }
        val realText = TextFormatter.format(sText, digitStyle)
        val newToast = Toast.makeText(context, realText, duration)
        val textView2 = AppCompatTextView(context)
        // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
        // second time.
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.cs_h3_text_size).toFloat())
        textView2.setTextColor(ColorResolver.getColor(context, R.color.primary_text))
        textView2.setBackgroundResource(R.drawable.material_toast_bg)
        textView2.setText(realText)
        newToast.setView(textView2)
        // A gravity of 0 keeps the default placement. The x offset is always 0.
        if (gravity != 0) {
            newToast.setGravity(gravity, 0, yOffset)
        }
        newToast.show()
        // Stored after show() so the next call can compare against this toast's text.
        this.lastToast = newToast
        return newToast
    }

    /** The coroutine scope of [owner] (a dialog or screen), cancelled when its lifecycle ends. */
    @JvmStatic
    fun getLifecycleScope(owner: LifecycleOwner): LifecycleCoroutineScope = owner.lifecycleScope
}
