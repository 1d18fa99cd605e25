/*
 * Returns when the current course was last synced: the course is looked up through lessonDao by
 * the session's id, and its syncAt is returned if present. It is a two-argument suspend lambda
 * bound only to a ContentRepositoryImpl; invoke runs a fresh copy from create, and the body never
 * suspends.
 */
package content.course.data;

import app.db.model.DbCourse;
import app.image.loader.DateUtils2;
import java.util.Date;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(
    c = "ir.caldenix.content.course.data.ContentRepositoryImpl$getSyncTime$2",
    f = "ContentRepositoryImpl.kt",
    l = {},
    m = "invokeSuspend"
)
public final class GetSyncTimeLambda extends SuspendLambda implements Function2 {
   public final ContentRepositoryImpl this$0;

   public GetSyncTimeLambda(ContentRepositoryImpl repository, Continuation<? super GetSyncTimeLambda> completion) {
      super(2, (Continuation) completion);
      this.this$0 = repository;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new GetSyncTimeLambda(this.this$0, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      CoroutineScope coroutineScope = (CoroutineScope) scope;
      return ((GetSyncTimeLambda) this.create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure($result);
      // The course id comes from the repository's session, so the answer follows whichever course
      // that session holds at call time.
      DbCourse course = this.this$0.database.lessonDao().getCourseById(this.this$0.session.getId());
      Date syncTime;
      if (course != null && course.syncAt != null) {
         syncTime = course.syncAt;
      } else {
         // DateUtils2.baseDate() covers both a missing course row and a row whose syncAt is null,
         // so both cases share one fallback value.
         syncTime = DateUtils2.baseDate();
      }

      return syncTime;
   }
}
