/*
 * Bridges two unrelated jobs. The class sends one binder call to an SMS retriever service whose
 * reply is routed to a task completion source. Its companion holds standalone helpers: recursive
 * unwrapping of type markers guarded by a visited set, JVM erasure of reflected classifiers,
 * in-order running of suspend actions, a recursive-supertype check, and the error raised when
 * serialized fields are missing. None of the helpers share state; each call works only on its
 * arguments.
 */
package app.util2

/*
 * Members of ParserUtils that copy library internals (coroutines, kotlinx.serialization, FastAdapter, type models),
 * moved here unchanged from ParserUtils.kt; the served libraries hold this code, so the file is kept out of the build
 * (README, "Kept out").
 */
import app.api.internal.ApiInterface
import app.kotlin.typecheck.KotlinTypeRefs
import app.kotlin.typecheck.TypeSystemContext
import com.google.android.gms.tasks.TaskCompletionSource
import builtins.BuiltInNames
import descriptornames.fqNameOf
import descriptors.ClassDescriptor
import descriptors.ClassKind
import descriptors.TypeAttributes
import descriptorutils.isFinalDescriptor
import descriptorutils.isLocalType
import descriptorutils.isPublicDescriptor
import descriptorutils.toSimpleType
import errors.SourceException
import reflectinternal.ReflectTypeImpl
import reflectinternal.ReflectionInternalError
import serial.MissingFieldsException
import serial.SerialTypeDescriptor
import smsretriever.SmsRetrieverCallback
import smsretriever.SmsRetrieverServiceClient
import smsretriever.SmsRetrieverServiceProxy
import sources.ErrorSource
import suspendable.SuspendAction
import typeconv.ClassicTypeConverter
import typemodel.CapturedTypeMarker
import typemodel.KotlinTypeMarker
import typesystem.KotlinType
import typesystem.KotlinTypeRef
import android.os.Parcel
import java.util.ArrayList
import java.util.HashSet
import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlin.reflect.KTypeParameter

