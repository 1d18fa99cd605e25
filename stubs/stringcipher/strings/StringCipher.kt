// Stand-in for the app's string-obfuscation runtime (strings.StringCipher): the build that shipped
// decoded its hidden strings with a key that did not come with the code. No key and no decoder are
// written here, so every hidden string stays hidden: decrypt gives null.
package strings

object StringCipher {
    @JvmStatic
    fun decrypt(seed: Int, length: Int, data: String): String? = null
}
