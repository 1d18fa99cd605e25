package app.util

/*
 * Members of AppUtilsKt that copy library internals (Kotlin type models' projection and capture,
 * Guava's comparator check), moved here unchanged from AppUtilsKt.kt; the served libraries hold
 * this code and nothing in the app calls it, so the file is kept out of the build (README, "Kept out").
 */
import descriptors.TypeAttributes
import ordering.NaturalOrdering
import ordering.SortedCollection
import storage.StorageManager
import types.captured.CapturedType
import types.captured.CapturedTypeConstructor
import types.captured.WrappedType
import typesystem.FlexibleType
import typesystem.KotlinType
import typesystem.LazyKotlinType
import typesystem.TypeAttributeSet
import typesystem.TypeProjection
import typesystem.TypeProjectionImpl
import typesystem.Variance
import java.util.Comparator
import java.util.SortedSet

/**
 * Returns either a new projection or the same one (if the new one is not going to be any different)
 */
internal fun TypeProjection.toProjectedType(attributes: TypeAttributes?): TypeProjection  {
    return if (attributes == null || projectionKind == Variance.INVARIANT) {
        // nothing to adjust without a parameter or for an invariant projection
        this
    } else if (attributes.variance == projectionKind) {
        if (hasLazyType) {
            // lazy type, use lazy creation to not instantiate it too early
            TypeProjectionImpl(LazyKotlinType(StorageManager.NO_LOCKS) { type })
        } else {
            TypeProjectionImpl(type)
        }
    } else {
        // different variance -> use captured types
        TypeProjectionImpl(CapturedType(this, CapturedTypeConstructor(this), false, TypeAttributeSet.EMPTY))
    }
}

fun KotlinType.resolveFlexibility(): KotlinType {
    return if (this is FlexibleType) {
        // rebuild the arguments, each projected against its own parameter
        val arguments = typeArguments.zip(bounds).map {
            it.first.toProjectedType(it.second)
        }.toTypedArray()
        FlexibleType(bounds, arguments, true)
    } else {
        WrappedType(this, true)
    }
}

fun <T> Comparator<T>.hasComparator(collection: Collection<T>): Boolean {
    // A SortedSet with no comparator sorts naturally, so it matches only NaturalOrdering.INSTANCE;
    // any unsorted collection gives false.
    val collectionComparator: Any? = when (collection) {
        is SortedSet<*> -> collection.comparator() ?: NaturalOrdering.INSTANCE
        is SortedCollection<*> -> collection.comparator()
        else -> return false
    }
    return this == collectionComparator
}
