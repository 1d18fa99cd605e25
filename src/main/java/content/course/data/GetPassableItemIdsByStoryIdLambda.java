/*
 * Returns the item ids that quizDao().getItemIdsByLesson gives for the bound id, straight from the
 * DAO with no mapping or filtering. It is a two-argument suspend lambda bound to a
 * ContentRepositoryImpl and that id; invoke builds a fresh copy through create and runs its body
 * at once, and the body never suspends.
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
    c = "ir.caldenix.content.course.data.ContentRepositoryImpl$getPassableItemIdsByStoryId$2",
    f = "ContentRepositoryImpl.kt",
    l = {},
    m = "invokeSuspend"
)
public final class GetPassableItemIdsByStoryIdLambda extends SuspendLambda implements Function2 {
   public final String $id;
   public final ContentRepositoryImpl this$0;

   public GetPassableItemIdsByStoryIdLambda(ContentRepositoryImpl repository, String id, Continuation<? super GetPassableItemIdsByStoryIdLambda> completion) {
      super(2, (Continuation) completion);
      this.this$0 = repository;
      this.$id = id;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      // The copy keeps the bound id and repository.
      return new GetPassableItemIdsByStoryIdLambda(this.this$0, this.$id, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      CoroutineScope coroutineScope = (CoroutineScope) scope;
      return ((GetPassableItemIdsByStoryIdLambda) this.create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure($result);
      // The DAO's return value goes back as is, so its type and ordering are whatever the DAO
      // defines.
      return this.this$0.database.quizDao().getItemIdsByLesson(this.$id);
   }
}
