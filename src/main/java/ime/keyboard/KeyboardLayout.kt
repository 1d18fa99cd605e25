/*
 * Each layout builds its Keyboard from its XML resource on first request and reuses it afterwards.
 */
package ime.keyboard

import android.content.Context
import android.inputmethodservice.Keyboard
import androidx.annotation.XmlRes
import ir.caldenix.R

enum class KeyboardLayout(@param:XmlRes val keyboardResId: Int) {
    QWERTY(R.xml.keyboard_qwerty_large),
    SPECIAL_CHARS(R.xml.keyboard_special_chars),
    ALPHABETS(R.xml.keyboard_alphabets),
    ALPHABETS_SIMPLE(R.xml.keyboard_alphabets_simple),
    ;

    var keyboard: Keyboard? = null

    /**
     * The check and the creation both hold this constant's lock, so concurrent callers share one
     * Keyboard, built with the Context of the first call.
     */
    @Synchronized
    fun getKeyboard(context: Context): Keyboard {
        return keyboard ?: run {
            synchronized(this@KeyboardLayout) {
                Keyboard(context, keyboardResId)
                    .also { keyboard = it }
            }
        }
    }
}
