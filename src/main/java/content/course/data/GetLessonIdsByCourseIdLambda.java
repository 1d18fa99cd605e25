/*
 * Fetches the lesson ids belonging to a course from the database's bookmarkDao and passes the
 * DAO's result through xc.z_2.j0 before returning it. It runs as a two-argument suspend lambda
 * bound to a ContentRepositoryImpl and a course id, with invoke building a fresh copy through
 * create and running it right away.
 */
package content.course.data;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(
    c = "ir.caldenix.content.course.data.ContentRepositoryImpl$getLessonIdsByCourseId$2",
    f = "ContentRepositoryImpl.kt",
    l = {},
    m = "invokeSuspend"
)
public final class GetLessonIdsByCourseIdLambda extends SuspendLambda implements Function2 {
   public final String $courseId;
   public final ContentRepositoryImpl this$0;

   public GetLessonIdsByCourseIdLambda(ContentRepositoryImpl repository, String courseId, Continuation<? super GetLessonIdsByCourseIdLambda> completion) {
      super(2, (Continuation) completion);
      this.this$0 = repository;
      this.$courseId = courseId;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      // Each copy reuses the bound course id; the value argument is dropped.
      return new GetLessonIdsByCourseIdLambda(this.this$0, this.$courseId, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      CoroutineScope coroutineScope = (CoroutineScope) scope;
      return ((GetLessonIdsByCourseIdLambda) this.create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure($result);
      // The DAO result is treated as an Iterable for the call, and whatever xc.z_2.j0 returns goes
      // back unchanged.
      return xc.z_2.j0((Iterable) this.this$0.database.bookmarkDao().getLessonIdsByCourseId(this.$courseId));
   }
}
