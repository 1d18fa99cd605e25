package markup

/**
 * A CSS font size: a TypedValue unit and its amount.
 */
data class FontSize(val unit: Int, val value: Float)
