/*
 * Holds the suspended state of a Kotlin coroutine whose resumption calls the view model's
 * refreshStoryFlows with this object. Across suspensions it keeps the last result, a resume label
 * and an iterator field.
 */
package app.placementtest.viewmodel;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.util.Iterator;

@DebugMetadata(
    f = "TestViewModel.kt",
    l = {115},
    m = "invalidateQuestions",
    c = "ir.caldenix.placementtest.ui.viewmodel.TestViewModel"
)
public final class InvalidateQuestionsContinuation extends SuspendLambda {
    public Iterator iterator;
    public Object result;
    public int label;

    public final TestViewModel viewModel;

    public InvalidateQuestionsContinuation(TestViewModel viewModel, SuspendLambda $completion) {
        super($completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Sets the sign bit of label and keeps its low bits, so label 1 becomes Integer.MIN_VALUE
        // + 1.
        this.label |= Integer.MIN_VALUE;
        return this.viewModel.refreshStoryFlows(this);
    }
}
