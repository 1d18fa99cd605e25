/*
 * Loads the stories of a lesson through the database's progressDao and converts each row with
 * RpcUtils.mapToEntity, returning them as a list. It is a two-argument suspend lambda bound to a
 * ContentRepositoryImpl and a lesson id; invoke builds a fresh instance with create and runs it,
 * and nothing in the body suspends.
 */
package content.course.data;

import app.db.model.DbStory;
import app.rpc.RpcUtils;
import java.util.ArrayList;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(
    c = "ir.caldenix.content.course.data.ContentRepositoryImpl$getStoriesByLessonId$2",
    f = "ContentRepositoryImpl.kt",
    l = {},
    m = "invokeSuspend"
)
public final class GetStoriesByLessonIdLambda extends SuspendLambda implements Function2 {
   public final String $lessonId;
   public final ContentRepositoryImpl this$0;

   public GetStoriesByLessonIdLambda(ContentRepositoryImpl repository, String lessonId, Continuation<? super GetStoriesByLessonIdLambda> completion) {
      super(2, (Continuation) completion);
      this.this$0 = repository;
      this.$lessonId = lessonId;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      // create drops the scope value and binds the copy to the same lesson id.
      return new GetStoriesByLessonIdLambda(this.this$0, this.$lessonId, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      CoroutineScope coroutineScope = (CoroutineScope) scope;
      return ((GetStoriesByLessonIdLambda) this.create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure($result);
      Iterable<DbStory> dbStories = (Iterable) this.this$0.database.progressDao().getStoriesByLessonId(this.$lessonId);
      // Pre-sized from the row count when the result is a Collection, otherwise for 10 entries.
      ArrayList stories = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dbStories, 10));

      // One entity per row, kept in the DAO's order; with no rows the list is empty rather than
      // null.
      for (DbStory dbStory : dbStories) {
         stories.add(RpcUtils.mapToEntity(dbStory));
      }

      return stories;
   }
}
