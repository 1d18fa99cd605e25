package app.profile

import app.textfield.icon.ClearIconDelegate

/**
 * The kind of [ProfileMultiClickListener] whose target is a library internal that R8 merged into
 * the class (material's clear-text end icon delegate). Nothing in the app posts this kind and the
 * material library holds this code, so the file is kept out of the build (README, "Kept out").
 */
internal fun ProfileMultiClickListener.onLibraryClick(target: Any) {
    val fragment = target as ClearIconDelegate
    // Does nothing when the delegate has no edit text; refresh runs only after the
    // text is cleared.
    if (fragment.editText != null)
    {
        fragment.editText!!.text?.clear()
        fragment.refresh()
    }
}
