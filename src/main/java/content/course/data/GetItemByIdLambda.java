package content.course.data;

import app.db.model.DbItem;
import app.db.model.DbItemMapper;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(
    c = "ir.caldenix.content.course.data.ContentRepositoryImpl$getItemById$2",
    f = "ContentRepositoryImpl.kt",
    l = {},
    m = "invokeSuspend"
)
public final class GetItemByIdLambda extends SuspendLambda implements Function2 {
   public final String $id;
   public final ContentRepositoryImpl this$0;

   public GetItemByIdLambda(ContentRepositoryImpl repository, String id, Continuation<? super GetItemByIdLambda> completion) {
      super(2, (Continuation) completion);
      this.this$0 = repository;
      this.$id = id;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      // create ignores its value argument and reuses the bound id.
      return new GetItemByIdLambda(this.this$0, this.$id, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      CoroutineScope coroutineScope = (CoroutineScope) scope;
      return ((GetItemByIdLambda) this.create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(result);
      DbItem item = this.this$0.database.quizDao().getItemById(this.$id);
      return item != null ? DbItemMapper.toDomainItem(item) : null;
   }
}
