/*
 * Serializes ExerciseType as the JSON string of its value. It deserializes by passing the string
 * to ExerciseType.fromValue, which alone decides how unmatched or differently cased input is
 * treated.
 */
package app.api

import app.course.ExerciseType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class LanguageTypeAdapter: JsonDeserializer<ExerciseType>, JsonSerializer<ExerciseType> {
    override fun serialize(src: ExerciseType, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return  JsonPrimitive(src.value)
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ExerciseType {
        // A JSON object here makes asString throw before fromValue is called.
        val value = json.asString
        return ExerciseType.fromValue(value)
    }
}
