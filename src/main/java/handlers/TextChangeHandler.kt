package handlers

import book.detail.BookFragment

/**
 * Text-change callback whose behaviour is picked by [kind]. Kind 2: the review field of
 * [BookFragment] enables its send button only while it holds text.
 */
class TextChangeHandler(private val target: Any, private val kind: Int) : (Any?) -> Any? {

    override fun invoke(text: Any?): Any? {
        when (kind) {
            2 -> (target as BookFragment).binding.searchButton.isEnabled = !(text as CharSequence?).isNullOrEmpty()
        }
        return Unit
    }
}
