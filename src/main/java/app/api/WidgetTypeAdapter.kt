/*
 * Lets Gson read and write Grammar.FontSize as a plain JSON string of its value property.
 */
package app.api

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import learn.content.Grammar

class WidgetTypeAdapter: JsonDeserializer<Grammar.FontSize>, JsonSerializer<Grammar.FontSize> {

    override fun serialize(src: Grammar.FontSize, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        // Only the value is written, so it must identify a FontSize that fromValue can restore
        // when the JSON is read back.
        return  JsonPrimitive(src.value)
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Grammar.FontSize {
        // asString throws for objects and arrays; how unknown strings map is up to
        // FontSize.fromValue.
        val value = json.asString
        return Grammar.FontSize.fromValue(value)
    }
}
