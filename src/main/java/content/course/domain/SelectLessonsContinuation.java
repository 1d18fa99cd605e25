/*
 * Holds the suspended state of NearbyLessonSelectionPolicy.selectLessons between its suspension
 * points: the saved inputs, a partly built result map, a policy reference and the resume label.
 * When the coroutine resumes, invokeSuspend records the incoming result and calls back into
 * selectLessons with this same object.
 */
package content.course.domain;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import java.util.LinkedHashMap;

@DebugMetadata(c = "ir.caldenix.content.course.domain.NearbyLessonSelectionPolicy", f = "NearbyLessonSelectionPolicy.kt", l = {26, 33, 48}, m = "selectLessons")
public final class SelectLessonsContinuation extends ContinuationImpl {
    public LinkedHashMap resultMap;
    public int continuationLabel;
    public final NearbyLessonSelectionPolicy policy;
    public Object resultValue;
    public NearbyLessonSelectionPolicy policyRef;
    public Object lessonsInput;
    public Object nearbyInput;

    public SelectLessonsContinuation(NearbyLessonSelectionPolicy nearbyLessonSelectionPolicy, ContinuationImpl continuation) {
        super(continuation);
        policy = nearbyLessonSelectionPolicy;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.resultValue = result;
        // Setting the sign bit marks the label so that selectLessons can tell it is being resumed
        // with this continuation rather than called fresh.
        this.continuationLabel |= Integer.MIN_VALUE;
        return policy.selectLessons(null, this);
    }
}
