package learn.content

import f7.b_2

/**
 * Generic wrapper holding exactly one content item of type T.
 */
data class Learning<T : ContentItem>(
    @b_2("learning")
    val learning: T
)
