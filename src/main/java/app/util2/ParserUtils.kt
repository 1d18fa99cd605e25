package app.util2

import app.api.internal.ApiInterface
import app.kotlin.typecheck.KotlinTypeRefs
import app.kotlin.typecheck.TypeSystemContext
import app.locale.Navigation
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

import android.graphics.Color
import android.os.Parcel

import java.io.IOException
import java.io.StringReader
import java.util.ArrayList
import java.util.HashSet
import java.util.Locale

import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException

import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlin.reflect.KTypeParameter

import org.w3c.dom.Document
import org.xml.sax.InputSource
import org.xml.sax.SAXException
import org.xmlpull.v1.XmlPullParser

class ParserUtils : ApiInterface {
    override fun api(client: com.google.android.gms.common.api.a_2.b_2, completionSource: TaskCompletionSource) {

        val service = (client as SmsRetrieverServiceClient).getService() as SmsRetrieverServiceProxy
        val callback = SmsRetrieverCallback(completionSource)
        val obtain = Parcel.obtain()
        // The token must match the descriptor the remote binder checks, or the call is rejected.
        obtain.writeInterfaceToken("com.google.android.gms.auth.api.phone.internal.ISmsRetrieverApiService")
        obtain.writeStrongBinder(callback)
        // completionSource is handed only to the callback, so its completion depends on that
        // callback.
        service.transact(obtain, 1)

    }
    companion object {
        @JvmStatic
        fun createSourceException(source: ErrorSource, message: String, previous: SourceException?): Exception {
            // Returns the exception rather than throwing it, and previous is not attached.
            return SourceException(source, message)
        }
        @JvmStatic
        fun KotlinTypeMarker.unwrapType(visitedTypes: HashSet<KotlinTypeRef>): KotlinTypeMarker? {
            val ref = KotlinTypeRefs.toRef(this)
            // visitedTypes only grows. Any type reached a second time, through a cycle or another
            // path, gives null, and that null propagates out.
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
                val convertedLowerBound =
                    convertToKotlinCompilerType.unwrapType(visitedTypes) ?: return null

                val isConvertedTypeStarCaptured = TypeSystemContext.Defaults.isClassicRef(
                    KotlinTypeRefs.toRef(
                        convertToKotlinCompilerType
                    )
                ) || convertToKotlinCompilerType is CapturedTypeMarker && TypeSystemContext.Defaults.isStarCaptured(
                    convertToKotlinCompilerType
                )

                // The nullability of the receiver decides how the converted lower bound is marked
                // definitely-not-null.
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

                // A nullable receiver is kept as is when the unwrapped type is nullable or
                // star-captured, and otherwise becomes definitely-not-null.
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
            // Types in neither form come back unchanged.
            return this
        }
        @JvmStatic
        fun XmlPullParser.findAttributeValue(name: String): String? {
            // Linear scan with an exact, case-sensitive name match. The first match wins and
            // absence gives null.
            repeat(attributeCount) { index ->
                if (getAttributeName(index) == name) {
                    return getAttributeValue(index)
                }
            }
            return null
        }
        @JvmStatic
        val KClassifier.jvmErasure: KClass<*>
            get() = when (this) {
                is KClass<*> -> this
                is KTypeParameter -> {
                    // A type parameter erases to its first class bound, then its first bound of
                    // any kind, then Any. With bounds Runnable and Thread, the result is Thread.
                    val upperBounds = upperBounds

                    // first bound whose classifier is a class that is neither an interface nor an annotation
                    val kotlinClassType = upperBounds.firstOrNull {
                        // A bound that is not a ReflectTypeImpl throws ClassCastException.
                        val classDescriptor =
                            (it as ReflectTypeImpl).type.constructor.declarationDescriptor as? ClassDescriptor
                        classDescriptor != null && classDescriptor.kind != ClassKind.INTERFACE && classDescriptor.kind != ClassKind.ANNOTATION_CLASS
                    } ?: upperBounds.firstOrNull()

                    kotlinClassType?.jvmErasure ?: Any::class
                }
                else -> throw ReflectionInternalError("Cannot calculate JVM erasure for type: $this")
            }
        @JvmStatic
        val KType.jvmErasure: KClass<*>
            get() = classifier?.jvmErasure ?: throw ReflectionInternalError("Cannot calculate JVM erasure for type: $this")
        @JvmStatic
        fun XmlPullParser.isEndTagNamed(tag: String) = eventType == XmlPullParser.END_TAG && name == tag
        @JvmStatic
        fun CharSequence.isSeparatorOnly() = when {
            // An empty or blank sequence is false. Whitespace, symbols such as '$' or '+', and
            // letters also make it false, so "—!" is true but "- -" is not.
            isBlank() -> false
            this == "..." -> true
            else -> all {
                // getType returns Int and the category constants are Byte, hence toByte().
                when (Character.getType(it).toByte()) {
                    Character.OTHER_PUNCTUATION,
                    Character.DASH_PUNCTUATION,
                    Character.START_PUNCTUATION,
                    Character.END_PUNCTUATION,
                    Character.CONNECTOR_PUNCTUATION,
                    Character.INITIAL_QUOTE_PUNCTUATION,
                    Character.FINAL_QUOTE_PUNCTUATION -> true
                    else -> false
                }
            }
        }
        @JvmStatic
        fun XmlPullParser.isStartTag() = eventType == XmlPullParser.START_TAG
        @JvmStatic
        fun XmlPullParser.isStartTagNamed(tag: String) = isStartTag() && name == tag
        @JvmStatic
        suspend fun ArrayList<SuspendAction>.forEachSuspend() {
            // Actions run one at a time in list order. A throwing action stops the rest.
            forEach { action ->
                action.execute()
            }
        }

        @JvmStatic
        val Char.breakType: Navigation get() = when (Character.getType(this).toByte()) {
            Character.START_PUNCTUATION,
            Character.INITIAL_QUOTE_PUNCTUATION -> Navigation.NEXT

            Character.END_PUNCTUATION,
            Character.CONNECTOR_PUNCTUATION,
            Character.FINAL_QUOTE_PUNCTUATION -> Navigation.PREVIOUS

            // '¡' and '¿' open the sentence they belong to, so they attach forward unlike other
            // such punctuation.
            Character.OTHER_PUNCTUATION -> if (this == '¡' || this == '¿') Navigation.NEXT else Navigation.PREVIOUS

            else -> Navigation.NONE
        }

        @JvmStatic
        val KotlinType.hasRecursiveSupertype: Boolean
            get() {
                val classDescriptor = constructor.declarationDescriptor

                if (classDescriptor != null) {
                    // The public and final checks come first, so the cast is reached only for a
                    // public final descriptor.
                    if (classDescriptor.isPublicDescriptor && classDescriptor.isFinalDescriptor && fqNameOf(classDescriptor as ClassDescriptor) != BuiltInNames.RESULT) return true

                    if (isLocalType) return true
                }

                // Descriptors that are not TypeAttributes end the search with false.
                val classicType = constructor.declarationDescriptor as? TypeAttributes ?: return false

                val compilerType = ClassicTypeConverter.convert(classicType)

                return compilerType.hasRecursiveSupertype
            }
        @JvmStatic
        fun throwMissingFields(seenVars: Int, allVars: Int, descriptor: SerialTypeDescriptor) {
            val missingFields = arrayListOf<String>()
            for (index in 0 until 32) {
                // If bit is 0 in seen and 1 in all
                if (seenVars.inv() and allVars and (1 shl index) != 0) {
                    missingFields.add(descriptor.elementNameAt(index))
                }
            }
            val serialName = descriptor.serialName
            val message = if (missingFields.size == 1) {
                "Field '${missingFields[0]}' is required for type with serial name '$serialName', but it was missing"
            } else {
                "Fields $missingFields are required for type with serial name '$serialName', but they were missing"
            }
            // Always throws, even when no field is found missing.
            throw MissingFieldsException(missingFields, message, null)
        }
        @JvmStatic
        fun Int.colorToRgbaString() : String {
            val red = Color.red(this)
            val green = Color.green(this)
            val blue = Color.blue(this)
            // Alpha is scaled to 0..1. Locale.US keeps a dot as decimal mark, so 0x80FF0000 gives
            // "rgba(255,0,0,0.502)".
            val alpha = Color.alpha(this) / 255.0
            val rgbaStr = String.format(Locale.US, "rgba(%d,%d,%d,%.3f)", red, green, blue, alpha)
            return rgbaStr
        }
        @JvmStatic
        fun parseXml(xmlString: String): Document? {
            var document: Document? = null
            val factory = DocumentBuilderFactory.newInstance()
            // Namespace awareness must be set before newDocumentBuilder to take effect.
            factory.isNamespaceAware = true
            // refuse external entities where the parser supports it
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
            } catch (e: ParserConfigurationException) {
            }
            try {
                val builder = factory.newDocumentBuilder()
                val inputSource = InputSource(StringReader(xmlString))
                document = builder.parse(inputSource)
                // normalize merges adjacent text nodes so callers see one text node per run.
                document.documentElement.normalize()
            } catch (e: ParserConfigurationException) {
                e.printStackTrace()
            } catch (e: SAXException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // Null on any configuration, parse or read error, after the stack trace is printed.
            return document
        }
    }
}
