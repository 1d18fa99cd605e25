/*
 * Looks up one course by id through the lesson DAO of the repository's database and maps the row
 * to a Course, or yields null when no row matches. It is a two-argument suspend lambda bound to a
 * ContentRepositoryImpl and a course id; invoke builds a fresh instance via create and runs its
 * body at once, and the body never suspends.
 */
package content.course.data;

import app.course.Course;
import app.db.model.DbCourse;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(
    c = "ir.caldenix.content.course.data.ContentRepositoryImpl$getCourseById$2",
    f = "ContentRepositoryImpl.kt",
    l = {},
    m = "invokeSuspend"
)
public final class GetCourseByIdLambda extends SuspendLambda implements Function2 {
   public final String $courseId;
   public final ContentRepositoryImpl this$0;

   public GetCourseByIdLambda(ContentRepositoryImpl repository, String courseId, Continuation<? super GetCourseByIdLambda> completion) {
      super(2, (Continuation) completion);
      this.this$0 = repository;
      this.$courseId = courseId;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      // Copies carry the same repository and id; the value argument is not kept.
      return new GetCourseByIdLambda(this.this$0, this.$courseId, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      CoroutineScope coroutineScope = (CoroutineScope) scope;
      return ((GetCourseByIdLambda) this.create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure($result);
      DbCourse course = this.this$0.database.lessonDao().getCourseById(this.$courseId);
      Course mapped;
      if (course != null) {
         String dataStructure = course.dataStructure;
         String id = course.id;
         String dataset = course.dataset;
         // Course takes id, dataset and dataStructure in that order, which differs from the order
         // the fields are read above.
         mapped = new Course(id, dataset, dataStructure);
      } else {
         mapped = null;
      }

      return mapped;
   }
}
