/*
 * Models reminder rules as a tree of AND, OR and single-field comparisons, and evaluates that tree
 * against a map of field values. ConditionAdapter converts the tree to and from JSON query objects
 * that use "$and", "$or" and operator keys. Nested nodes pass through the Gson context typed as
 * Condition, so the adapter must be registered for Condition for the recursion to reach it.
 */
package reminders

import com.google.gson.JsonParseException

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.annotations.SerializedName

import java.lang.reflect.Type

object RuleConditions {
  /**
   * Sealed, so the `when` blocks in serialize and matches cover every node kind without an else.
   */
  sealed class Condition

  data class AndCondition(val conditions: ArrayList<Condition>) : Condition()
  data class OrCondition(val conditions: ArrayList<Condition>) : Condition()
  /**
   * A value read by deserialize comes from Gson as Any, so a JSON number arrives as a Double.
   */
  data class ComparisonCondition(
    @SerializedName("field") val field: String,
    @SerializedName("operator") val operator: String,
    @SerializedName("value") val value: Any
  ) : Condition()

  class ConditionAdapter : JsonSerializer<Condition>, JsonDeserializer<Condition> {
    override fun serialize(
      src: Condition,
      typeOfSrc: Type,
      context: JsonSerializationContext
    ): JsonElement = when (src) {
      is AndCondition -> {
        val conditions = JsonObject().apply {
          val conditionsArray = JsonArray()
          // Passing Condition::class.java rather than the child's runtime class sends each child
          // back through this adapter.
          src.conditions.map { context.serialize(it, Condition::class.java) }
            .forEach(conditionsArray::add)
          add("\$and", conditionsArray)
        }
        conditions
      }

      is OrCondition -> {
        val conditions = JsonObject().apply {
          val conditionsArray = JsonArray()
          src.conditions.map { context.serialize(it, Condition::class.java) }
            .forEach(conditionsArray::add)
          add("\$or", conditionsArray)
        }
        conditions
      }

      is ComparisonCondition -> {
        val comparisonOperator = JsonObject().apply {
          // Equality uses the short form {field: value}; other operators nest, e.g. ("streak",
          // "$gte", 3.0) gives {"streak":{"$gte":3.0}}.
          when (src.operator) {
            "\$eq" -> add(src.field, context.serialize(src.value))
            else -> {
              val valueObject =
                JsonObject().apply { add(src.operator, context.serialize(src.value)) }
              this.add(src.field, valueObject)
            }
          }
        }
        comparisonOperator
      }
    }

    override fun deserialize(
      json: JsonElement,
      typeOfT: Type,
      context: JsonDeserializationContext
    ): Condition {
      if (json !is JsonObject) {
        throw JsonParseException("Invalid condition format")
      }

      // Several keys on one object form an implicit AND
      val entries = json.asJsonObject
      // For example {"a":1,"b":{"$gt":2}} becomes an AndCondition of a == 1 and b > 2, each built
      // from a one-key object fed back through this adapter.
      if (entries.keySet().size > 1) {
        val conditions = entries.entrySet().map {
          val conditionJson = JsonObject()
          conditionJson.add(it.key, it.value)
          return@map context.deserialize<Condition>(conditionJson, Condition::class.java)
        }
        return AndCondition(ArrayList(conditions))
      }

      // With one key, "$and" and "$or" take their arrays as children; any other key is a field
      // comparison.
      return when {
        entries.has("\$and") -> {
          val conditions = entries.get("\$and").asJsonArray.map {
            context.deserialize<Condition>(it, Condition::class.java)
          }
          AndCondition(ArrayList(conditions))
        }

        entries.has("\$or") -> {
          val conditions = entries.get("\$or").asJsonArray.map {
            context.deserialize<Condition>(it, Condition::class.java)
          }
          OrCondition(ArrayList(conditions))
        }

        else -> {
          // An empty object has no first key and throws NoSuchElementException here.
          val fieldName = entries.keySet().first()
          val fieldValue = entries.get(fieldName)

          if (fieldValue is JsonObject) {
            // Handle operator-based conditions on subobject
            val operator = fieldValue.asJsonObject.keySet().first()
            val value = fieldValue.asJsonObject.get(operator)
            ComparisonCondition(
              fieldName,
              operator,
              context.deserialize<Any>(value, Any::class.java)
            )
          } else {
            // Handle direct field values
            ComparisonCondition(
              fieldName,
              "\$eq",
              context.deserialize<Any>(fieldValue, Any::class.java)
            )
          }
        }
      }
    }
  }

  /**
   * Recursively evaluates the tree; AND needs every child to match and OR needs any one.
   */
  fun matches(condition: Condition?, data: HashMap<String, Any>): Boolean {
    if (condition == null) return true // No condition means always execute
    return when (condition) {
      is AndCondition -> condition.conditions.all { matches(it, data) }
      is OrCondition -> condition.conditions.any { matches(it, data) }
      is ComparisonCondition -> {
        // A field missing from data, or null, fails every operator, $ne included. Numbers become
        // Double so they compare with values read from JSON: data["streak"] = 5 becomes 5.0, and
        // {"streak":{"$gte":3}} gives 5.0 >= 3.0, true.
        val value = data[condition.field]?.let { if (it is Number) it.toDouble() else it } ?: return false
        // Ordering operators cast both sides to Comparable, so mixed types such as a String
        // against a Double throw ClassCastException; an unknown operator gives false.
        when (condition.operator) {
          "\$eq" -> value == condition.value
          "\$ne" -> value != condition.value
          "\$gt" -> (value as Comparable<Any>) > (condition.value as Comparable<Any>)
          "\$gte" -> (value as Comparable<Any>) >= (condition.value as Comparable<Any>)
          "\$lt" -> (value as Comparable<Any>) < (condition.value as Comparable<Any>)
          "\$lte" -> (value as Comparable<Any>) <= (condition.value as Comparable<Any>)
          else -> false
        }
      }
    }
  }
}
