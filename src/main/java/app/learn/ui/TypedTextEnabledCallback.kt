/*
 * Enables the next button whenever the typed text is non-empty and disables it otherwise.
 */
package app.learn.ui

import databinding.ListenTypeWordBinding

class TypedTextEnabledCallback(
    private val view: ListenTypeWordBinding,
) : (String) -> Unit {

    override fun invoke(text: String) {
        view.btnNext.isEnabled = text.isNotEmpty()
    }
}
