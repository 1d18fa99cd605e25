package app.message

import f7.b_2

/**
 * Data class: equality compares both id and text.
 */
data class Motivation(
    @b_2("id") val id: Int,
    @b_2("text") val text: String,
)
