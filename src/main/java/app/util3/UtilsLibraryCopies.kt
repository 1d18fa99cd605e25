package app.util3

/*
 * Members of Utils that copy library internals (coroutines, kotlinx.serialization, FastAdapter, type models),
 * moved here unchanged from Utils.kt; the served libraries hold this code, so the file is kept out of the build
 * (README, "Kept out").
 */
import descriptorimpl.MutableTypeParameterDescriptor
import descriptorimpl.TypeParameterDescriptorCopy
import descriptors.DeclarationDescriptor
import descriptors.TypeAttributes
import typecheck.TypeChecks
import typesystem.MapTypeSubstitution
import typesystem.TypeConstructor
import typesystem.TypeProjectionImpl
import typesystem.TypeSubstitution
import typesystem.TypeSubstitutor
import typesystem.Variance
import typesystem.WrappedTypeSubstitution
import typeutil.TypeParameterUtils
    // Always throws; the index selects the offending parameter.
    @JvmStatic
    fun reportNull(index: Int) {
        // Index 4 is the null-return case; every other index names a parameter. Index 2 gives
        // "Argument for @NotNull parameter 'newContainingDeclaration' of
        // …DescriptorSubstitutor.substituteTypeParameters must not be null".
        val format =
            if (index != 4) {
                "Argument for @NotNull parameter '%s' of %s.%s must not be null"
            } else {
                "@NotNull method %s.%s must not return null"
            }
        // Parameter messages take three arguments, the return message two.
        val args = arrayOfNulls<Any>(if (index != 4) 3 else 2)
        args[0] =
            when (index) {
                // Indices 1–3 come from substituteTypeParameters and 6–8 from substituteAndBind,
                // so each pair maps to the same name. Index 0, 5 and any other value fall to
                // typeParameters.
                1, 6 -> "originalSubstitution"
                2, 7 -> "newContainingDeclaration"
                3, 8 -> "result"
                4 -> "kotlin/reflect/jvm/internal/impl/types/DescriptorSubstitutor"
                else -> "typeParameters"
            }
        if (index != 4) {
            args[1] = "kotlin/reflect/jvm/internal/impl/types/DescriptorSubstitutor"
        } else {
            args[1] = "substituteTypeParameters"
        }
        if (index != 4) {
            args[2] = "substituteTypeParameters"
        }
        val message = String.format(format, *args)
        // A null argument raises IllegalArgumentException and a null result raises
        // IllegalStateException.
        throw if (index != 4) IllegalArgumentException(message) else IllegalStateException(message)
    }

    fun closeQuietly(closeable: CloseableSource?) {
    @JvmStatic
    fun substituteTypeParameters(
        typeParameters: List<TypeAttributes>,
        originalSubstitution: TypeSubstitution?,
        newContainingDeclaration: DeclarationDescriptor?,
        result: ArrayList<TypeParameterDescriptorCopy>?,
    ): TypeSubstitutor {
        if (originalSubstitution == null) {
            // reportNull is not typed as never returning, so the throw is what lets the compiler
            // treat the parameter as non-null below.
            reportNull(1)
            throw NullPointerException()
        }
        if (newContainingDeclaration == null) {
            reportNull(2)
            throw NullPointerException()
        }
        if (result == null) {
            reportNull(3)
            throw NullPointerException()
        }
        // Runs without a changed flag, and a null result becomes an AssertionError.
        return substituteAndBind(typeParameters, originalSubstitution, newContainingDeclaration, result, null)
            ?: throw AssertionError("Substitution failed")
    }

    /**
     * Works in two passes. All copies and the substitution map exist before any bound is
     * substituted, so bounds that refer to sibling or own parameters resolve to the copies. On a
     * null return, result already holds every copy.
     */
    @JvmStatic
    fun substituteAndBind(
        typeParameters: List<TypeAttributes>,
        originalSubstitution: TypeSubstitution?,
        newContainingDeclaration: DeclarationDescriptor?,
        result: ArrayList<TypeParameterDescriptorCopy>?,
        changedArray: BooleanArray?,
    ): TypeSubstitutor? {
        if (originalSubstitution == null) {
            reportNull(6)
            throw NullPointerException()
        }
        if (newContainingDeclaration == null) {
            reportNull(7)
            throw NullPointerException()
        }
        if (result == null) {
            reportNull(8)
            throw NullPointerException()
        }
        val typeParameterSubstitutionMap = HashMap<TypeConstructor, TypeProjectionImpl>()
        val typeParameterMap = HashMap<TypeAttributes, TypeParameterDescriptorCopy>()

        // The copy's index is its position in typeParameters, and result keeps that order.
        typeParameters.forEachIndexed { i, typeParameterDescriptor ->
            val version = typeParameterDescriptor
            val name = version.getTypeConstructor()
            val substitutedTypeParameter =
                MutableTypeParameterDescriptor.create(
                    newContainingDeclaration,
                    version.getAnnotations(),
                    version.isReified(),
                    version.getVariance(),
                    version.getName(),
                    i,
                    version.getSource(),
                )
            val value = TypeProjectionImpl(substitutedTypeParameter.getDefaultType())
            typeParameterSubstitutionMap[name] = value
            typeParameterMap[typeParameterDescriptor] = substitutedTypeParameter
            result.add(substitutedTypeParameter)
        }
        val substitution = MapTypeSubstitution(typeParameterSubstitutionMap, false)
        val mergedSubstitutor =
            TypeSubstitutor.createChained(
                originalSubstitution,
                substitution,
            )
        val subst =
            TypeSubstitutor.createChained(
                WrappedTypeSubstitution(originalSubstitution),
                substitution,
            )
        typeParameters.forEach { typeParameter ->

            val newTypeParameter = typeParameterMap[typeParameter] as MutableTypeParameterDescriptor
            val version = typeParameter
            val bounds = version.getUpperBounds()

            bounds.forEach { upperBound ->
                val declarationDescriptor = upperBound.getConstructor().getDeclarationDescriptor()
                // A bound whose declaration is a type parameter with recursive bounds goes through
                // mergedSubstitutor. All other bounds go through the wrapped chain.
                val substitutor =
                    if (declarationDescriptor is TypeAttributes &&
                        TypeParameterUtils.hasRecursiveBounds(declarationDescriptor, null, 6)
                    ) {
                        mergedSubstitutor
                    } else {
                        subst
                    }
                val substitutedBound =
                    substitutor.substitute(
                        upperBound,
                        Variance.OUT_VARIANCE,
                    )
                        ?: return null
                // The check compares references. The flag is only ever set to true, never reset.
                if (substitutedBound !== upperBound && changedArray != null) {
                    changedArray[0] = true
                }

                if (newTypeParameter.initialized) {
                    throw IllegalStateException(
                        "Type parameter descriptor is already initialized: " + newTypeParameter.getDebugName(),
                    )
                }
                // Error-type bounds are dropped, so a copy may end with fewer bounds than its
                // original.
                if (!TypeChecks.isErrorType(substitutedBound)) {
                    newTypeParameter.upperBounds.add(substitutedBound)
                }
            }
            // Each copy is marked initialized exactly once, after all its bounds are added.
            if (newTypeParameter.initialized) {
                throw IllegalStateException(
                    "Type parameter descriptor is already initialized: " + newTypeParameter.getDebugName(),
                )
            }
            newTypeParameter.initialized = true
        }
        return mergedSubstitutor
    }

