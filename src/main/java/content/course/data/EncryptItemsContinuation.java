/*
 * Holds the suspended state of ContentRepositoryImpl's encryptItems, keeping values in its fields
 * across a suspension. invokeSuspend feeds the resumed result back into that method through
 * access$encryptItems and passes itself as the continuation.
 */
package content.course.data;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(
    c = "ir.caldenix.content.course.data.ContentRepositoryImpl",
    f = "ContentRepositoryImpl.kt",
    l = {916, 845},
    m = "encryptItems"
)
public final class EncryptItemsContinuation extends ContinuationImpl {
   public Object L$0;
   public se.d_2 L$1;
   public Object result;
   public int label;
   public final ContentRepositoryImpl this$0;

   public EncryptItemsContinuation(ContentRepositoryImpl _this, ContinuationImpl completion) {
      super(completion);
      this.this$0 = _this;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The OR sets only the sign bit and leaves the lower bits of label as they were.
      this.label |= Integer.MIN_VALUE;
      return ContentRepositoryImpl.access$encryptItems(this.this$0, this);
   }
}
