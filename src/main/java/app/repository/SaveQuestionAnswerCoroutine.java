/*
 * Coroutine body that submits one answer to a placement test question through the repository's web
 * service. It returns the AuthResult's data on success and otherwise throws its error. create
 * copies the repository, testId, questionId and answer onto a new continuation, and invoke runs
 * that copy directly. The body does not suspend.
 */
package app.repository;

import ir.caldenix.data.CaldeNixApi;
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

@DebugMetadata(c = "ir.caldenix.placementtest.data.PlacementTestRepositoryImpl$saveQuestionAnswer$2", f = "PlacementTestRepositoryImpl.kt", l = {}, m = "invokeSuspend")
public final class SaveQuestionAnswerCoroutine extends SuspendLambda implements Function2 {
    // The answer text is sent as given, with no check or trimming here.
    public final String answer;
    public final DefaultRepository repository;
    public final String questionId;
    public final String testId;

    public SaveQuestionAnswerCoroutine(DefaultRepository repository, String str, String str2, String str3, Continuation<? super SaveQuestionAnswerCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.repository = repository;
        this.testId = str;
        this.questionId = str2;
        this.answer = str3;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SaveQuestionAnswerCoroutine(this.repository, this.testId, this.questionId, this.answer, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SaveQuestionAnswerCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed Result handed in on start is rethrown here, before the answer is built or sent.
        // invoke passes Unit.INSTANCE, which goes on through.
        ResultKt.throwOnFailure(obj);
        WebService webService = this.repository.webService;
        String str = this.questionId;
        String str2 = this.answer;
        webService.getClass();
        // questionId and answer go into the PlacementAnswerParam body, while testId is passed
        // separately to postPlacementQuestion.
        CaldeNixApi.PlacementAnswerParam placementAnswerParam = new CaldeNixApi.PlacementAnswerParam(str, str2);
        AuthResult execute = webService.execute(webService.api.postPlacementQuestion(this.testId, placementAnswerParam));
        if (execute.success) {
            // On success the response data is returned unchanged as the coroutine's result.
            return execute.data;
        }
        throw rethrow(execute.error);
    }

    // Throws a checked Throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast lets any throwable, checked or not, leave unchanged. A null error would
        // instead raise a NullPointerException.
        throw (T) thrown;
    }
}
