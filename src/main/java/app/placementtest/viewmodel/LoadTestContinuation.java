/*
 * Holds the suspended state of a Kotlin coroutine whose resumption calls
 * TestViewModel.emitNextTest with the view model and this object. It keeps the last result and a
 * resume label, along with fields for a loading resource, a second view model reference and a
 * payload.
 */
package app.placementtest.viewmodel;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import util.result.Resource2;

@DebugMetadata(
    f = "TestViewModel.kt",
    l = {42, 46, 47, 49, 52},
    m = "loadTestInternal",
    c = "ir.caldenix.placementtest.ui.viewmodel.TestViewModel"
)
public final class LoadTestContinuation extends SuspendLambda {
    public Object result;
    public int label;
    public Resource2.Loading test;
    public final TestViewModel viewModel;
    public TestViewModel model;
    public Object payload;

    public LoadTestContinuation(TestViewModel viewModel, SuspendLambda $completion) {
        super($completion);
        this.viewModel = viewModel;
    }

    @Override public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Sets the sign bit and keeps the low label bits, so label 2 becomes Integer.MIN_VALUE +
        // 2.
        this.label |= Integer.MIN_VALUE;
        return TestViewModel.emitNextTest(this.viewModel, this);
    }
}
