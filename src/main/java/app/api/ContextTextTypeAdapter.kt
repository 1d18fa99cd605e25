/*
 * Serializes UiText for Gson by resolving it against the shared AppContext.context and writing the
 * resulting text as a JSON string. While that context is null, an empty string is written instead.
 */
package app.api

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import ir.caldenix.base.app.AppContext
import java.lang.reflect.Type
import util.result.UiText

class ContextTextTypeAdapter : JsonSerializer<UiText> {

    override fun serialize(
        src: UiText,
        typeOfSrc: Type,
        context: JsonSerializationContext,
    ): JsonElement? {
        return JsonPrimitive(
            (AppContext.context?.let {
                src.resolve(it)
            } ?: "").toString()
        )

    }
}
