package app.reading

import android.content.Context
import ir.caldenix.base.app.AppContext
import org.json.JSONObject

/**
 * The reader's display settings: theme, text direction, font face and font size (stored by number
 * under "font_size" in [values]).
 */
class ReaderConfig {

    enum class TextDirection { VERTICAL, HORIZONTAL }

    class FontChangedEvent

    class FontSizeChangedEvent

    @JvmField
    var theme: Theme = Theme.DEFAULT_THEME

    @JvmField
    var direction = TextDirection.VERTICAL

    @JvmField
    var font = FontFace.OPEN_SANS

    @JvmField
    val values = JSONObject()

    fun currentTheme(): Theme = theme

    /** The stored settings, the same object as [values]. */
    val json: JSONObject
        get() = values

    /** The page font size, kept by number under "font_size" in [values]. */
    var fontSize: FontSize
        get() = FontSize.fromInt(values.optInt("font_size")) ?: DEFAULT_FONT_SIZE
        set(size) {
            values.put("font_size", size.value)
        }

    /** Writes [values] to the app's preferences. */
    fun save() {
        AppContext.context?.getSharedPreferences("reader_config", Context.MODE_PRIVATE)
            ?.edit()?.putString("values", values.toString())?.apply()
    }

    companion object {
        @JvmField
        val DEFAULT_FONT_SIZE = FontSize.MEDIUM

        private val instance = ReaderConfig()

        @JvmStatic
        fun getInstance(): ReaderConfig = instance
    }
}
