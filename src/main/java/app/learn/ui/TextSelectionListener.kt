/*
 * Adapts a callback taking text and a guidance count into a TypeInput answer for the given
 * handler.
 */
package app.learn.ui

import challenge.UserInput

internal class TextSelectionListener(
    private val onSelect: (UserInput) -> Unit
) : Function2<String, Int, Unit> {
    override fun invoke(text: String, guidanceCount: Int) {
        onSelect(UserInput.TypeInput(text, guidanceCount))
    }
}
