/*
 * Converts AbortReason to and from a JSON string using each entry's value property, so the wire
 * form is that value and not the enum constant name.
 */
package app.api

import app.log2.AbortReason
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class AbortReasonTypeAdapter: JsonDeserializer<AbortReason>, JsonSerializer<AbortReason> {
    override fun serialize(src: AbortReason, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return  JsonPrimitive(src.value)
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): AbortReason {
        val value = json.asString
        // The match ignores case. A string that matches no entry's value yields ABORTED instead of
        // throwing.
        return AbortReason.entries.firstOrNull { it.value.equals(value, true) }?: AbortReason.ABORTED
    }
}
