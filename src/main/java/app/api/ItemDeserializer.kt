/*
 * Builds a Grammar.Item tree from JSON. An object with an item key becomes a Grammar.Block subtype
 * chosen by its type tag, and its children are deserialized one by one through the context. Any
 * other object is read as a Grammar.Leaf.
 */
package app.api

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import learn.content.Grammar

class ItemDeserializer: JsonDeserializer<Grammar.Item> {


    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Grammar.Item {

        val jsonObject = json?.asJsonObject
        val memberSet =  jsonObject!!.entrySet()
        val isBlock = memberSet.any { it.key.equals("item") }

        if(isBlock) {

            // A missing type key becomes an empty tag. That tag matches none of the listed names,
            // so it throws like any unknown tag.
            val typeTag = jsonObject.get("type")?.asString?: ""

            val block = when(typeTag) {

                "Example" -> Grammar.Block.SpacerBlock()
                "Part" -> Grammar.Block.TableBlock()
                "Grammar" -> Grammar.Block.TextBlock()
                "KnowMore" -> Grammar.Block.ListBlock()
                "Switch" -> Grammar.Block.QuoteBlock()
                else -> throw IllegalStateException()
            }

            val itemArray = jsonObject.getAsJsonArray("item")!!
            val items = ArrayList<Grammar.Item>()
            for (jsonElement in itemArray) {
                // Each child goes back through the context as Grammar.Item, so a nested block
                // reaches whatever deserializer is registered for that type.
                val item = context.deserialize<Grammar.Item>(jsonElement, Grammar.Item::class.java)
                items.add(item)
            }

            // The block's children are held in a private field, so they are set by reflection
            val itemField = Grammar.Block::class.java.getDeclaredField("f")
            itemField?.isAccessible = true
            itemField.set(block, items)

            return block

        } else {
            // The leaf is requested as Grammar.Leaf, not Grammar.Item. Requesting Grammar.Item
            // would route the same JSON back here if this deserializer is registered for that
            // type.
            return context.deserialize(json, Grammar.Leaf::class.java)
        }
    }
}
