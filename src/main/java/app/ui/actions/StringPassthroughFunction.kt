/*
 * Returns the given string unchanged, throwing NullPointerException when it is null.
 */
package app.ui.actions

class StringPassthroughFunction : (String?) -> String {
    override fun invoke(template: String?): String = template!!
}
