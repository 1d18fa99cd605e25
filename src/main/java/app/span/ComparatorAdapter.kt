package app.span

import android.text.Spanned
import java.util.Comparator
import com.google.common.collect.Ordering

/**
 * Orders spans by their start in a text, or map entries by key with the given ordering.
 */
class ComparatorAdapter private constructor(
    private val mode: Int,
    private val delegate: Any
) : Comparator<Any?> {
    constructor(ordering: Ordering<Any?>) : this(1, ordering)
    constructor(text: Spanned) : this(0, text)

    @Suppress("UNCHECKED_CAST")
    override fun compare(o1: Any?, o2: Any?) = when (mode) {
        // getSpanStart is -1 for a span not in the text, so such spans sort first.
        0 -> (delegate as Spanned).getSpanStart(o1) - delegate.getSpanStart(o2)
        else -> (delegate as Ordering<Any?>).compare((o1 as Map.Entry<*, *>).key, (o2 as Map.Entry<*, *>).key)
    }
}
