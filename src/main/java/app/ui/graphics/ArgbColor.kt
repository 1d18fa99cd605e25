/*
 * Holds an ARGB color as four channels, each checked to lie in 0 to 255 on construction. It packs
 * the channels into one Int and parses #RRGGBB or #AARRGGBB strings. Equality and hashing use all
 * four channels.
 */
package app.ui.graphics

import java.util.regex.Pattern

class ArgbColor(
    val alpha: Int,
    val red: Int,
    val green: Int,
    val blue: Int
) {

    init {
        require(alpha in 0..255) { "Alpha must be between 0 and 255" }
        require(red in 0..255) { "Red must be between 0 and 255" }
        require(green in 0..255) { "Green must be between 0 and 255" }
        require(blue in 0..255) { "Blue must be between 0 and 255" }
    }

    fun toArgbInt(): Int {
        // Packs the channels as 0xAARRGGBB. Any alpha above 127 sets the sign bit, so opaque white
        // (255, 255, 255, 255) gives -1.
        return (alpha shl 24) or (red shl 16) or (green shl 8) or blue
    }

    object ArgbColorParser {

        @JvmStatic
        fun parseHex(hex: String): ArgbColor {
            val pattern = Pattern.compile("^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{8})$")
            val matcher = pattern.matcher(hex)

            // Any other input, such as three-digit shorthand, a missing # or surrounding spaces,
            // throws IllegalArgumentException.
            if (!matcher.matches()) {
                throw IllegalArgumentException("Invalid hex color format: $hex")
            }

            // A six-digit color gets a fully opaque alpha channel
            val modifiedHex = if (hex.length == 7) "#FF${hex.substring(1)}" else hex

            // Each pair of hex digits is one channel, so #80FF0000 gives alpha 128, red 255, green
            // 0 and blue 0.
            val alpha = modifiedHex.substring(1, 3).toInt(16)
            val red = modifiedHex.substring(3, 5).toInt(16)
            val green = modifiedHex.substring(5, 7).toInt(16)
            val blue = modifiedHex.substring(7, 9).toInt(16)

            return ArgbColor(alpha, red, green, blue)
        }

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ArgbColor) return false

        return alpha == other.alpha && red == other.red &&
                green == other.green && blue == other.blue
    }

    override fun hashCode(): Int {
        var result = alpha
        result = 31 * result + red
        result = 31 * result + green
        result = 31 * result + blue
        return result
    }

    override fun toString(): String {
        return "ArgbColor(alpha=$alpha, red=$red, green=$green, blue=$blue)"
    }

}
