package app.listeners

import app.textfield.icon.IconAction

/**
 * The kind of [ClickDispatcher4] whose target is a library internal that R8 merged into the class
 * (the end icon of material's text field). Nothing in the app posts this kind and the served
 * library holds this code, so the file is kept out of the build (README, "Kept out").
 */
internal fun ClickDispatcher4.clickLibraryBranch() {
    when (kind) {
        10 -> (target as IconAction).onIconClicked()
    }
}
