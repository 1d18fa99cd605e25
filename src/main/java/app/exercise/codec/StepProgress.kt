/*
 * Holds a step's pass flag and round count, with a hand-written serializer. The serializer writes
 * both fields only when they differ from their defaults, unless the format asks for defaults. On
 * reading, either field may be missing and falls back to false or 0. Both directions rely on the
 * same index order: passed is 0 and round is 1. The descriptor, childSerializers and the encode
 * and decode calls must all keep that order.
 */
package app.exercise.codec

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer

@kotlinx.serialization.Serializable(with = StepProgress.StepProgressSerializer::class)
data class StepProgress(
    @kotlinx.serialization.SerialName("passed")
    var passed: Boolean = false,
    @kotlinx.serialization.SerialName("round")
    var round: Int = 0,
) {
    @OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
    object StepProgressSerializer : GeneratedSerializer<StepProgress> {
        override fun serialize(encoder: Encoder, value: StepProgress) {
            encoder.encodeStructure(descriptor) {
                // Skips a false flag unless the format asks for defaults, so StepProgress(false,
                // 3) written without defaults carries only round.
                if (shouldEncodeElementDefault(descriptor, 0) || value.passed) {
                    encodeBooleanElement(descriptor, 0, value.passed)
                }
                // Same rule for round: a zero is left out unless defaults are requested, so the
                // reader must treat a missing round as 0.
                if (shouldEncodeElementDefault(descriptor, 1) || value.round != 0) {
                    encodeIntElement(descriptor, 1, value.round)
                }
            }
        }

        /**
         * Order must match the descriptor's elements, since index 0 is the Boolean and index 1 the
         * Int.
         */
        override fun childSerializers(): Array<KSerializer<*>> =
            arrayOf(Boolean.serializer(), Int.serializer())

        override fun deserialize(decoder: Decoder): StepProgress {
            return decoder.decodeStructure(descriptor) {
                var passed = false
                var round = 0
                // Bit mask of fields actually read: 0x1 for passed, 0x2 for round. Reading only
                // round leaves it at 2.
                var seen1 = 0
                while (true) {
                    // Any index other than 0, 1 or DECODE_DONE throws, so the loop ends only when
                    // the decoder reports that it is done.
                    when (val index = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break
                        0 -> {
                            passed = decodeBooleanElement(descriptor, 0)
                            seen1 = seen1 or 0x1; }
                        1 -> {
                            round = decodeIntElement(descriptor, 1)
                            seen1 = seen1 or 0x2; }
                        else -> throw SerializationException("An unknown field for index $index")
                    }
                }
                // Starts from a default instance and copies in each value whose bit is set. An
                // unset bit gives false or 0, the same values the constructor uses.
                StepProgress().apply {
                    if (seen1 and 0x1 == 0) {this.passed = false} else {this.passed = passed}
                    if (seen1 and 0x2 == 0) {this.round = 0} else {this.round = round}
                }
            }
        }

        /**
         * Both elements are marked optional, which lets a decoder accept input that leaves out
         * either field, matching the omissions made in serialize.
         */
        override val descriptor: SerialDescriptor =
            buildClassSerialDescriptor("ir.caldenix.content.learning.domain.model.unit.StepProgress") {
                element("passed", Boolean.serializer().descriptor, isOptional = true)
                element("round", Int.serializer().descriptor, isOptional = true)
            }
    }
}
