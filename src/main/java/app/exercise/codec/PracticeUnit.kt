/*
 * Pairs a type string with a list of exercises and serializes both by hand with
 * kotlinx.serialization. Each exercise in the list goes through ContentSerializer, so encoding and
 * decoding need a JSON format. Unlike the progress model, neither field has a default: both are
 * always written, and decoding fails unless both keys are present.
 */
package app.exercise.codec

import learn.content.ContentItem
import challenge.ExerciseSet
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException

data class PracticeUnit(
    val type: String,
    val contents: List<ExerciseSet>,
) : ContentItem {
    companion object {
        // Shared serializers of the fields; type is written as a plain string
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val fieldSerializers: Array<KSerializer<Any?>?> = arrayOf(
            null,
            ListSerializer(ContentSerializer) as KSerializer<Any?>,
        )

        fun serializer(): KSerializer<PracticeUnit> = PracticeUnitSerializer
    }

    @OptIn(InternalSerializationApi::class)
    object PracticeUnitSerializer : GeneratedSerializer<PracticeUnit> {
        /**
         * Neither element is marked optional, so both keys must be present in the input.
         */
        override val descriptor: SerialDescriptor = buildClassSerialDescriptor("ir.caldenix.content.learning.domain.model.unit.PracticeUnit") {
            element("type", String.serializer().descriptor)
            element("contents", ListSerializer(ContentSerializer).descriptor)
        }

        /**
         * Writes both fields on every call, including an empty contents list.
         */
        override fun serialize(encoder: Encoder, value: PracticeUnit) {
            val compositeOutput = encoder.beginStructure(descriptor)
            compositeOutput.encodeStringElement(descriptor, 0, value.type)
            compositeOutput.encodeSerializableElement(
                descriptor,
                1,
                PracticeUnit.fieldSerializers[1]!!,
                value.contents
            )
            compositeOutput.endStructure(descriptor)
        }

        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            String.serializer(), PracticeUnit.fieldSerializers[1]!!
        )

        @Suppress("UNCHECKED_CAST")
        override fun deserialize(decoder: Decoder): PracticeUnit {
            val compositeDecoder = decoder.beginStructure(descriptor)
            val serializerArray = PracticeUnit.fieldSerializers
            // Bit 1 marks that type was read and bit 2 that contents was read, so 3 means both are
            // present.
            var bitMask = 0
            var loop = true
            var element: String? = null
            var element2: List<ExerciseSet>? = null
            while (loop) {
                val elementIndex = compositeDecoder.decodeElementIndex(descriptor)
                when (elementIndex) {
                    CompositeDecoder.DECODE_DONE -> {
                        loop = false
                    }
                    0 -> {
                        bitMask = bitMask or 1
                        element = compositeDecoder.decodeStringElement(descriptor, 0)
                    }
                    1 -> {
                        bitMask = bitMask or 2
                        // The earlier list is passed in, so the serializer can see the first
                        // result when the key repeats.
                        element2 =
                            compositeDecoder.decodeSerializableElement(
                                descriptor, 1, serializerArray[1]!!, element2
                            ) as List<ExerciseSet>?
                    }
                    else -> {
                        // Index values outside 0 and 1 are rejected.
                        throw SerializationException("An unknown field for index $elementIndex")
                    }
                }
            }
            compositeDecoder.endStructure(descriptor)
            var fieldsMissing = false
            // For example, input with only "type" leaves the mask at 1. Since 3 and 1 is 1, not 3,
            // the check below throws.
            if (3 != (3 and bitMask)) {
                fieldsMissing = true
            }
            if (fieldsMissing) {
                // Reports which required elements are missing by comparing the mask with the
                // required mask 3.
                throwMissingFieldException(bitMask, 3, descriptor)
            }
            // Both values are known to be set here, because the mask check above passed.
            return PracticeUnit(element!!, element2!!)
        }
    }
}
