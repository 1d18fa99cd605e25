package learn.content

import f7.b_2

/**
 * Generic wrapper holding exactly one content item of type T.
 */
data class Practice<T : ContentItem>(
    @b_2("practice")
    val practice: T
)
