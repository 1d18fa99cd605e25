/*
 * Writes a list of nullable strings to Gson in the most compact JSON shape and reads either shape
 * back into a list. serialize picks JSON null, a single primitive or an array by list size.
 * deserialize accepts an array, a lone string or null, so ["a"] survives a round trip as "a" and
 * back, and an empty list comes back empty.
 */
package app.api

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class StringListTypeAdapter :
    JsonSerializer<List<String?>?>,
    JsonDeserializer<List<String?>> {

    // ─────────────────────────────────────────────
// SERIALIZE  (List<String> → JSON)
// ─────────────────────────────────────────────

    override fun serialize(
        src: List<String?>?,
        typeOfSrc: Type,
        context: JsonSerializationContext,
    ): JsonElement {

        // A null list and an empty list both become JSON null, so deserializing gives an empty
        // list, never null.
        if (src.isNullOrEmpty()) {
            return JsonNull.INSTANCE
        }

        // اگر یک عنصر داشت → برگردونیم به صورت String
        if (src.size == 1) {
            // A single null element is also written as JSON null, which deserialize reads back as
            // an empty list.
            return src[0]?.let { JsonPrimitive(it) } ?: JsonNull.INSTANCE
        }

        // اگر چند تا بود → JsonArray
        val array = JsonArray()
        // Null elements stay as JSON null inside the array, keeping their positions: ["a", null,
        // "b"] is written as three entries.
        src.forEach { value ->
            array.add(
                value?.let { JsonPrimitive(it) } ?: JsonNull.INSTANCE
            )
        }
        return array
    }

    // ─────────────────────────────────────────────
    // DESERIALIZE (JSON → List<String?>)
    // ─────────────────────────────────────────────

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): List<String?> {

        if (json == null || json.isJsonNull) {
            return emptyList()
        }

        // Any other shape, such as a bare number, boolean or object, yields an empty list.
        return when {
            // JsonArray → فقط عناصر String نگه داشته می‌شوند
            json.isJsonArray -> {
                val result = mutableListOf<String?>()
                // Only string primitives are kept; numbers, objects and nulls are dropped rather
                // than converted, so ["a", 1, null] reads as ["a"].
                json.asJsonArray.forEach { element ->
                    val value =
                        if (element.isJsonPrimitive && element.asJsonPrimitive.isString)
                            element.asString
                        else null
                    if (value != null) {
                        result.add(value)
                    }
                }
                result
            }

            // یک String تنها
            json.isJsonPrimitive && json.asJsonPrimitive.isString -> {
                listOf(json.asString)
            }

            else -> emptyList()
        }
    }
}
