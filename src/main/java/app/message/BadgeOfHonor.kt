package app.message

import f7.b_2

/**
 * Data class: equality and copy cover title, text and image.
 */
data class BadgeOfHonor(
    @b_2("title")
    val title: String,

    @b_2("text")
    val text: String,

    @b_2("image")
    val image: String,
)
