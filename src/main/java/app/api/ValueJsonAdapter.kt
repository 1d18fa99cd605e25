package app.api

import learn.content.Grammar
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Writes an Alignment as a JSON primitive of its value and reads it back by value through
 * fromValue.
 */
internal class ValueJsonAdapter :
    JsonSerializer<Grammar.Alignment>,
    JsonDeserializer<Grammar.Alignment> {
    override fun serialize(src: Grammar.Alignment, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(src.value)

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): Grammar.Alignment {
        return Grammar.Alignment.fromValue(json.asString)
    }
}
