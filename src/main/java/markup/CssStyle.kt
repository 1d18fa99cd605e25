/*
 * Optional text styling values, where a null field leaves that property unset.
 */
package markup

data class CssStyle(
    val color: Int? = null,
    val background: Int? = null,
    val fontSize: FontSize? = null,
    val fontWeight: Int? = null,
) {
    companion object
}
