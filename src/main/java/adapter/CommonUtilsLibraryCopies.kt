/*
 * Static helpers for deferred values, list item event hooks, error-type checks, navigation
 * options, timeouts and hash sums. The timeout path runs from withTimeout or withTimeoutOrNull,
 * which turn the limit into milliseconds and wrap the caller's continuation in a TimeoutJob, to
 * runWithTimeoutBlock, which schedules the timeout, starts the block and turns its outcome into a
 * value, a throw or COROUTINE_SUSPENDED. For list items, attachListener gives a view the listener
 * matching a hook's kind, and bindListeners binds each hook to a holder.
 */
package adapter

/*
 * Members of CommonUtils that copy library internals (coroutines, kotlinx.serialization, FastAdapter, type models),
 * moved here unchanged from CommonUtils.kt; the served libraries hold this code, so the file is kept out of the build
 * (README, "Kept out").
 */
import app.listeners.SettingsClickListener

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
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

    @JvmStatic
    fun <T> defaultRecord(): DeferredValue<T> {
        val deferred = DeferredValue<T>(true)
        deferred.initParent(null)
        return deferred
    }

    @JvmStatic
    fun attachListener(listener: EventHook, viewHolder: RecyclerView.ViewHolder, view: View) {
        // A hook of none of these four kinds is attached nowhere, and a CustomHook sets no
        // listener on the view.
        when (listener) {
            is ClickHook -> view.setOnClickListener(SettingsClickListener(2,viewHolder,listener))
            is LongClickHook -> view.setOnLongClickListener(ItemLongClickListener(viewHolder, listener))
            is TouchHook -> view.setOnTouchListener(ItemTouchListener(viewHolder, listener))
            is CustomHook -> listener.attach()
        }
    }

    @JvmStatic
    fun bindListeners(holder: RecyclerView.ViewHolder, clickListeners: List<EventHook>) {
        // Hooks are bound in list order, each with bindView before bindViews; an empty list does
        // nothing.
        clickListeners.forEach {
            it.bindView(holder)
            it.bindViews(holder)
        }
    }

    /** Returns whether the unwrapped type, or the delegate of a flexible type, is an error type. */
    @JvmStatic
    fun TypeModel.isPrimitiveType(): Boolean {
        val options = this.unwrap()
        // && binds tighter than ||, so the delegate is checked only when the unwrapped type is
        // flexible.
        return options is ErrorTypeModel || options is FlexibleTypeModel && options.delegateType() is ErrorTypeModel
    }

    /** Builds route options from the values set by [optionsBuilder]. */
    @JvmStatic
    fun buildOptions(optionsBuilder: (RouteOptionsBuilder) -> Unit): RouteOptions {
        val optionsBuilder_ = RouteOptionsBuilder()
        // The lambda fills a fresh builder, whose values are then copied onto the inner builder
        // that builds the result.
        optionsBuilder.invoke(optionsBuilder_)
        val singleTop = optionsBuilder_.singleTop
        val builder = optionsBuilder_.builder
        builder.singleTop = singleTop
        builder.restoreState = optionsBuilder_.restoreState
        val popUpToId = optionsBuilder_.popUpToId
        val inclusive = optionsBuilder_.inclusive
        builder.popUpToId = popUpToId
        // saveState is set to false whatever the lambda did.
        builder.saveState = false
        builder.inclusive = inclusive
        return builder.build()
    }

    /** Schedules the timeout of [coroutine] and starts [block] in it. */
    @JvmStatic
    fun <T> runWithTimeoutBlock(coroutine: TimeoutJob<T>, block: suspend TimeoutJob<T>.() -> T): Any? {
        val handle = Delays.delayOf(coroutine.continuation.context)
            .invokeOnTimeout(coroutine.timeMillis, coroutine, coroutine.jobContext)
        // The timer handle is disposed when the coroutine completes.
        Completions.disposeOnCompletion(coroutine, DisposeOnCancel(handle))
        val result: Any? = try {
            // The block starts at once in the caller's thread, with the coroutine as both receiver
            // and completion; a throw is wrapped so it reaches tryComplete like any result.
            block.startCoroutineUninterceptedOrReturn(coroutine, coroutine)
        } catch (e: Throwable) {
            CompletedWithError(e, false)
        }
        // A suspended block hands COROUTINE_SUSPENDED to the caller, and its value arrives later
        // through the coroutine.
        if (result === COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        }
        val state = coroutine.tryComplete(result)
        // Children still running keep the call suspended too.
        if (state === JobStates.WAITING_FOR_CHILDREN) {
            return COROUTINE_SUSPENDED
        }
        if (state is CompletedWithError) {
            val cause = state.cause
            // Only the timeout of this coroutine is ignored here
            if (cause !is TimeoutCancellation || cause.coroutine !== coroutine) {
                throw cause
            }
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
            // Rounds up to whole milliseconds: 1.5 ms is 2,499,999 ns after the add, so 2 ms; 0.2
            // ms becomes 1 ms.
            true -> (timeout + 999_999L.toDuration(DurationUnit.NANOSECONDS)).inWholeMilliseconds
            false -> 0L
        }
        // A zero or negative limit throws before the block starts.
        if (timeMillis <= 0L) throw TimeoutCancellation("Timed out immediately", null)
        return suspendCoroutineUninterceptedOrReturn { uCont ->
            runWithTimeoutBlock(TimeoutJob(timeMillis, uCont), block)
        }
    }

    /** Runs [block] and returns null when [timeMillis] elapses first. */
    @JvmStatic
    suspend fun <T> withTimeoutOrNull(timeMillis: Long, block: suspend TimeoutJob<T?>.() -> T): T? {
        // A non-positive limit returns null without running the block.
        if (timeMillis <= 0L) {
            return null
        }
        // Kept so the catch can tell this call's timeout from one of an enclosing timeout, which
        // is rethrown.
        var coroutine: TimeoutJob<T?>? = null
        try {
            return suspendCoroutineUninterceptedOrReturn { uCont ->
                val timeoutJob = TimeoutJob(timeMillis, uCont)
                coroutine = timeoutJob
                runWithTimeoutBlock(timeoutJob, block)
            }
        } catch (e: TimeoutCancellation) {
            if (e.coroutine === coroutine) {
                return null
            }
            throw e
        }
    }


    /** Sums the hash codes of all elements, counting null as 0. */
    @JvmStatic
    fun hashCodeSum(elements: ElementCollection): Int {
        // Order does not matter, an empty collection gives 0, and the sum wraps on Int overflow.
        val iterator = elements.iterator()
        var sum = 0
        while (iterator.hasNext()) {
            val element = iterator.next()
            sum += element?.hashCode() ?: 0
        }
        return sum
    }



