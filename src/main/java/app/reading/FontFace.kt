/*
 * Lists the reader's font choices, each with a display name returned by toString and a bundled
 * font file path.
 */
package app.reading

enum class FontFace(val typeface: String) {
    OPEN_SANS("OpenSans"),
    ROBOTO("Roboto"),
    LATO("Lato"),
    MERRIWEATHER("Merriweather"),
    RALEWAY("Raleway");

    override fun toString(): String = typeface

    fun getResourceName(): String = when (this) {
        OPEN_SANS -> "fonts/open_sans_regular.ttf"
        ROBOTO -> "fonts/roboto_regular.ttf"
        LATO -> "fonts/lato_regular.ttf"
        MERRIWEATHER -> "fonts/merriweather_regular.ttf"
        RALEWAY -> "fonts/raleway_regular.ttf"
    }

    companion object {
        /**
         * Matches the enum name, not the display name, ignoring case: "roboto" gives ROBOTO,
         * "OpenSans" gives null.
         */
        @JvmStatic
        fun fromValue(value: String): FontFace? =
            entries.findLast { it.name.equals(value, ignoreCase = true) }
    }
}
