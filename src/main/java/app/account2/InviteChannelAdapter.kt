/*
 * Gson adapter that stores an InviteChannel as its lowercase string, "mobile" or "gmail", and
 * reads it back.
 */
package app.account2

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class InviteChannelAdapter : JsonSerializer<InviteChannel>, JsonDeserializer<InviteChannel> {
    override fun serialize(src: InviteChannel, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonPrimitive(src.value)
    }

    /**
     * Reads the JSON string and matches it exactly against each constant's value. Case matters, so
     * "Gmail" matches nothing and findByValue throws.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): InviteChannel {
        return InviteChannel.findByValue(json.asString)
    }
}
