/*
 * Turns a compose alternative into HTML built from its text and translation.
 */
package challenge

class PairMapper : (ComposeAlternative) -> String {
    override fun invoke(p1: ComposeAlternative): String =
        TapCompose.buildHtml(p1.text, p1.translation)
}
