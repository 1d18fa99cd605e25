/*
 * Converts ReminderType to and from its string value in JSON for Gson, writing the value field and
 * reading it back without regard to case.
 */
package app.reminder

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import reminders.ReminderType
import java.lang.reflect.Type

class ReminderTypeAdapter : JsonSerializer<ReminderType>, JsonDeserializer<ReminderType> {
    override fun serialize(src: ReminderType, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonPrimitive(src.value)
    }

    /**
     * Returns the first constant in declaration order whose value matches, ignoring case, so an
     * upper-case copy of a value matches too. Any other string throws IllegalArgumentException.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ReminderType {
        val value = json.getAsString()
        return ReminderType.values().firstOrNull { it.value.equals(value, ignoreCase = true) }
            ?: throw IllegalArgumentException("Invalid value: $value")
    }
}
