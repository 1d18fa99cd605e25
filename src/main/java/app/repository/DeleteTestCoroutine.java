/*
 * Coroutine body that deletes one placement test by the testId given at construction, through the
 * repository's web service. create copies the repository and testId into a new instance bound to
 * the given continuation, and invoke runs that copy's invokeSuspend at once. The body has no
 * suspension point. It returns Unit when the AuthResult reports success and otherwise throws the
 * result's error.
 */
package app.repository;

import ir.caldenix.data.WebService;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.task2.AuthResult;

@DebugMetadata(c = "ir.caldenix.placementtest.data.PlacementTestRepositoryImpl$deleteTest$2", f = "PlacementTestRepositoryImpl.kt", l = {}, m = "invokeSuspend")
public final class DeleteTestCoroutine extends SuspendLambda implements Function2 {
    public final DefaultRepository repository;
    public final String testId;

    public DeleteTestCoroutine(DefaultRepository repository, String str, Continuation<? super DeleteTestCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.repository = repository;
        this.testId = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DeleteTestCoroutine(this.repository, this.testId, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DeleteTestCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed Result handed in on start is rethrown here, before any request is sent. invoke
        // passes Unit.INSTANCE, which goes on through.
        ResultKt.throwOnFailure(obj);
        WebService webService = this.repository.webService;
        // The delete call's response data is not read; only success and error matter here.
        AuthResult execute = webService.execute(webService.api.deletePlacementTest(this.testId));
        if (execute.success) {
            return Unit.INSTANCE;
        }
        Throwable th = execute.error;
        throw rethrow(th);
    }

    // Throws a checked Throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable leaves with its own type, checked or not. The
        // RuntimeException return type only lets callers write throw rethrow(...). A null error
        // would be raised as a NullPointerException instead.
        throw (T) thrown;
    }
}
