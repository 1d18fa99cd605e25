package app.reading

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

    companion object {
        @JvmField
        val DEFAULT_FONT_SIZE = FontSize.MEDIUM

        private val instance = ReaderConfig()

        @JvmStatic
        fun getInstance(): ReaderConfig = instance
    }
}
