/*
 * Builds and starts coroutines from a function that takes a receiver and a continuation, without
 * going through any dispatcher. createCoroutineUnintercepted either lets a BaseContinuationImpl
 * create a fresh instance of itself or wraps the plain function in a continuation with three
 * labels. intercepted routes a SuspendLambda through the ContinuationDispatcher in its context and
 * caches the result on the lambda. startCoroutineUninterceptedOrReturnNonGenerator calls the
 * function at once with a completion wrapper.
 */
@file:Suppress("UNCHECKED_CAST")

package app.coroutines2

import app.core.throwOnFailure
import kotlin.coroutines.Continuation
import app.coroutines.ContinuationDispatcher
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.jvm.internal.SuspendLambda

fun <R, T> ((R, Continuation<T>) -> Any?).createCoroutineUnintercepted(
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> =
    if (this is BaseContinuationImpl)
        /**
         * A compiled continuation class makes a new instance bound to completion and receiver, so
         * no wrapper is needed.
         */
        this.create(completion, receiver) as Continuation<Unit>
    else {
        val context = completion.context
        // The identity check on EmptyCoroutineContext picks the restricted wrapper, which gets
        // only the completion; any other context is handed to SuspendLambda.
        if (context === EmptyCoroutineContext)
            object : RestrictedContinuationImpl(completion as Continuation<Any?>) {
                var label = 0

                // Label 0 runs the block once, label 1 hands back its result
                override fun invokeBody(result: Any?): Any? =
                    when (label) {
                        0 -> {
                            // Label 1 is set before the block runs, so a resume after suspension
                            // takes branch 1 and returns the resumed value instead of running the
                            // block again.
                            label = 1
                            throwOnFailure(result)
                            this@createCoroutineUnintercepted.invoke(receiver, this)
                        }
                        1 -> {
                            // Label 2 sends any later resume to the else branch, which throws.
                            label = 2
                            throwOnFailure(result)
                            result
                        }
                        else -> throw IllegalStateException("This coroutine had already completed")
                    }
            }
        else
            object : SuspendLambda(completion as Continuation<Any?>, context) {
                var label = 0

                // Label 0 runs the block once, label 1 hands back its result
                override fun invokeBody(result: Any?): Any? =
                    when (label) {
                        0 -> {
                            label = 1
                            throwOnFailure(result)
                            this@createCoroutineUnintercepted.invoke(receiver, this)
                        }
                        1 -> {
                            label = 2
                            throwOnFailure(result)
                            result
                        }
                        else -> throw IllegalStateException("This coroutine had already completed")
                    }
            }
    }

fun <T> Continuation<T>.intercepted(): Continuation<T> {
    // Only SuspendLambda instances are intercepted; any other continuation is returned unchanged.
    val impl = this as? SuspendLambda ?: return this
    // The intercepted continuation is cached on the continuation itself
    var intercepted = impl.interceptedContinuation
    if (intercepted == null) {
        // With no dispatcher in the context the lambda itself is cached, so later calls skip the
        // lookup.
        intercepted = impl.context[ContinuationDispatcher.Key.KEY]?.interceptContinuation(impl) ?: impl
        impl.interceptedContinuation = intercepted
    }
    return intercepted as Continuation<T>
}

fun <R, T> ((R, Continuation<T>) -> Any?).startCoroutineUninterceptedOrReturnNonGenerator(
    receiver: R,
    completion: Continuation<T>
): Any? {
    val context = completion.context
    // Uses the same EmptyCoroutineContext split to choose the completion wrapper; the function's
    // return value is passed straight back to the caller.
    val wrapper: BaseContinuationImpl = if (context === EmptyCoroutineContext)
        RestrictedSuspendCompletion(completion, context)
    else
        SuspendCompletion(completion)
    return invoke(receiver, wrapper)
}
