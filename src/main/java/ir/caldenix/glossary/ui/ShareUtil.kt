package ir.caldenix.glossary.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/** Puts text on the clipboard. */
object ShareUtil {

    /** Copies [text] as plain text under [label]; without a context nothing is copied. */
    @JvmStatic
    fun copyToClipboard(context: Context?, label: String, text: CharSequence) {
        val clipboard = context?.getSystemService(ClipboardManager::class.java) ?: return
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
    }
}
