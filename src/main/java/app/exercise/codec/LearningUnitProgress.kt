/*
 * Holds one learning unit's round, status and per-step progress, and serializes it by hand with
 * kotlinx.serialization. All three fields have defaults. Each is written only when it differs from
 * its default or when the encoder asks for defaults, and on reading a field that is absent gets
 * its default back. The companion's fieldSerializers array is shared by encode, decode and
 * childSerializers, so its indexes must match the descriptor's element order: round, state,
 * steps_progress.
 */
package app.exercise.codec

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

/**
 * state is a var and stepsProgress is a mutable map, so an instance can change after it is decoded
 * or handed out.
 */
data class LearningUnitProgress(
    val round: Int = 1,
    var state: ProgressStatus = ProgressStatus.IN_PROGRESS,
    val stepsProgress: MutableMap<Int, StepProgress> = mutableMapOf(),
) {
    /**
     * Slot 0 is null because round goes through encodeIntElement and decodeIntElement and never
     * reads this array.
     */
    companion object {
        // Shared serializers of the fields; round is written as a plain int
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val fieldSerializers: Array<KSerializer<Any?>?> = arrayOf(
            null,
            ProgressStatus.serializer() as KSerializer<Any?>,
            MapSerializer(Int.serializer(), StepProgress.StepProgressSerializer) as KSerializer<Any?>,
        )

        fun serializer(): KSerializer<LearningUnitProgress> = LearningUnitProgressSerializer
    }

    @OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
    object LearningUnitProgressSerializer : GeneratedSerializer<LearningUnitProgress> {
        /**
         * All three elements are optional, which lets the decoder accept an object that omits any
         * of them.
         */
        override val descriptor: SerialDescriptor =
            buildClassSerialDescriptor("ir.caldenix.content.learning.domain.model.unit.LearningUnitProgress") {
                element("round", Int.serializer().descriptor, isOptional = true)
                element("state", ProgressStatus.serializer().descriptor, isOptional = true)
                // The JSON key is steps_progress, while the property is named stepsProgress.
                element("steps_progress", MapSerializer(Int.serializer(), StepProgress.StepProgressSerializer).descriptor, isOptional = true)
            }

        override fun serialize(encoder: Encoder, value: LearningUnitProgress) {
            val compositeOutput = encoder.beginStructure(descriptor)
            val serializerArray = LearningUnitProgress.fieldSerializers
            // The default check asks the encoder first. For example, with round 1 and defaults
            // turned off the key is left out, while round 2 is always written.
            if (compositeOutput.shouldEncodeElementDefault(descriptor, 0) || value.round != 1) {
                compositeOutput.encodeIntElement(descriptor, 0, value.round)
            }
            if (compositeOutput.shouldEncodeElementDefault(descriptor, 1) || value.state != ProgressStatus.IN_PROGRESS) {
                compositeOutput.encodeSerializableElement(descriptor, 1, serializerArray[1]!!, value.state)
            }
            // Compared by content with a new empty map, so an empty stepsProgress is left out
            // unless defaults are encoded.
            if (compositeOutput.shouldEncodeElementDefault(descriptor, 2) || value.stepsProgress != mutableMapOf<Int, StepProgress>()) {
                compositeOutput.encodeSerializableElement(descriptor, 2, serializerArray[2]!!, value.stepsProgress)
            }
            compositeOutput.endStructure(descriptor)
        }

        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            Int.serializer(),
            LearningUnitProgress.fieldSerializers[1]!!,
            LearningUnitProgress.fieldSerializers[2]!!
        )

        @Suppress("UNCHECKED_CAST")
        override fun deserialize(decoder: Decoder): LearningUnitProgress {
            val compositeDecoder = decoder.beginStructure(descriptor)
            val serializerArray = LearningUnitProgress.fieldSerializers
            // Bits 1, 2 and 4 record which of round, state and steps_progress were read. For
            // example, input with only "state" leaves the mask at 2, so round falls back to 1 and
            // the map to empty.
            var bitMask = 0
            var loop = true
            var element: Int = 0
            var element2: ProgressStatus? = null
            var element3: MutableMap<Int, StepProgress>? = null
            while (loop) {
                val elementIndex = compositeDecoder.decodeElementIndex(descriptor)
                when (elementIndex) {
                    CompositeDecoder.DECODE_DONE -> {
                        loop = false
                    }
                    0 -> {
                        bitMask = bitMask or 1
                        element = compositeDecoder.decodeIntElement(descriptor, 0)
                    }
                    1 -> {
                        bitMask = bitMask or 2
                        // The earlier value is passed in, so a key that appears twice is decoded
                        // with the first result available to the serializer.
                        element2 = compositeDecoder.decodeSerializableElement(
                            descriptor, 1, serializerArray[1]!!, element2
                        ) as ProgressStatus?
                    }
                    2 -> {
                        bitMask = bitMask or 4
                        element3 = compositeDecoder.decodeSerializableElement(
                            descriptor, 2, serializerArray[2]!!, element3
                        ) as MutableMap<Int, StepProgress>?
                    }
                    else -> throw SerializationException("An unknown field for index $elementIndex")
                }
            }
            // endStructure comes after DECODE_DONE, so the format can check that the object has
            // been read to its end.
            compositeDecoder.endStructure(descriptor)
            // The !! calls cannot fail on a set bit unless the element serializer itself returned
            // null.
            return LearningUnitProgress(
                if ((bitMask and 0x1) == 0) 1 else element,
                if ((bitMask and 0x2) == 0) ProgressStatus.IN_PROGRESS else element2!!,
                if ((bitMask and 0x4) == 0) mutableMapOf<Int, StepProgress>() else element3!!
            )
        }
    }
}
