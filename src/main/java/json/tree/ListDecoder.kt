/*
 * Decodes a JSON array tree one element at a time. decodeElementIndex hands out positions in
 * order, elementName turns each position into a string tag, and elementAt parses that tag back to
 * an index into the array.
 */
package json.tree

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement

internal class ListDecoder(
    json: Json,
    value: JsonArray
) : AbstractTreeDecoder(json, value, null) {

    private val elements: JsonArray = value
    private val size: Int = value.content.size
    private var currentIndex = -1

    override fun elementName(descriptor: SerialDescriptor, index: Int): String = index.toString()

    override fun elementAt(tag: String): JsonElement = elements.content[tag.toInt()]

    override fun currentElement(): JsonElement = elements

    /**
     * For three elements this returns 0, 1 and 2, then -1. An empty array has size 0, so the first
     * call returns -1.
     */
    override fun decodeElementIndex(descriptor: SerialDescriptor): Int {
        if (currentIndex < size - 1) {
            currentIndex++
            return currentIndex
        }
        // no elements left
        return -1
    }
}
