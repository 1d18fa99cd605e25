/*
 * Holds the suspended state of ContentRepositoryImpl's saveFreshSyncResult, with fields typed for
 * the CourseSyncData and CourseSyncState in flight. On resumption it stores the result, sets the
 * sign bit of label and re-enters that method through access$saveFreshSyncResult.
 */
package content.course.data;

import app.api.CourseSyncData;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(
    c = "ir.caldenix.content.course.data.ContentRepositoryImpl",
    f = "ContentRepositoryImpl.kt",
    l = {916, 520},
    m = "saveFreshSyncResult"
)
public final class FreshSyncResultContinuation extends ContinuationImpl {
   public Object L$0;
   public Object L$1;
   public CourseSyncData L$2;
   public CourseSyncState L$3;
   public se.d_2 L$4;
   public Object result;
   public int label;
   public final ContentRepositoryImpl this$0;

   public FreshSyncResultContinuation(ContentRepositoryImpl _this, ContinuationImpl completion) {
      super(completion);
      this.this$0 = _this;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      // Both leading arguments are null here; the saved values travel in this object's fields.
      return ContentRepositoryImpl.access$saveFreshSyncResult(this.this$0, null, null, this);
   }
}
