/*
 * Coroutine body that asks the repository's web service for the next placement question of one
 * test in one category. create copies the repository, testId and mode onto a new continuation, and
 * invoke runs the copy straight away. The body does not suspend. It returns the AuthResult's data
 * when success is true and otherwise throws the stored error.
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

import app.model.quiz.Story;

import app.task2.AuthResult;

@DebugMetadata(c = "ir.caldenix.placementtest.data.PlacementTestRepositoryImpl$getTestNextQuestion$2", f = "PlacementTestRepositoryImpl.kt", l = {}, m = "invokeSuspend")
public final class GetTestNextQuestionCoroutine extends SuspendLambda implements Function2 {
    public final DefaultRepository repository;
    // The category is passed with testId to getPlacementQuestion and is fixed per instance.
    public final Story.StoryCategory mode;
    public final String testId;

    public GetTestNextQuestionCoroutine(DefaultRepository repository, String str, Story.StoryCategory storyCategory, Continuation<? super GetTestNextQuestionCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.repository = repository;
        this.testId = str;
        this.mode = storyCategory;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new GetTestNextQuestionCoroutine(this.repository, this.testId, this.mode, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((GetTestNextQuestionCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed Result handed in on start is rethrown before any request is made. The
        // Unit.INSTANCE from invoke passes through.
        ResultKt.throwOnFailure(obj);
        WebService webService = this.repository.webService;
        AuthResult execute = webService.execute(webService.api.getPlacementQuestion(this.testId, this.mode));
        if (execute.success) {
            // The question data is returned as delivered, without checks here.
            return execute.data;
        }
        throw rethrow(execute.error);
    }

    // Throws a checked Throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked because of erasure, so the original throwable propagates as is. A
        // null error would surface as a NullPointerException.
        throw (T) thrown;
    }
}
