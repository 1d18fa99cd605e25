package app.reading

/** Font sizes of the reader's pages; [size] is the page's css class for the size. */
enum class FontSize(val value: Int, val size: String) {
    SMALL(1, "textSizeOne"),
    MEDIUM(2, "textSizeTwo"),
    LARGE(3, "textSizeThree");

    companion object {
        @JvmStatic
        fun fromInt(value: Int): FontSize? = entries.firstOrNull { it.value == value }
    }
}
