/*
 * Coroutine body that takes a scope and a continuation and, when run, passes the resources
 * directory of its LessonResources to a single call and returns that call's result without
 * suspending.
 */
package app.download;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

@DebugMetadata(m = "invokeSuspend", c = "ir.caldenix.content.res.LessonResources$deleteResources$2", f = "LessonResources.kt", l = {})
public final class DeleteResourcesSuspendLambda extends SuspendLambda implements Function2 {
    public final LessonResources lessonResources;

    public DeleteResourcesSuspendLambda(LessonResources lessonResources, Continuation<? super DeleteResourcesSuspendLambda> continuation) {
        super(2, (Continuation) continuation);
        this.lessonResources = lessonResources;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each invocation gets a fresh instance bound to the same LessonResources, so one run's
        // coroutine state is not shared with another's.
        return new DeleteResourcesSuspendLambda(this.lessonResources, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The scope argument is only cast, and the body is started with Unit as its resume value.
        return ((DeleteResourcesSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the value it was resumed with holds a failure; otherwise that value is not
        // used.
        ResultKt.throwOnFailure(obj);
        return Hc.g_2.c(this.lessonResources.resourcesDir);
    }
}
