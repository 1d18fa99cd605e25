package app.listeners

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor

/**
 * The kind of [ActionHandler] whose target is a library internal that R8 merged into the class
 * (kotlinx.serialization's polymorphic serializer building its descriptor). Nothing in the app
 * posts this kind and the served library holds this code, so the file is kept out of the build
 * (README, "Kept out").
 */
@OptIn(InternalSerializationApi::class)
internal fun ActionHandler.invokeLibraryBranch(p1: Any?) {
    when (kind) {
        6 -> {
            // Builds a descriptor with a "type" element and a contextual "value" element whose
            // name wraps the serializer's name in Polymorphic<...>.
            val builder = p1 as ClassSerialDescriptorBuilder
            builder.element("type", ye.h0_2.b)
            val serializer = target as ue.c_2<*>
            builder.element(
                "value",
                buildSerialDescriptor(
                    "kotlinx.serialization.Polymorphic<" + serializer.a.o() + ">",
                    SerialKind.CONTEXTUAL
                )
            )
            builder.annotations = serializer.b
        }
    }
}
