/*
 * Groups standalone helpers: a "?" placeholder list builder, an annotation parameter lookup, a
 * UTF-8 validator that reports cut-off characters as states, override resolution into an ordered
 * set, a single-extension lookup and an undispatched coroutine runner. The file-level suppression
 * lets runAndResume call kotlinx.coroutines internals such as makeCompletingOnce and unboxState.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.resolve

import app.descriptors.ClassDescriptor
import app.descriptors.ValueParameterDescriptor
import app.diagnostics.ErrorReporter
import app.extensions.Extension
import app.extensions.ExtensionType
import app.javamodel.JavaClassDescriptor
import app.local.LocalEntry
import app.names.Name
import app.overriding.OverridingUtil
import app.remote.RemoteEntry
import app.reporting.JavaErrorReporter
import app.strategies.CollectingOverrideStrategy
import java.util.AbstractCollection
import java.util.LinkedHashSet
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.unboxState

object ResolverUtils {

    @JvmStatic
    fun appendPlaceholders(sb: StringBuilder, count: Int) {
        // A count of 3 gives "?,?,?" with no trailing comma; zero or negative counts append
        // nothing.
        var i = 0
        while (i < count) {
            sb.append("?")
            if (i < count - 1) {
                sb.append(",")
            }
            i++
        }
    }

    @JvmStatic
    fun getAnnotationParameterByName(name: Name, annotationClass: ClassDescriptor): ValueParameterDescriptor? {
        val constructors = annotationClass.getConstructors()
        // Zero or several constructors give null, since there is no single parameter list to
        // search.
        if (constructors.size != 1) {
            return null
        }
        val iterator = constructors.iterator().next().getValueParameters().iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.getName() == name) {
                return next
            }
        }
        return null
    }

    @JvmStatic
    fun decodeTwoBytes(b1: Int, b2: Int): Int {
        // Returns -1 if either byte is out of range; otherwise it combines b1 with b2 shifted left
        // by 8 into one state value.
        return if (b1 > -12 || b2 > -65) -1 else b1 xor (b2 shl 8)
    }

    @JvmStatic
    fun decodeTruncated(index: Int, bytes: ByteArray, limit: Int): Int {
        // index points just past the lead byte, so limit - index counts the bytes of the cut-off
        // character present after it. Callers reach this only with 0 to 2, hence the
        // AssertionError for any other count.
        val firstByte = bytes[index - 1].toInt()
        return when (limit - index) {
            0 -> if (firstByte > -12) -1 else firstByte
            1 -> decodeTwoBytes(firstByte, bytes[index].toInt())
            2 -> {
                val secondByte = bytes[index].toInt()
                val thirdByte = bytes[index + 1].toInt()
                if (firstByte > -12 || secondByte > -65 || thirdByte > -65) -1 else firstByte xor (secondByte shl 8) xor (thirdByte shl 16)
            }
            else -> throw AssertionError()
        }
    }

    /**
     * Returns 0 for well-formed UTF-8, -1 for malformed input, and otherwise
     * a state describing a character cut off at [limit].
     */
    @JvmStatic
    fun validateUtf8(start: Int, bytes: ByteArray, limit: Int): Int {
        var index = start
        // Skips the leading run of non-negative (ASCII) bytes before the per-character checks.
        while (index < limit && bytes[index].toInt() >= 0) {
            index++
        }

        while (index < limit) {
            val c = bytes[index++].toInt()
            if (c >= 0) {
                // Single-byte character
            } else if (c < -32) {
                // Two-byte character
                if (index >= limit) {
                    // A two-byte lead at the very end returns the lead byte itself as the state.
                    return c
                }
                // Leads below -62 would encode an overlong form, and a following byte above -65 is
                // not a continuation byte.
                if (c < -62 || bytes[index++].toInt() > -65) {
                    return -1
                }
            } else if (c < -16) {
                // Three-byte character
                if (index >= limit - 1) {
                    // Fewer than two bytes follow this lead. For example, a lead plus one byte at
                    // the end gives limit - index of 1 and a two-byte state.
                    return decodeTruncated(index, bytes, limit)
                }
                val nextByte = bytes[index++].toInt()
                // Besides the continuation checks, a -32 lead needs a second byte of at least -96
                // to rule out overlong forms. A -19 lead needs one below -96, which excludes
                // surrogate code points.
                if (nextByte > -65 ||
                    (c == -32 && nextByte < -96) ||
                    (c == -19 && nextByte >= -96) ||
                    bytes[index++].toInt() > -65) {
                    return -1
                }
            } else {
                // Four-byte character
                if (index >= limit - 2) {
                    return decodeTruncated(index, bytes, limit)
                }
                val nextByte = bytes[index++].toInt()
                if (nextByte > -65 || (nextByte + 112 + (c shl 28) shr 30) != 0 ||
                    bytes[index++].toInt() > -65 ||
                    bytes[index++].toInt() > -65) {
                    return -1
                }
            }
        }
        return 0
    }

    @JvmStatic
    fun resolveOverrides(
        name: Name,
        membersFromSupertypes: Collection<*>,
        membersFromCurrent: Collection<*>?,
        classDescriptor: ClassDescriptor,
        errorReporter: ErrorReporter,
        overridingUtil: OverridingUtil,
        returnOverridden: Boolean
    ): LinkedHashSet<Any> {
        // A LinkedHashSet keeps entries in the order the strategy adds them and drops duplicates.
        val result = LinkedHashSet<Any>()
        // result is handed to the strategy and returned after generation, so it holds whatever the
        // strategy added during that call.
        val accessor = CollectingOverrideStrategy(errorReporter, result, returnOverridden)
        overridingUtil.generateOverridesInFunctionGroup(name, membersFromSupertypes, membersFromCurrent, classDescriptor, accessor)
        return result
    }

    @JvmStatic
    fun resolveOverridesForNonStaticMembers(
        name: Name,
        membersFromSupertypes: AbstractCollection<*>,
        membersFromCurrent: Collection<*>?,
        classDescriptor: ClassDescriptor,
        errorReporter: ErrorReporter,
        overridingUtil: OverridingUtil
    ): LinkedHashSet<Any> {
        // The two wrappers differ only in returnOverridden: false here, true for static members.
        return resolveOverrides(name, membersFromSupertypes, membersFromCurrent, classDescriptor, errorReporter, overridingUtil, false)
    }

    @JvmStatic
    fun resolveOverridesForStaticMembers(
        name: Name,
        membersFromSupertypes: Collection<*>,
        membersFromCurrent: AbstractCollection<*>?,
        classDescriptor: JavaClassDescriptor,
        errorReporter: JavaErrorReporter,
        overridingUtil: OverridingUtil
    ): LinkedHashSet<Any> {
        return resolveOverrides(name, membersFromSupertypes, membersFromCurrent, classDescriptor, errorReporter, overridingUtil, true)
    }

    @JvmStatic
    fun findSingleExtension(extensions: Collection<Extension>, typeKey: ExtensionType?): Extension {
        var found: Extension? = null
        for (ext in extensions) {
            // Uses ==, so a null typeKey matches extensions whose type is null.
            if (ext.getType() == typeKey) {
                if (found != null) {
                    // Exactly one match is required: a second match throws at once, and finding
                    // none throws after the scan.
                    throw IllegalStateException("Multiple extensions handle the same extension type: $typeKey")
                }
                found = ext
            }
        }
        return found ?: throw IllegalStateException("No extensions handle the extension type: $typeKey")
    }

    @JvmStatic
    fun runAndResume(
        receiver: ScopeCoroutine<Any?>,
        then: ScopeCoroutine<Any?>,
        block: suspend ScopeCoroutine<Any?>.() -> Any?
    ): Any? {
        val result = try {
            // Starts the block on the current thread without dispatch, with receiver as its
            // receiver and then as its completion. An exception thrown before the first suspension
            // is wrapped as a failed state instead of escaping.
            block.startCoroutineUninterceptedOrReturn(then, receiver)
        } catch (e: Throwable) {
            CompletedExceptionally(e, false)
        }

        if (result === COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        }

        val resumeResult = receiver.makeCompletingOnce(result)
        // A coroutine still waiting on children also reports as suspended. A failed completion
        // rethrows its cause, and any other state is unwrapped into the plain result.
        return if (resumeResult === COMPLETING_WAITING_CHILDREN) {
            COROUTINE_SUSPENDED
        } else {
            if (resumeResult is CompletedExceptionally) {
                throw resumeResult.cause
            } else {
                resumeResult.unboxState()
            }
        }
    }

    @JvmStatic
    fun convertToModel(src: RemoteEntry): LocalEntry {
        // Copies the five components by position, so the two types must keep matching field order.
        return LocalEntry(src.first, src.second, src.third, src.fourth, src.fifth)
    }
}
