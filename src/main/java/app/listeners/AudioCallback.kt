package app.listeners

import app.toast.ToastUtils
import errors.ErrorIntentFactory
import ir.caldenix.glossary.ui.WordInContextBottomSheet

/** Failure of a sentence audio of the word-in-context sheet (kind 0): the error is shown as a toast. */
class AudioCallback(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        val context = (target as WordInContextBottomSheet).context ?: return
        ToastUtils.showShortText(context, ErrorIntentFactory.getMessage(context, error))
    }
}
