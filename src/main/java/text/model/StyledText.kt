/*
 * Extends TextModel with optional Gender metadata and a tag.
 */
package text.model

import app.model2.Gender

class StyledText(
    text: String = "",
    durationMillis: Long = 0L,
    timeMillis: Long = -1L, // not stored
    val metadata: Gender? = null,
    val tag: String? = null,
) : TextModel(text, durationMillis)
