/*
 * Encodes and decodes the ExerciseSet family to and from JSON by dispatching on the concrete
 * subtype. Writing picks the subtype's own serializer with a runtime type check and hands the
 * value straight to it, so the output shape is whatever that serializer produces. Reading first
 * buffers the whole object as a JsonElement, reads its "type" string to choose a serializer, then
 * decodes that same buffered element with it. Both directions need a Json-backed encoder or
 * decoder, and any other format fails at once.
 */
package app.exercise.codec

import challenge.ChallengeType
import challenge.ExerciseSet
import challenge.ListenMatch
import challenge.ListenSelect
import challenge.ListenSelectComplete
import challenge.ListenSelectComprehension
import challenge.ListenTapComplete
import challenge.ListenTapCompose
import challenge.ListenTypeComplete
import challenge.ListenTypeWord
import challenge.Match
import challenge.Select
import challenge.SelectComplete
import challenge.SelectComprehension
import challenge.SelectDefinition
import challenge.Speak
import challenge.TapComplete
import challenge.TapCompose
import challenge.TypeCompleteChallenge
import challenge.TypeWordChallenge
import challenge.Vocab
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Used as the element serializer wherever a list or field holds ExerciseSet values, so every such
 * value passes through the type switch below.
 */
object ContentSerializer : KSerializer<ExerciseSet> {
    /**
     * Declares no elements, because neither direction walks this descriptor: both hand the work to
     * the chosen subtype serializer.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("Content")

    /**
     * The branches are tested from top to bottom, so a value that matches more than one check goes
     * to the first matching branch.
     */
    override fun serialize(encoder: Encoder, value: ExerciseSet) {
        // error() throws IllegalStateException, not SerializationException, so callers that catch
        // only serialization errors will not catch a non-JSON encoder.
        val jsonEncoder = encoder as? JsonEncoder
            ?: error("ContentSerializer supports JSON only.")

        // A value whose class matches none of the checks reaches the else branch and raises a
        // SerializationException that names its class.
        when (value) {
            is Vocab -> jsonEncoder.encodeSerializableValue(
                Vocab.serializer(), value
            )
            is Select -> jsonEncoder.encodeSerializableValue(
                Select.serializer(), value
            )
            is ListenSelect -> jsonEncoder.encodeSerializableValue(
                ListenSelect.serializer(), value
            )
            is SelectComplete -> jsonEncoder.encodeSerializableValue(
                SelectComplete.serializer(), value
            )
            is ListenSelectComplete -> jsonEncoder.encodeSerializableValue(
                ListenSelectComplete.serializer(), value
            )
            is SelectDefinition -> jsonEncoder.encodeSerializableValue(
                SelectDefinition.serializer(), value
            )
            is SelectComprehension -> jsonEncoder.encodeSerializableValue(
                SelectComprehension.serializer(), value
            )
            is ListenSelectComprehension -> jsonEncoder.encodeSerializableValue(
                ListenSelectComprehension.serializer(), value
            )
            is Match -> jsonEncoder.encodeSerializableValue(
                Match.serializer(), value
            )
            is ListenMatch -> jsonEncoder.encodeSerializableValue(
                ListenMatch.serializer(), value
            )
            is TapComplete -> jsonEncoder.encodeSerializableValue(
                TapComplete.serializer(), value
            )
            is ListenTapComplete -> jsonEncoder.encodeSerializableValue(
                ListenTapComplete.serializer(), value
            )
            is TapCompose -> jsonEncoder.encodeSerializableValue(
                TapCompose.serializer(), value
            )
            is ListenTapCompose -> jsonEncoder.encodeSerializableValue(
                ListenTapCompose.serializer(), value
            )
            is ChallengeType -> jsonEncoder.encodeSerializableValue(
                ChallengeType.serializer(), value
            )
            is TypeWordChallenge -> jsonEncoder.encodeSerializableValue(
                TypeWordChallenge.serializer(), value
            )
            is TypeCompleteChallenge -> jsonEncoder.encodeSerializableValue(
                TypeCompleteChallenge.serializer(), value
            )
            is ListenTypeComplete -> jsonEncoder.encodeSerializableValue(
                ListenTypeComplete.serializer(), value
            )
            is ListenTypeWord -> jsonEncoder.encodeSerializableValue(
                ListenTypeWord.serializer(), value
            )
            is Speak -> jsonEncoder.encodeSerializableValue(
                Speak.serializer(), value
            )
            else -> throw SerializationException(
                "Unknown Content subtype: ${value::class}"
            )
        }
    }

    /**
     * Reading needs a JsonDecoder because the "type" key must be looked up before the real
     * serializer is known, and only a JSON tree can be inspected and then decoded again.
     */
    override fun deserialize(decoder: Decoder): ExerciseSet {
        val jsonDecoder = decoder as? JsonDecoder
            ?: error("ContentSerializer supports JSON only.")

        // Reads the whole object into memory, so the "type" key can appear anywhere among the
        // fields.
        val element = jsonDecoder.decodeJsonElement()
        // jsonObject throws IllegalArgumentException when the element is not an object, and
        // jsonPrimitive throws when "type" holds an object or array. A JSON null passes both, and
        // its content is "null", so {"type": null} ends as "Unknown type: null" rather than
        // "Missing 'type' field."
        val type = element.jsonObject["type"]
            ?.jsonPrimitive
            ?.content
            ?: throw SerializationException("Missing 'type' field.")

        // Matching is exact and case-sensitive, so "Vocab_v1" or "vocab_v2" falls into the else
        // branch.
        val strategy = when (type) {
            "vocab_v1" -> Vocab.serializer()
            "select_v1" -> Select.serializer()
            "listen_select_v1" -> ListenSelect.serializer()
            "select_complete_v1" -> SelectComplete.serializer()
            "listen_select_complete_v1" -> ListenSelectComplete.serializer()
            "select_definition_v1" -> SelectDefinition.serializer()
            "select_comprehension_v1" -> SelectComprehension.serializer()
            "listen_select_comprehension_v1" -> ListenSelectComprehension.serializer()
            "match_v1" -> Match.serializer()
            "listen_match_v1" -> ListenMatch.serializer()
            "tap_complete_v1" -> TapComplete.serializer()
            "listen_tap_complete_v1" -> ListenTapComplete.serializer()
            "tap_compose_v1" -> TapCompose.serializer()
            "listen_tap_compose_v1" -> ListenTapCompose.serializer()
            "type_v1" -> ChallengeType.serializer()
            "type_word_v1" -> TypeWordChallenge.serializer()
            "type_complete_v1" -> TypeCompleteChallenge.serializer()
            "listen_type_complete_v1" -> ListenTypeComplete.serializer()
            "listen_type_word_v1" -> ListenTypeWord.serializer()
            "speak_v1" -> Speak.serializer()
            else -> throw SerializationException("Unknown type: $type")
        }

        // Decodes with the decoder's own Json instance, so settings such as ignoreUnknownKeys
        // still apply to the subtype decode.
        return jsonDecoder.json.decodeFromJsonElement(strategy, element)
    }
}
