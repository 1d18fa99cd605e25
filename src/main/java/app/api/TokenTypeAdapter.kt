/*
 * Converts StoryType to and from a bare JSON string for Gson. serialize writes the value property
 * as a primitive, and deserialize reads the element with asString and passes that text to
 * StoryType.fromValue.
 */
package app.api

import app.course.StoryType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class TokenTypeAdapter : JsonSerializer<StoryType>,
    JsonDeserializer<StoryType> {
    override fun serialize(
        src: StoryType,
        typeOfSrc: Type,
        context: JsonSerializationContext,
    ): JsonElement {
        return JsonPrimitive(src.value)
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): StoryType {
        val value = json.asString
        return StoryType.fromValue(value)
    }
}
