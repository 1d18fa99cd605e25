/*
 * Reads a lesson row by id through the database's bookmarkDao and maps it field by field into a
 * Lesson, or returns null when the id has no row. It is a two-argument suspend lambda bound to a
 * ContentRepositoryImpl and a lesson id; invoke makes a fresh instance with create and runs the
 * body, which completes without suspending.
 */
package content.course.data;

import app.course.Lesson;
import app.course.LessonType;
import app.db.model.DbLesson;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(
    c = "ir.caldenix.content.course.data.ContentRepositoryImpl$getLessonById$2",
    f = "ContentRepositoryImpl.kt",
    l = {},
    m = "invokeSuspend"
)
public final class GetLessonByIdLambda extends SuspendLambda implements Function2 {
   public final String $lessonId;
   public final ContentRepositoryImpl this$0;

   public GetLessonByIdLambda(ContentRepositoryImpl repository, String lessonId, Continuation<? super GetLessonByIdLambda> completion) {
      super(2, (Continuation) completion);
      this.this$0 = repository;
      this.$lessonId = lessonId;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      // The copy keeps the bound lesson id and ignores the value argument.
      return new GetLessonByIdLambda(this.this$0, this.$lessonId, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      CoroutineScope coroutineScope = (CoroutineScope) scope;
      return ((GetLessonByIdLambda) this.create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure($result);
      DbLesson lesson = this.this$0.database.bookmarkDao().getLessonById(this.$lessonId);
      Lesson mapped;
      if (lesson != null) {
         boolean isFree = lesson.isFree;
         int listOrder = lesson.listOrder;
         String id = lesson.id;
         String levelId = lesson.levelId;
         LessonType type = lesson.type;
         String titleSl = lesson.titleSl;
         String titleTl = lesson.titleTl;
         int number = lesson.number;
         // Argument order is id, levelId, type, titleSl, titleTl, number, isFree, listOrder;
         // isFree and listOrder are read first above but passed last.
         mapped = new Lesson(id, levelId, type, titleSl, titleTl, number, isFree, listOrder);
      } else {
         // A missing row gives null rather than an exception, so callers have to check for it.
         mapped = null;
      }

      return mapped;
   }
}
