package app.api

import android.view.View
import androidx.core.view.allViews
import callbacks.CallbackHolder
import typesystem.DelegatingType
import typesystem.FlexibleKotlinType
import typesystem.KotlinType
import typesystem.OriginFlexibleType
import typesystem.OriginSimpleType
import typesystem.SimpleKotlinType
import typesystem.UnwrappedType
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import descriptors.EnumDescriptorBuilder
import descriptors.InstallParam

/**
 * Null for any type that is not a DelegatingType.
 */
internal val KotlinType.delegate: KotlinType?
    get() = (this as? DelegatingType)?.delegateType

/**
 * Returns this unchanged when origin has no delegate.
 */
internal fun UnwrappedType.withOrigin(origin: KotlinType): UnwrappedType =
    wrapDelegate(origin.delegate)

/**
 * Pairs this type with [delegate], unwrapping an already paired type first.
 * Returns this type unchanged when [delegate] is null or equal to it.
 */
internal fun UnwrappedType.wrapDelegate(delegate: KotlinType?): UnwrappedType {
    // Unwraps first so that wrappers never nest.
    if (this is DelegatingType) {
        return origin.wrapDelegate(delegate)
    }
    if (delegate == null || delegate == this) {
        return this
    }
    // Exhaustive over the two unwrapped kinds.
    return when (this) {
        is SimpleKotlinType -> OriginSimpleType(this, delegate)
        is FlexibleKotlinType -> OriginFlexibleType(this, delegate)
    }
}

/**
 * Pool size is processors minus one, clamped to 2..4. Eight cores give 4, and two cores give 2.
 */
internal fun newWorkerExecutor(isAppForeground: Boolean): ExecutorService =
    Executors.newFixedThreadPool(
        (Runtime.getRuntime().availableProcessors() - 1).coerceAtMost(4).coerceAtLeast(2),
        androidx.work.c_2(isAppForeground)
    )


/**
 * Invokes the callbacks held in the tag of this view and of each of its descendants,
 * the last one in the list first. A view without a holder gets an empty one.
 *
 * @see CallbackHolder
 */
internal fun View.triggerKotlinCallbacks() {
    // allViews includes this view itself. A missing holder is created and stored in the tag, so it
    // exists for later registrations.
    allViews.forEach { view ->
        val tagHolder = view
                                    .getTag(2131362786)
            as CallbackHolder?
                ?: CallbackHolder().also { holder ->
                    view.setTag(2131362786, holder)
                }

        tagHolder.callbacks.let { callbacks ->
            for (i in (callbacks.size - 1) downTo 0) {
                callbacks[i].call()
            }
        }
    }
}

/**
 * Builds the descriptor of an enum whose entries take the names in [entryNames]
 * (or their own names) and the annotations in [entryAnnotations].
 *
 * @see [EnumDescriptorBuilder]
 */
internal fun <T> createEnumDescriptor(
    name: String,
    entries: Array<T>,
    entryNames: Array<String?>,
    entryAnnotations: Array<Array<Annotation>?>
): InstallParam<T> where T : Enum<T> = EnumDescriptorBuilder(name, entries.size).apply {
    // entryNames and entryAnnotations may be shorter than entries. A missing name falls back to
    // entry.name, and missing annotations add none.
    entries.forEachIndexed { index, entry ->
        val entryName = entryNames.getOrNull(index) ?: entry.name

        // 1. Add the entry
        installDescriptor(entryName, false)

        // 2. Attach the entry's annotations
        entryAnnotations.getOrNull(index)?.let { annotations ->
            annotations.forEach { annotation ->
                this.addAnnotation(annotation)
            }
        }
    }
}.let { InstallParam(name, entries, it) }
