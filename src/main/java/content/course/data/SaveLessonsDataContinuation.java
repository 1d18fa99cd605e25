/*
 * Keeps the state of ContentRepositoryImpl's saveLessonsData across a suspension, including a
 * List, a CourseSyncState and a boolean in Z$0. On resumption it records the result, sets the sign
 * bit of label and calls saveLessonsData directly with itself as the continuation.
 */
package content.course.data;

import java.util.List;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(
    c = "ir.caldenix.content.course.data.ContentRepositoryImpl",
    f = "ContentRepositoryImpl.kt",
    l = {916, 790},
    m = "saveLessonsData"
)
public final class SaveLessonsDataContinuation extends ContinuationImpl {
   public Object L$0;
   public Object L$1;
   public List L$2;
   public CourseSyncState L$3;
   public se.d_2 L$4;
   public boolean Z$0;
   public Object result;
   public int label;
   public final ContentRepositoryImpl this$0;

   public SaveLessonsDataContinuation(ContentRepositoryImpl _this, ContinuationImpl completion) {
      super(completion);
      this.this$0 = _this;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      // Both object arguments are null and the flag is false here; the saved values travel in this
      // object's fields.
      return this.this$0.saveLessonsData(null, null, false, this);
   }
}
