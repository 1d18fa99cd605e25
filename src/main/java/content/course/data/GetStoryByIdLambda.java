/*
 * Fetches one story by id through progressDao and converts it with RpcUtils.mapToEntity, or yields
 * null when the id has no row. It runs as a two-argument suspend lambda bound to a
 * ContentRepositoryImpl and the story id; invoke runs a fresh copy built by create, and the body
 * does not suspend.
 */
package content.course.data;

import app.db.model.DbStory;
import app.rpc.RpcUtils;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(
    c = "ir.caldenix.content.course.data.ContentRepositoryImpl$getStoryById$2",
    f = "ContentRepositoryImpl.kt",
    l = {},
    m = "invokeSuspend"
)
public final class GetStoryByIdLambda extends SuspendLambda implements Function2 {
   public final String $storyId;
   public final ContentRepositoryImpl this$0;

   public GetStoryByIdLambda(ContentRepositoryImpl repository, String storyId, Continuation<? super GetStoryByIdLambda> completion) {
      super(2, (Continuation) completion);
      this.this$0 = repository;
      this.$storyId = storyId;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new GetStoryByIdLambda(this.this$0, this.$storyId, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      CoroutineScope coroutineScope = (CoroutineScope) scope;
      // The scope is cast only to be passed to create, which ignores it.
      return ((GetStoryByIdLambda) this.create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure($result);
      DbStory story = this.this$0.database.progressDao().getStoryById(this.$storyId);
      // Mapping happens only for a found row, so mapToEntity never receives null.
      return story != null ? RpcUtils.mapToEntity(story) : null;
   }
}
