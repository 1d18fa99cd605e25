/*
 * Reads and writes CompletionMode as a JSON string that holds the entry's value property, not its
 * constant name.
 */
package app.api

import app.challenge.CompletionMode
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class AttemptModeTypeAdapter: JsonDeserializer<CompletionMode>, JsonSerializer<CompletionMode> {
    override fun serialize(src: CompletionMode, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return  JsonPrimitive(src.value)
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): CompletionMode {
        val value = json.asString
        // The lookup ignores case, so a value that differs only in letter case still matches. Any
        // string that matches no entry falls back to SINGLE_ATTEMPT instead of throwing.
        return CompletionMode.entries.firstOrNull { it.value.equals(value, true) }?: CompletionMode.SINGLE_ATTEMPT
    }
}
