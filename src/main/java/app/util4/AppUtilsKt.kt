/*
 * Top-level helpers. Two build derived ResolverContext instances whose default qualifiers are
 * computed lazily from annotations, and two read or copy app assets. The rest build type
 * attributes, choose a user's display name, compare nullable values and map an index to a value.
 */
package app.util4

import account.User
import android.content.Context
import android.os.Build
import annotations.Annotations
import app.feature.StringUtils
import attributes.TypeAttributes
import com.gallelio.ui.folio.activity.FolioActivity
import declarations.Declaration
import ir.caldenix.R
import resolver.LazyTypeParameterResolver
import resolver.ResolverContext
import structure.TypeParameterOwner
import typeparameters.TypeParameter
import usage.TypeUsage
import java.io.File
import java.net.URLEncoder

fun ResolverContext.newLazyContext(
    containingDeclaration: Declaration,
    typeParameterOwner: TypeParameterOwner? = null
): ResolverContext {
    // NONE mode adds no locking, so this lazy value must not be first read from several threads at
    // once.
    val defaultQualifiers = lazy(LazyThreadSafetyMode.NONE) {
        computeDefaultQualifiers(containingDeclaration.annotations)
    }
    // Without an owner the parent's type parameter resolver is reused
    val resolver = if (typeParameterOwner != null) {
        LazyTypeParameterResolver(this, containingDeclaration, typeParameterOwner, 0)
    } else {
        typeParameterResolver
    }
    return ResolverContext(components, resolver, defaultQualifiers)
}

/**
 * Creates any missing parent folders, then streams the asset into the file and overwrites it; use
 * closes both streams even when the copy fails.
 */
fun copyAssetToFile(activity: FolioActivity, assetPath: String, file: File) {
    file.parentFile?.mkdirs()
    activity.assets.open(assetPath).use { input ->
        file.outputStream().use { output -> input.copyTo(output) }
    }
}

fun ResolverContext.withAdditionalAnnotations(
    additionalAnnotations: Annotations
): ResolverContext =
    if (additionalAnnotations.isEmpty()) {
        // With no annotations to add, the same context is returned.
        this
    } else {
        // Keeps the components and type parameter resolver, but the default qualifiers come only
        // from the added annotations.
        ResolverContext(
            components,
            typeParameterResolver,
            lazy(LazyThreadSafetyMode.NONE) { computeDefaultQualifiers(additionalAnnotations) }
        )
    }

fun equalsNullable(a: Any?, b: Any?): Boolean = a == b

fun Context.readAssetText(path: String): String =
    assets.open(path).bufferedReader().use { it.readText() }

/**
 * A given upperBound becomes a one-element visited set; without one, that set is null.
 */
fun TypeUsage.createTypeUsage(
    isForAnnotationParameter: Boolean = false,
    isRaw: Boolean = false,
    upperBound: TypeParameter? = null
): TypeAttributes = TypeAttributes(
    this,
    isRaw = isRaw,
    isForAnnotationParameter = isForAnnotationParameter,
    visitedTypeParameters = upperBound?.let { setOf(it) }
)

/**
 * A null or empty name falls back to the anonymous string resource.
 */
fun User.getDisplayName(context: Context): String =
    name.orEmpty().ifEmpty { context.getString(R.string.anonymous) }

fun indexToValue(index: Int): Int {
    val values = intArrayOf(1, 2, 3, 4, 5, 6)
    // Index 0..5 gives index + 1, so 2 gives 3; any other index, negative or above 5, gives 1.
    return values.firstOrNull { it - 1 == index } ?: 1
}
