/*
 * Collects the resources used by a lesson's quiz items: items are loaded with
 * quizDao().getItemsByStory and mapped to domain items, their resource lists are gathered into one
 * list, and repeated ids are dropped. It is a two-argument suspend lambda bound to a
 * ContentRepositoryImpl and the lesson id; invoke runs a fresh copy from create, and the body
 * never suspends.
 */
package content.course.data;

import app.course.Item;
import app.course.Resource;
import app.db.model.DbItem;
import app.db.model.DbItemMapper;
import java.util.ArrayList;
import java.util.HashSet;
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
    c = "ir.caldenix.content.course.data.ContentRepositoryImpl$getResourcesByLessonId$2",
    f = "ContentRepositoryImpl.kt",
    l = {},
    m = "invokeSuspend"
)
public final class GetResourcesByLessonIdLambda extends SuspendLambda implements Function2 {
   public final String $lessonId;
   public final ContentRepositoryImpl this$0;

   public GetResourcesByLessonIdLambda(ContentRepositoryImpl repository, String lessonId, Continuation<? super GetResourcesByLessonIdLambda> completion) {
      super(2, (Continuation) completion);
      this.this$0 = repository;
      this.$lessonId = lessonId;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new GetResourcesByLessonIdLambda(this.this$0, this.$lessonId, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      CoroutineScope coroutineScope = (CoroutineScope) scope;
      return ((GetResourcesByLessonIdLambda) this.create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure($result);
      Iterable<DbItem> dbItems = (Iterable) this.this$0.database.quizDao().getItemsByStory(this.$lessonId);
      // Sized to the row count when the DAO returns a Collection, else to 10.
      ArrayList items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dbItems, 10));

      for (DbItem dbItem : dbItems) {
         items.add(DbItemMapper.toDomainItem(dbItem));
      }

      ArrayList resources = new ArrayList<>();

      for (Item item : (ArrayList<Item>) items) {
         // Each item's resources and the shared accumulator are handed to xc.v_2.o.
         xc.v_2.o((Iterable) item.resources, resources);
      }

      // Keep only the first resource for each id.
      HashSet seenIds = new HashSet<>();
      ArrayList distinctResources = new ArrayList<>();

      // HashSet.add returns false for an id already seen, so resources with ids a, b, a give the
      // result [a, b], in first-seen order.
      for (Object resource : resources) {
         if (seenIds.add(((Resource) resource).getId())) {
            distinctResources.add(resource);
         }
      }

      // With no items for the lesson the result is an empty list.
      return distinctResources;
   }
}
