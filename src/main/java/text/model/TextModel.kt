/*
 * Open base class pairing text with a duration in milliseconds.
 */
package text.model

open class TextModel(
    val text: String = "",
    val durationMillis: Long = 0L
)
