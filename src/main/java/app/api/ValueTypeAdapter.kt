/*
 * Handles Gender values. The value property goes out as a JSON string, and incoming strings go
 * through Gender.fromValue. This class does no case folding and picks no fallback.
 */
package app.api

import app.model2.Gender
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ValueTypeAdapter: JsonDeserializer<Gender>, JsonSerializer<Gender> {
    override fun serialize(src: Gender, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return  JsonPrimitive(src.value)
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Gender {
        val value = json.asString
        return Gender.fromValue(value)
    }
}
