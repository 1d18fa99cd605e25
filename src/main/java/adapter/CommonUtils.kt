package adapter

import app.listeners.SettingsClickListener

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import collect.ElementCollection

import coroutines.CompletedWithError
import coroutines.DeferredValue
import coroutines.Delays
import coroutines.DisposeOnCancel
import coroutines.JobStates
import coroutines.TimeoutCancellation
import coroutines.TimeoutJob

import errortypes.ErrorTypeModel

import hooks.ClickHook
import hooks.CustomHook
import hooks.EventHook
import hooks.LongClickHook
import hooks.TouchHook

import jobs.Completions

import navigation.RouteOptions
import navigation.RouteOptionsBuilder

import types.FlexibleTypeModel
import types.TypeModel

import java.util.Locale
import java.util.regex.Pattern

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/** Common utility functions. */

object CommonUtils {

    @JvmStatic
    fun <T> defaultRecord(): DeferredValue<T> {
        // Created with no parent job.
        val deferred = DeferredValue<T>(true)
        deferred.initParent(null)
        return deferred
    }

    @JvmStatic
    fun String.containsLetter() = any {
        // Any character with a code of 128 or above counts as a letter, so "€" returns true.
        it.code >= 128 || it.isLetter()
    }

    @JvmStatic
    fun attachListener(listener: EventHook, viewHolder: RecyclerView.ViewHolder, view: View) {
        // Only the first matching hook type is attached. Hooks that match no branch are ignored.
        when (listener) {
            is ClickHook -> view.setOnClickListener(SettingsClickListener(2,viewHolder,listener))
            is LongClickHook -> view.setOnLongClickListener(ItemLongClickListener(viewHolder, listener))
            is TouchHook -> view.setOnTouchListener(ItemTouchListener(viewHolder, listener))
            is CustomHook -> listener.attach()
        }
    }

    @JvmStatic
    fun bindListeners(holder: RecyclerView.ViewHolder, clickListeners: List<EventHook>) {
        // Each hook gets bindView and then bindViews, in list order.
        clickListeners.forEach {
            it.bindView(holder)
            it.bindViews(holder)
        }
    }

    /**
     * Compares a user-provided [input] to the expected [answer].
     * <p/>
     * Both strings are normalized: whitespace characters become spaces, whitespace before some
     * punctuation marks and after quotes is removed, apostrophe variants are unified, and the result
     * is lower-cased and trimmed. The comparison ignores case and punctuation of the answer that is
     * missing from the input.
     */
    @JvmStatic
    fun matchesAnswer(answer: String, input: String): Boolean {
        // For example, 'He said ,  " hi"' becomes 'he said," hi"' before the quote rule drops the
        // space after the quote.
        val targetNormalized = answer.replace(Pattern.compile("\\s").toRegex(), " ")
            .replace(Pattern.compile("\\s+(?=[.,?!\"])").toRegex(), "")
            .replace(Pattern.compile("(\")\\s+").toRegex(), "$1")
            .replace(Pattern.compile("['`´]").toRegex(), "'")
            .lowercase(Locale.getDefault()).trim { it <= ' ' }
        val inputNormalized = input.replace(Pattern.compile("\\s").toRegex(), " ")
            .replace(Pattern.compile("\\s+(?=[.,?!\"])").toRegex(), "")
            .replace(Pattern.compile("(\")\\s+").toRegex(), "$1")
            .replace(Pattern.compile("['`´]").toRegex(), "'")
            .lowercase(Locale.getDefault()).trim { it <= ' ' }

        // First check: a case-insensitive exact match.
        if (targetNormalized.equals(inputNormalized, ignoreCase = true)) {
            return true
        }
        // Second check: the answer with ASCII punctuation removed, so "hi, there" accepts "hi
        // there".
        val normalizedWithoutPunctuation = targetNormalized
            .replace(Pattern.compile("\\p{Punct}").toRegex(), "")
        if (normalizedWithoutPunctuation == inputNormalized) {
            return true
        }
        // Last check: non-letter, non-digit answer characters may be skipped, and a mismatch is
        // tolerated only when the input character is whitespace. So "well-known" accepts "well
        // known", and "don't" accepts "dont".
        var strPos = 0
        var patternPos = 0
        while (strPos < targetNormalized.length && patternPos < inputNormalized.length) {
            val c1 = targetNormalized[strPos]
            val c2 = inputNormalized[patternPos]
            if (c1 == c2) {
                strPos++
            } else if (!Character.isLetterOrDigit(c1)) {
                strPos++
                continue
            } else if (!Character.isWhitespace(c2)) {
                return false
            }
            patternPos++
        }
        // Trailing punctuation in the answer is allowed. Both strings must be fully consumed.
        while (strPos < targetNormalized.length && !Character.isLetterOrDigit(targetNormalized[strPos])) {
            strPos++
        }
        return strPos == targetNormalized.length && patternPos == inputNormalized.length
    }

    /** Require that an argument is non-negative, throwing an [IllegalArgumentException] if negative. */
    @JvmStatic
    fun requireNonNegative(value: Int, name: String?) {
        if (value < 0) {
            throw IllegalArgumentException("$name cannot be negative but was: $value")
        }
    }

    /** Gets dimension in pixels */
    @JvmStatic
    fun getDimenPx(c: Context, dimen: Int) = c.resources.getDimensionPixelSize(dimen)

    /** Returns whether the unwrapped type, or the delegate of a flexible type, is an error type. */
    @JvmStatic
    fun TypeModel.isPrimitiveType(): Boolean {
        val options = this.unwrap()
        return options is ErrorTypeModel || options is FlexibleTypeModel && options.delegateType() is ErrorTypeModel
    }