class ParserUtils : ApiInterface {
    /**
     * The callback wraps completionSource, so the task completes only when the service answers
     * through that binder.
     */
    override fun api(client: com.google.android.gms.common.api.a_2.b_2, completionSource: TaskCompletionSource) {

        val service = (client as SmsRetrieverServiceClient).getService() as SmsRetrieverServiceProxy
        val callback = SmsRetrieverCallback(completionSource)
        val obtain = Parcel.obtain()
        // The interface token must be written before any payload, since the receiving stub reads
        // and checks it first.
        obtain.writeInterfaceToken("com.google.android.gms.auth.api.phone.internal.ISmsRetrieverApiService")
        obtain.writeStrongBinder(callback)
        service.transact(obtain, 1)

    }
    companion object {
        @JvmStatic
        fun createSourceException(source: ErrorSource, message: String, previous: SourceException?): Exception {
            return SourceException(source, message)
        }
        @JvmStatic
        fun KotlinTypeMarker.unwrapType(visitedTypes: HashSet<KotlinTypeRef>): KotlinTypeMarker? {
            val ref = KotlinTypeRefs.toRef(this)
            // HashSet.add returns false for a ref already seen, so a cyclic type yields null
            // instead of recursing forever, and each caller passes that null up through its ?:
            // return null.
            if (!visitedTypes.add(ref)) {
                return null
            }
            val classicFlexibleType =
                TypeSystemContext.Defaults.getClassicType(ref)
            if (classicFlexibleType != null) {
                if (classicFlexibleType !is TypeAttributes) {
                    throw IllegalArgumentException(
                        "ClassicTypeSystemContext couldn't handle: $classicFlexibleType, ${classicFlexibleType::class}"
                    )
                }
                val convertToKotlinCompilerType =
                    ClassicTypeConverter.convert(classicFlexibleType)
                // Recursion shares the same visitedTypes set, so the cycle guard covers the whole
                // descent, not just this level.
                val convertedLowerBound =
                    convertToKotlinCompilerType.unwrapType(visitedTypes) ?: return null

                val isConvertedTypeStarCaptured = TypeSystemContext.Defaults.isClassicRef(
                    KotlinTypeRefs.toRef(
                        convertToKotlinCompilerType
                    )
                ) || convertToKotlinCompilerType is CapturedTypeMarker && TypeSystemContext.Defaults.isStarCaptured(
                    convertToKotlinCompilerType
                )

                // Three outcomes: a star-captured lower bound under a nullable receiver, when the
                // converted type is also classic or star-captured, makes the converted type
                // definitely-not-null; a non-nullable lower bound under a definitely-not-null
                // receiver makes that bound definitely-not-null; otherwise the lower bound is
                // returned as is.
                return if (
                    convertedLowerBound is CapturedTypeMarker && TypeSystemContext.Defaults.isStarCaptured(
                        convertedLowerBound
                    ) && TypeSystemContext.Defaults.isNullableType(this) && isConvertedTypeStarCaptured
                ) {
                    KotlinTypeRefs.makeDefinitelyNotNull(convertToKotlinCompilerType)
                } else if (!TypeSystemContext.Defaults.isNullableType(convertedLowerBound) && TypeSystemContext.Defaults.isDefinitelyNotNullType(this)) {
                    KotlinTypeRefs.makeDefinitelyNotNull(
                        convertedLowerBound
                    )
                } else {
                    convertedLowerBound
                }
            } else if (TypeSystemContext.Defaults.isClassicRef(ref)) {
                if (this !is KotlinType) {
                    throw IllegalArgumentException(
                        "ClassicTypeSystemContext couldn't handle: $this, ${this::class}"
                    )
                }

                val simpleType = toSimpleType() ?: return null
                val unwrappedSimpleType = simpleType.unwrapType(visitedTypes) ?: return null

                // A nullable receiver is kept whole when the unwrapped type is still nullable or
                // star-captured; only a non-nullable, non-star result is marked
                // definitely-not-null.
                return if (TypeSystemContext.Defaults.isNullableType(this)) {
                    when {
                        TypeSystemContext.Defaults.isNullableType(unwrappedSimpleType) -> this
                        unwrappedSimpleType is CapturedTypeMarker &&
                                TypeSystemContext.Defaults.isStarCaptured(unwrappedSimpleType) -> this
                        else -> KotlinTypeRefs.makeDefinitelyNotNull(unwrappedSimpleType)
                    }
                } else {
                    unwrappedSimpleType
                }
            }
            // A ref that is neither a classic flexible type nor a classic ref comes back
            // unchanged.
            return this
        }
        @JvmStatic
        val KClassifier.jvmErasure: KClass<*>
            get() = when (this) {
                is KClass<*> -> this
                is KTypeParameter -> {
                    val upperBounds = upperBounds

                    // first bound whose classifier is a class that is neither an interface nor an annotation
                    val kotlinClassType = upperBounds.firstOrNull {
                        val classDescriptor =
                            (it as ReflectTypeImpl).type.constructor.declarationDescriptor as? ClassDescriptor
                        classDescriptor != null && classDescriptor.kind != ClassKind.INTERFACE && classDescriptor.kind != ClassKind.ANNOTATION_CLASS
                    } ?: upperBounds.firstOrNull()

                    // The chosen bound's erasure is computed again, so a parameter bounded by
                    // another parameter resolves through the chain.
                    kotlinClassType?.jvmErasure ?: Any::class
                }
                else -> throw ReflectionInternalError("Cannot calculate JVM erasure for type: $this")
            }
        @JvmStatic
        val KType.jvmErasure: KClass<*>
            get() = classifier?.jvmErasure ?: throw ReflectionInternalError("Cannot calculate JVM erasure for type: $this")
        @JvmStatic
        suspend fun ArrayList<SuspendAction>.forEachSuspend() {
            // Actions run one after another in list order; an exception from one skips all that
            // follow.
            forEach { action ->
                action.execute()
            }
        }

        @JvmStatic
        val KotlinType.hasRecursiveSupertype: Boolean
            get() {
                val classDescriptor = constructor.declarationDescriptor

                if (classDescriptor != null) {
                    // Public final classes other than the RESULT name, and local types, count as
                    // recursive at once.
                    if (classDescriptor.isPublicDescriptor && classDescriptor.isFinalDescriptor && fqNameOf(classDescriptor as ClassDescriptor) != BuiltInNames.RESULT) return true

                    if (isLocalType) return true
                }

                // Any other declaration is checked only when it is TypeAttributes, by converting
                // it and repeating the check; everything else is false.
                val classicType = constructor.declarationDescriptor as? TypeAttributes ?: return false

                val compilerType = ClassicTypeConverter.convert(classicType)

                return compilerType.hasRecursiveSupertype
            }
        @JvmStatic
        fun throwMissingFields(seenVars: Int, allVars: Int, descriptor: SerialTypeDescriptor) {
            val missingFields = arrayListOf<String>()
            // The masks are Ints, so 32 bits cover every index. For seen = 0b0101 and all =
            // 0b0111, inv(seen) and all = 0b0010, so only the element at index 1 is reported.
            for (index in 0 until 32) {
                // If bit is 0 in seen and 1 in all
                if (seenVars.inv() and allVars and (1 shl index) != 0) {
                    missingFields.add(descriptor.elementNameAt(index))
                }
            }
            val serialName = descriptor.serialName
            // One missing field gets a singular message, and two or more get the list form.
            val message = if (missingFields.size == 1) {
                "Field '${missingFields[0]}' is required for type with serial name '$serialName', but it was missing"
            } else {
                "Fields $missingFields are required for type with serial name '$serialName', but they were missing"
            }
            // Always throws, so this function never returns normally.
            throw MissingFieldsException(missingFields, message, null)
        }
    }
}
