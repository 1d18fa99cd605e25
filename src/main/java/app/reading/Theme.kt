/*
 * Defines the reader's color themes, each with a lookup value, an HTML class and ARGB colors
 * parsed once when the enum loads; lookups fall back to SOFT_PAPER.
 */
package app.reading

import android.graphics.Color

enum class Theme(
    val value: String,
    val htmlClass: String,
    val backgroundColor: Int,
    val textColor: Int,
    val mediaOverlayColor: Int
) {
    LIGHT("light", "theme-light", Color.parseColor("#FAFAF8"), Color.parseColor("#242424"), Color.parseColor("#B8D8FF")),
    DARK("dark", "theme-dark", Color.parseColor("#1E2228"), Color.parseColor("#E5E7EB"), Color.parseColor("#356A9B")),
    SEPIA("sepia", "theme-sepia", Color.parseColor("#F5EBD9"), Color.parseColor("#382F28"), Color.parseColor("#DFC388")),
    SOFT_PAPER("soft_paper", "theme-soft-paper", Color.parseColor("#EDECE4"), Color.parseColor("#30332F"), Color.parseColor("#B4D7BD"));

    companion object {
        @JvmField
        val DEFAULT_THEME = SOFT_PAPER

        /**
         * Case-insensitive match on value: "Dark" gives DARK, and an unknown string gives the
         * default.
         */
        @JvmStatic
        fun fromValue(value: String): Theme =
            entries.firstOrNull { it.value.equals(value, ignoreCase = true) } ?: DEFAULT_THEME

        @JvmStatic
        fun fromBackgroundColor(color: Int): Theme {
            return findByBackgroundColor(color)
        }

        /**
         * Needs an exact Int match, alpha included; the parsed colors are fully opaque, so a
         * translucent color falls back to the default.
         */
        fun findByBackgroundColor(color: Int): Theme {
            return entries.firstOrNull { it.backgroundColor == color } ?: DEFAULT_THEME
        }
    }
}
