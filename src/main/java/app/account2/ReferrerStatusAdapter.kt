/*
 * Gson adapter that writes a RegistrationStatus as its value and rebuilds it from a JSON int
 * through RegistrationStatus.fromValue.
 */
package app.account2

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ReferrerStatusAdapter : JsonSerializer<RegistrationStatus>, JsonDeserializer<RegistrationStatus> {
    override fun serialize(src: RegistrationStatus, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonPrimitive(src.value)
    }

    /**
     * Uses asInt, so the element must be a numeric JSON primitive. What an unmatched number yields
     * is left to fromValue.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): RegistrationStatus {
        return RegistrationStatus.fromValue(json.asInt)
    }
}
