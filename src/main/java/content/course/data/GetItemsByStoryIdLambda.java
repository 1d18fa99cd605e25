package content.course.data;

import app.db.model.DbItem;
import app.db.model.DbItemMapper;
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
    c = "ir.caldenix.content.course.data.ContentRepositoryImpl$getItemsByStoryId$2",
    f = "ContentRepositoryImpl.kt",
    l = {},
    m = "invokeSuspend"
)
public final class GetItemsByStoryIdLambda extends SuspendLambda implements Function2 {
   public final String $id;
   public final ContentRepositoryImpl this$0;

   public GetItemsByStoryIdLambda(ContentRepositoryImpl repository, String id, Continuation<? super GetItemsByStoryIdLambda> completion) {
      super(2, (Continuation) completion);
      this.this$0 = repository;
      this.$id = id;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new GetItemsByStoryIdLambda(this.this$0, this.$id, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      CoroutineScope coroutineScope = (CoroutineScope) scope;
      return ((GetItemsByStoryIdLambda) this.create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure($result);
      Iterable<DbItem> dbItems = (Iterable) this.this$0.database.quizDao().getItemsByLesson(this.$id);
      // Pre-sized to the row count when the DAO returns a Collection, or to 10 when it returns
      // some other Iterable.
      ArrayList items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dbItems, 10));

      // One domain item is added per row, in row order; no rows gives an empty list.
      for (DbItem dbItem : dbItems) {
         items.add(DbItemMapper.toDomainItem(dbItem));
      }

      return items;
   }
}
