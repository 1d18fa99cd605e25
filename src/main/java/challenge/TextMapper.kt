/*
 * Maps values three ways: aligned token to its input token, Int to Unit, or text to a string.
 */
package challenge

import app.model2.ContentType
import app.model2.Text

/**
 * Shared body of three mapping lambdas, chosen by [caseIndex].
 */
fun TextMapper(caseIndex: Int): (Any?) -> Any? = { value ->
 when (caseIndex) {
 0 -> run { value as Answer.Compose.AlignedToken; value.inputToken!! }
 1 -> run { value as Int; Unit }
 else -> run { value as Text; when (value.type) {
 // The first text entry serves as both the answer attribute and the tag body.
 ContentType.BLANK -> buildString { append("<blank answer=\""); append(value.text[0]); append("\">"); append(value.text[0]); append("</blank>"); }
 else -> value.text[0]
}; }
}}
