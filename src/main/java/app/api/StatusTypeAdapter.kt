/*
 * Handles ContentType values. serialize writes the value property as a JSON string, and
 * deserialize hands the string to ContentType.fromValue, which alone decides what unmatched input
 * becomes. No default is picked in this class.
 */
package app.api

import app.content.ContentType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class StatusTypeAdapter: JsonDeserializer<ContentType>, JsonSerializer<ContentType> {
    override fun serialize(src: ContentType, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return  JsonPrimitive(src.value)
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ContentType {
        val value = json.asString
        return ContentType.fromValue(value)
    }
}
