/*
 * Converts ContentType to and from a bare JSON string for Gson. serialize writes the value
 * property as a primitive, and deserialize reads the element with asString and passes that text to
 * ContentType.fromValue, so both directions share one string form.
 */
package app.api

import app.model2.ContentType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class CodeTypeAdapter : JsonSerializer<ContentType>,
    JsonDeserializer<ContentType> {
    override fun serialize(
        src: ContentType,
        typeOfSrc: Type,
        context: JsonSerializationContext,
    ): JsonElement {
        return JsonPrimitive(src.value)
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): ContentType {
        val value = json.asString
        return ContentType.fromValue(value)
    }
}
