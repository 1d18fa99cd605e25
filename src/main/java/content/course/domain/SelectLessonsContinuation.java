package content.course.domain;

import java.util.LinkedHashMap;

/**
 * Keeps resultMap and both inputs between suspensions of
 * NearbyLessonSelectionPolicy.selectLessons.
 */
@Cc.f_2(c = "ir.caldenix.content.course.domain.NearbyLessonSelectionPolicy", f = "NearbyLessonSelectionPolicy.kt", l = {26, 33, 48}, m = "selectLessons")
public final class SelectLessonsContinuation extends Cc.d_2 {
    public LinkedHashMap resultMap;
    public int continuationLabel;
    public final NearbyLessonSelectionPolicy policy;
    public Object resultValue;
    public NearbyLessonSelectionPolicy policyRef;
    public Object lessonsInput;
    public Object nearbyInput;

    public SelectLessonsContinuation(NearbyLessonSelectionPolicy nearbyLessonSelectionPolicy, Cc.d_2 continuation) {
        super(continuation);
        policy = nearbyLessonSelectionPolicy;
    }

    @Override
    public final Object l(Object result) {
        this.resultValue = result;
        this.continuationLabel |= Integer.MIN_VALUE;
        return policy.selectLessons(null, this);
    }
}
