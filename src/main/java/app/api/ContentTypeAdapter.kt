/*
 * Writes LessonType as a JSON string of its value property and reads it back through
 * LessonType.fromValue. How unknown or differently cased strings are handled is decided in
 * fromValue. This class picks no fallback entry of its own.
 */
package app.api

import app.course.LessonType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ContentTypeAdapter: JsonDeserializer<LessonType>, JsonSerializer<LessonType> {
    override fun serialize(src: LessonType, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return  JsonPrimitive(src.value)
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): LessonType {
        val value = json.asString
        return LessonType.fromValue(value)
    }
}
