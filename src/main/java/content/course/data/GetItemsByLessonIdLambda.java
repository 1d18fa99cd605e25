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
    c = "ir.caldenix.content.course.data.ContentRepositoryImpl$getItemsByLessonId$2",
    f = "ContentRepositoryImpl.kt",
    l = {},
    m = "invokeSuspend"
)
public final class GetItemsByLessonIdLambda extends SuspendLambda implements Function2 {
   public final String $id;
   public final ContentRepositoryImpl this$0;

   public GetItemsByLessonIdLambda(ContentRepositoryImpl repository, String id, Continuation<? super GetItemsByLessonIdLambda> completion) {
      super(2, (Continuation) completion);
      this.this$0 = repository;
      this.$id = id;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new GetItemsByLessonIdLambda(this.this$0, this.$id, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      CoroutineScope coroutineScope = (CoroutineScope) scope;
      return ((GetItemsByLessonIdLambda) this.create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure($result);
      Iterable<DbItem> dbItems = (Iterable) this.this$0.database.quizDao().getItemsByStory(this.$id);
      // collectionSizeOrDefault uses the result's size when it is a Collection and 10 otherwise,
      // so the list is sized up front.
      ArrayList items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dbItems, 10));

      // Rows keep the DAO's order; an empty result yields an empty list, never null.
      for (DbItem dbItem : dbItems) {
         items.add(DbItemMapper.toDomainItem(dbItem));
      }

      return items;
   }
}
