/*
 * Maps an aligned token to its input token, failing when it is null.
 */
package challenge

class KeyedFormatter : (Answer.Compose.AlignedToken) -> String {
    override fun invoke(p1: Answer.Compose.AlignedToken): String = p1.inputToken!!
}