    /** Builds route options from the values set by [optionsBuilder]. */
    @JvmStatic
    fun buildOptions(optionsBuilder: (RouteOptionsBuilder) -> Unit): RouteOptions {
        val optionsBuilder_ = RouteOptionsBuilder()
        optionsBuilder.invoke(optionsBuilder_)
        val singleTop = optionsBuilder_.singleTop
        val builder = optionsBuilder_.builder
        builder.singleTop = singleTop
        builder.restoreState = optionsBuilder_.restoreState
        val popUpToId = optionsBuilder_.popUpToId
        val inclusive = optionsBuilder_.inclusive
        builder.popUpToId = popUpToId
        // saveState is always false, whatever the builder held.
        builder.saveState = false
        builder.inclusive = inclusive
        return builder.build()
    }

    /** Schedules the timeout of [coroutine] and starts [block] in it. */
    @JvmStatic
    fun <T> runWithTimeoutBlock(coroutine: TimeoutJob<T>, block: suspend TimeoutJob<T>.() -> T): Any? {
        // The timeout is scheduled before the block starts. Its handle is disposed when the
        // coroutine completes.
        val handle = Delays.delayOf(coroutine.continuation.context)
            .invokeOnTimeout(coroutine.timeMillis, coroutine, coroutine.jobContext)
        Completions.disposeOnCompletion(coroutine, DisposeOnCancel(handle))
        val result: Any? = try {
            // The block runs directly in the caller. A throw becomes CompletedWithError, so it
            // goes through the same completion path as a result.
            block.startCoroutineUninterceptedOrReturn(coroutine, coroutine)
        } catch (e: Throwable) {
            CompletedWithError(e, false)
        }
        if (result === COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        }
        val state = coroutine.tryComplete(result)
        // Completion happens later, once the children finish.
        if (state === JobStates.WAITING_FOR_CHILDREN) {
            return COROUTINE_SUSPENDED
        }
        if (state is CompletedWithError) {
            val cause = state.cause
            // Only the timeout of this coroutine is ignored here
            if (cause !is TimeoutCancellation || cause.coroutine !== coroutine) {
                throw cause
            }
            // For this coroutine's own timeout, a failure from the block itself is rethrown first.
            if (result is CompletedWithError) {
                throw result.cause
            }
            return result
        }
        return JobStates.unbox(state)
    }

    /** Runs [block] and cancels it when [timeout] elapses. */
    @JvmStatic
    suspend fun <T> withTimeout(timeout: Duration, block: suspend TimeoutJob<T>.() -> T): T {
        val timeMillis = when (timeout.isPositive()) {
            // Rounds up to whole milliseconds: 1.2 ms becomes 2 ms and 1 ns becomes 1 ms. A
            // non-positive timeout gives 0 and throws.
            true -> (timeout + 999_999L.toDuration(DurationUnit.NANOSECONDS)).inWholeMilliseconds
            false -> 0L
        }
        if (timeMillis <= 0L) throw TimeoutCancellation("Timed out immediately", null)
        return suspendCoroutineUninterceptedOrReturn { uCont ->
            runWithTimeoutBlock(TimeoutJob(timeMillis, uCont), block)
        }
    }

    /** Runs [block] and returns null when [timeMillis] elapses first. */
    @JvmStatic
    suspend fun <T> withTimeoutOrNull(timeMillis: Long, block: suspend TimeoutJob<T?>.() -> T): T? {
        // With a non-positive timeout, the result is null and the block never runs.
        if (timeMillis <= 0L) {
            return null
        }
        var coroutine: TimeoutJob<T?>? = null
        try {
            return suspendCoroutineUninterceptedOrReturn { uCont ->
                val timeoutJob = TimeoutJob(timeMillis, uCont)
                coroutine = timeoutJob
                runWithTimeoutBlock(timeoutJob, block)
            }
        } catch (e: TimeoutCancellation) {
            // Only this call's own timeout becomes null. Timeouts of other coroutines propagate.
            if (e.coroutine === coroutine) {
                return null
            }
            throw e
        }
    }


    /** Sums the hash codes of all elements, counting null as 0. */
    @JvmStatic
    fun hashCodeSum(elements: ElementCollection): Int {
        val iterator = elements.iterator()
        var sum = 0
        while (iterator.hasNext()) {
            val element = iterator.next()
            // The Int sum wraps on overflow and does not depend on element order.
            sum += element?.hashCode() ?: 0
        }
        return sum
    }


    /** String encode bytearray ke hex */
    @JvmStatic
    fun toHex(ba: ByteArray): String {
        val sb = StringBuilder()
        for (i in ba.indices) {
            // Pads the high nibble, so 0x0A becomes "0A" and -1 becomes "FF".
            if ((ba[i].toInt() and 0xf0) == 0) {
                sb.append("0")
            }
            sb.append(Integer.toHexString(0xFF and ba[i].toInt()))
        }
        return sb.toString().uppercase(Locale.ENGLISH)
    }


    /** String decode ke bytes array */
    @JvmStatic
    fun fromHex(str: String): ByteArray {
        val l = str.length
        // Odd lengths are rejected, so "0a1" fails.
        require(0 == l % 2) { "purported base16 string has odd number of characters" }
        val output = ByteArray(l / 2)
        var i = 0
        while (i < l) {
            val c1 = str[i]
            val c2 = str[i + 1]
            // Accepts both upper and lower case. For example, "0aFF" gives bytes 10 and -1.
            val d1 = Character.digit(c1, 16)
            val d2 = Character.digit(c2, 16)
            require(!(-1 == d1 || -1 == d2)) { "purported base16 string has illegal char" }
            output[i / 2] = (d1 * 16 + d2).toByte()
            i += 2
        }
        return output
    }

}
