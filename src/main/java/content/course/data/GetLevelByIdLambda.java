/*
 * Reads one level row by id through the database's courseDao and turns it into a Level2, or
 * returns null when no row matches. As a two-argument suspend lambda it is bound to a
 * ContentRepositoryImpl and the level id; invoke runs a new copy from create, and the body
 * finishes without suspending.
 */
package content.course.data;

import app.course.Level2;
import app.db.model.DbLevel;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(
    c = "ir.caldenix.content.course.data.ContentRepositoryImpl$getLevelById$2",
    f = "ContentRepositoryImpl.kt",
    l = {},
    m = "invokeSuspend"
)
public final class GetLevelByIdLambda extends SuspendLambda implements Function2 {
   public final String $id;
   public final ContentRepositoryImpl this$0;

   public GetLevelByIdLambda(ContentRepositoryImpl repository, String id, Continuation<? super GetLevelByIdLambda> completion) {
      super(2, (Continuation) completion);
      this.this$0 = repository;
      this.$id = id;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new GetLevelByIdLambda(this.this$0, this.$id, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      CoroutineScope coroutineScope = (CoroutineScope) scope;
      return ((GetLevelByIdLambda) this.create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure($result);
      // A missing row comes back as null and is passed through as null below.
      DbLevel level = this.this$0.database.courseDao().getLevelById(this.$id);
      Level2 mapped;
      if (level != null) {
         String levelTag = level.levelTag;
         int listOrder = level.listOrder;
         String id = level.id;
         String courseId = level.courseId;
         String titleSl = level.titleSl;
         String titleTl = level.titleTl;
         // Level2 takes id, courseId, titleSl, titleTl, levelTag, listOrder; levelTag and
         // listOrder are read first but passed last.
         mapped = new Level2(id, courseId, titleSl, titleTl, levelTag, listOrder);
      } else {
         mapped = null;
      }

      return mapped;
   }
}
