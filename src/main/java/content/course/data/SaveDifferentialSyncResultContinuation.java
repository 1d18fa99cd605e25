/*
 * Keeps the state of ContentRepositoryImpl's saveDifferentialSyncResult across a suspension, with
 * fields typed for the CourseSyncData and CourseSyncState in flight. On resumption invokeSuspend
 * stores the result, sets the sign bit of label and re-enters that method through
 * access$saveDifferentialSyncResult with itself as the continuation.
 */
package content.course.data;

import app.api.CourseSyncData;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(
    c = "ir.caldenix.content.course.data.ContentRepositoryImpl",
    f = "ContentRepositoryImpl.kt",
    l = {916, 424},
    m = "saveDifferentialSyncResult"
)
public final class SaveDifferentialSyncResultContinuation extends ContinuationImpl {
   public Object L$0;
   public Object L$1;
   public CourseSyncData L$2;
   public CourseSyncState L$3;
   public se.d_2 L$4;
   public Object result;
   public int label;
   public final ContentRepositoryImpl this$0;

   public SaveDifferentialSyncResultContinuation(ContentRepositoryImpl _this, ContinuationImpl completion) {
      super(completion);
      this.this$0 = _this;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return ContentRepositoryImpl.access$saveDifferentialSyncResult(this.this$0, null, null, this);
   }
}
