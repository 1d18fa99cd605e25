/*
 * Gson adapter that writes a Gender as its value property and reads it back from a JSON number.
 */
package app.account2

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class GenderAdapter : JsonSerializer<Gender>, JsonDeserializer<Gender> {
    override fun serialize(src: Gender, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonPrimitive(src.value)
    }

    /**
     * Reads the element with asInt and lets Gender.fromValue choose the constant, so the JSON must
     * hold a numeric primitive.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Gender {
        return Gender.fromValue(json.asInt)
    }
}
