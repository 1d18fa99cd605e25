/*
 * Reads an optional string field from a JSONObject, yielding null instead of throwing.
 */
package app.util3

import org.json.JSONObject

object JsonUtils {
    @JvmStatic
    fun optStringOrNull(
        json: JSONObject,
        key: String,
    ): String? = runCatching {
        // An absent key and an explicit JSON null both give null.
        if (!json.has(key) || json.isNull(key)) {
            null
        } else {
            // If getString throws, runCatching turns that into null.
            json.getString(key)
        }
    }.getOrNull()
}
