/*
 * Coroutine body that fetches the list of placement tests through the repository's web service. It
 * returns the AuthResult's data on success and otherwise throws its error. create binds the
 * captured repository to a new continuation, and invoke runs that instance's invokeSuspend
 * directly. The body contains no suspension point.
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

@DebugMetadata(c = "ir.caldenix.placementtest.data.PlacementTestRepositoryImpl$getTestHistory$2", f = "PlacementTestRepositoryImpl.kt", l = {}, m = "invokeSuspend")
public final class GetTestHistoryCoroutine extends SuspendLambda implements Function2 {
    public final DefaultRepository repository;

    public GetTestHistoryCoroutine(DefaultRepository defaultRepository, Continuation<? super GetTestHistoryCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.repository = defaultRepository;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new GetTestHistoryCoroutine(this.repository, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((GetTestHistoryCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A Result carrying a failure is rethrown before the request. invoke passes Unit.INSTANCE,
        // so a normal start continues.
        ResultKt.throwOnFailure(obj);
        WebService webService = this.repository.webService;
        AuthResult execute = webService.execute(webService.api.getPlacementTests());
        if (execute.success) {
            // The history data is returned unchanged, whatever the service produced.
            return execute.data;
        }
        throw rethrow(execute.error);
    }

    // Throws a checked Throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast lets a checked throwable escape undeclared. The RuntimeException return
        // type lets the caller write throw rethrow(...) so the method ends there.
        throw (T) thrown;
    }
}
