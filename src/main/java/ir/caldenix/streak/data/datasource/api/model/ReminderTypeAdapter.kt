/*
 * Converts each Reminder to and from a bare JSON primitive holding its value property, so the enum
 * is written as that value and read back by matching it against every constant.
 */
package ir.caldenix.streak.data.datasource.api.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import ka.Reminder
import java.lang.reflect.Type

class ReminderTypeAdapter : JsonSerializer<Reminder>, JsonDeserializer<Reminder> {
    override fun serialize(
        src: Reminder,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement = JsonPrimitive(src.value)
    
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Reminder {
        val str = json.asString
        // Linear search over all constants; a string matching no constant throws instead of
        // yielding null, so deserialization fails.
        return Reminder.values().find { it.value == str }
            ?: throw IllegalArgumentException("Invalid value: $str")
    }
}
