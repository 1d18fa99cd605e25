/*
 * Decodes a JSON object as a flat run of alternating keys and values, with two positions per
 * entry. decodeElementIndex advances position. elementName maps a position to its key through
 * index / 2. elementAt reads the same position to choose between the key, wrapped as a string
 * literal, and the value stored under it.
 */
package json.tree

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import json.JsonLiteral
import kotlinx.serialization.json.JsonObject

internal class MapDecoder(
    json: Json,
    value: JsonObject
) : AbstractObjectDecoder(json, value) {

    private val jsonObject: JsonObject = value
    private val keys: List<String> = value.content.keys.toList()
    /**
     * With keys [a, b], positions 0 to 3 give key a, value a, key b and value b.
     */
    private val elementCount: Int = keys.size * 2
    private var position = -1

    override fun elementName(descriptor: SerialDescriptor, index: Int): String =
        keys[index / 2]

    // Even positions yield the key itself, odd positions the value stored under it.
    override fun elementAt(tag: String): JsonElement = when {
        // This branches on the position last set by decodeElementIndex, not on the tag, so the two
        // calls must stay in step.
        position % 2 == 0 -> JsonLiteral(tag, true)
        else -> jsonObject.getValue(tag)
    }

    override fun endStructure(descriptor: SerialDescriptor) {
        // do nothing
    }

    override fun currentElement(): JsonElement = jsonObject

    override fun currentObject(): JsonObject = jsonObject

    override fun decodeElementIndex(descriptor: SerialDescriptor): Int {
        if (position < elementCount - 1) {
            position++
            return position
        }
        // no elements left
        return -1
    }
}
