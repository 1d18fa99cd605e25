/*
 * Wraps typed text and its duration in milliseconds as a TypeInput and forwards it to the
 * callback.
 */
package app.learn.ui

import challenge.UserInput

class TypedTextResultCallback(
    private val callback: (UserInput) -> Unit,
) : (String, Int) -> Unit {

    override fun invoke(text: String, durationMs: Int) {
        callback.invoke(
            UserInput.TypeInput(
                text,
                durationMs,
            )
        )
    }
}
