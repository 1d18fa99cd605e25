/*
 * Models a filter as a tree of OR, AND and single-field comparison nodes, converts it to and from
 * operator-keyed JSON such as {"$or":[...]}, and evaluates it against a map of properties.
 * Serialize and deserialize recurse through the Gson context for each child, so nested nodes go
 * back through this adapter when it is registered for Condition. matches walks the same tree: OR
 * needs one child true, AND needs all of them, and a comparison reads one field from the map.
 */
package ir.caldenix.util

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Type

object JsonRules {
    data class OrCondition(val conditions: List<Condition>) : Condition()

    data class AndCondition(val conditions: List<Condition>) : Condition()

    /**
     * When built by the adapter, value is what Gson yields for Any, so JSON numbers arrive as
     * Double.
     */
    data class ComparisonCondition(
        @SerializedName("field")
        val field: String,
        @SerializedName("operator")
        val operator: String,
        @SerializedName("value")
        val value: Any,
    ) : Condition()

    sealed class Condition

    class ConditionTypeAdapter : JsonSerializer<Condition>, JsonDeserializer<Condition> {
        override fun serialize(
            src: Condition,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement =
            when (src) {
                is OrCondition -> {
                    JsonArray()
                        .apply {
                            // Passing Condition::class.java rather than the runtime subclass makes
                            // the context use the adapter registered for Condition.
                            src.conditions.forEach { add(context.serialize(it, Condition::class.java)) }
                        }
                        .let { JsonObject().apply { add("\$or", it) } }
                }

                is AndCondition -> {
                    JsonArray()
                        .apply {
                            src.conditions.forEach { add(context.serialize(it, Condition::class.java)) }
                        }
                        .let { JsonObject().apply { add("\$and", it) } }
                }

                is ComparisonCondition -> JsonObject().apply {
                    // $eq is written without an operator object: field "age" with value 3 gives
                    // {"age":3}, while $gt gives {"age":{"$gt":3}}.
                    if (src.operator != "\$eq") {
                        JsonObject().apply { add(src.operator, context.serialize(src.value)) }
                            .also { add(src.field, it) }
                    } else {
                        add(src.field, context.serialize(src.value))
                    }
                }
            }

        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): Condition {
            // Only objects are valid nodes; an array or primitive at this position throws.
            if (!json.isJsonObject) throw JsonParseException("Invalid condition format")

            json.asJsonObject.run {
                // An object with several keys is an implicit AND of its entries
                if (keySet().size > 1) return AndCondition(
                    conditions = entrySet().map { entry ->
                        JsonObject().apply { add(entry.key, entry.value) }
                            .let { context.deserialize(it, Condition::class.java) }
                    }
                )

                // A single key is either a combinator holding an array of child nodes or a field
                // name.
                return when {
                    has("\$and") -> AndCondition(
                        conditions = get("\$and")
                            .asJsonArray.map { context.deserialize(it, Condition::class.java) }
                    )

                    has("\$or") -> OrCondition(
                        conditions = get("\$or")
                            .asJsonArray.map { context.deserialize(it, Condition::class.java) }
                    )

                    else -> {
                        val field = keySet().first()
                        val element = get(field)
                        // An object value supplies its first key as the operator and that key's
                        // value as the operand; any other value is an implicit $eq.
                        if (element.isJsonObject) {
                            element.asJsonObject.run {
                                val operator = keySet().first()
                                val operatorValue = get(operator)
                                ComparisonCondition(
                                    field = field,
                                    operator = operator,
                                    value = context.deserialize(operatorValue, Any::class.java)
                                )
                            }
                        } else {
                            ComparisonCondition(
                                field = field,
                                operator = "\$eq",
                                value = context.deserialize(element, Any::class.java)
                            )
                        }
                    }
                }
            }
        }
    }

    fun matches(condition: Condition?, propertyMap: HashMap<String, Any>): Boolean {
        // A null condition means no filter, so every map matches.
        condition ?: return true
        return when (condition) {
            is OrCondition -> condition.conditions.any { matches(it, propertyMap) }
            is AndCondition -> condition.conditions.all { matches(it, propertyMap) }
            is ComparisonCondition -> propertyMap[condition.field]?.let { if (it is Number) it.toDouble() else it }?.run {
                // Map numbers were turned into Double above so they compare equal to Gson's Double
                // operands: property 5 (Int) becomes 5.0, and $gt with value 3.0 gives true. A
                // missing or null property, or an unknown operator, yields false, even for $ne.
                val value = condition.value
                // The ordering operators need both sides to be Comparable of the same kind; a
                // String compared with a Double throws ClassCastException.
                @Suppress("UNCHECKED_CAST")
                when (condition.operator) {
                    "\$eq" -> this == value
                    "\$ne" -> this != value
                    "\$gt" -> (this as Comparable<Any>) > value as Comparable<Any>
                    "\$gte" -> (this as Comparable<Any>) >= value as Comparable<Any>
                    "\$lt" -> (this as Comparable<Any>) < value as Comparable<Any>
                    "\$lte" -> (this as Comparable<Any>) <= value as Comparable<Any>
                    else -> false
                }
            } ?: false
        }
    }
}
