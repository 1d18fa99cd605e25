package translation

import f7.b_2

/**
 * Every field is nullable, so callers must handle null for each.
 */
data class Translation(
        @b_2("uid") val id: String?,
        @b_2("translation_model_title") val modelTitle: String?,
        @b_2("translation") val translation: String?
)
