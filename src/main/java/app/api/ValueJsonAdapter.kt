package app.api

import learn.content.Grammar
import json.AttemptData
import json.DeserializationContext
import json.JsonDeserializer
import json.JsonPrimitive
import json.JsonSerializer
import json.SerializationContext
import java.lang.reflect.Type

/**
 * Writes an Alignment as a JSON primitive of its value and reads it back by value through
 * findByValue.
 */
internal class ValueJsonAdapter :
    JsonSerializer<Grammar.Alignment>,
    JsonDeserializer<Grammar.Alignment> {
    override fun serialize(src: Grammar.Alignment, typeOfSrc: Type, context: SerializationContext): AttemptData =
        JsonPrimitive(src.value)

    override fun deserialize(
        json: AttemptData,
        typeOfT: Type,
        context: DeserializationContext,
    ): Grammar.Alignment {
        return Grammar.Alignment.findByValue(json.asString)
    }
}
