/*
 * Runs one of two actions as a zero-argument function: reloading a lesson in a LessonActivity, or
 * building the descriptor of an open polymorphic serializer. The Suppress annotation silences the
 * compiler's visibility errors so that internal library members can be referenced.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.caldenix.ui

import ir.caldenix.content.course.ui.LessonActivity
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.descriptors.withContext
import app.listeners.ActionHandler

/**
 * Shared zero-argument lambda; [kind] selects which body runs against [target].
 */
@OptIn(InternalSerializationApi::class)
class ActionFunction(val target: Any?, val kind: Int) : Function0<Any> {
    override fun invoke(): Any =
        when (kind) {
        // Kind 0 casts target to LessonActivity, so any other target throws ClassCastException,
        // and returns Unit after asking the view model to load the activity's lessonId.
        0 -> {
            val activity = target as LessonActivity
            activity.viewModel.loadLesson(activity.lessonId)
            Unit
        }

        else -> {
            // Every kind other than 0 treats target as a PolymorphicSerializer; the descriptor
            // gets no type parameters, its builder body is delegated to ActionHandler with kind 6,
            // and withContext attaches the serializer's base class.
            val context = target as PolymorphicSerializer<*>
            buildSerialDescriptor(
                "kotlinx.serialization.Polymorphic",
                PolymorphicKind.OPEN,
                *emptyArray<SerialDescriptor>(),
                builder = { ActionHandler(context, 6).invoke(this) },
            ).withContext(context.baseClass)
        }
    }
}
