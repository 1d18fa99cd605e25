package app.font

/**
 * The font weights the app uses, with their CSS values.
 */
enum class FontWeight(val value: Int) {
    LIGHT(300),
    REGULAR(400),
    SEMI_BOLD(600),
    BOLD(700),
    EXTRA_BOLD(800),
}
