/*
 * Holds the suspend state of CourseViewModel.syncInternal and resumes it with this object.
 */
package course.viewmodel;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "ir.caldenix.content.course.ui.viewmodel.CourseViewModel", f = "CourseViewModel.kt", l = {220}, m = "syncInternal")
public final class SyncInternalContinuation extends SuspendLambda {
    public Object result;
    public int page;
    public CourseViewModel viewModel;

    public final CourseViewModel viewModel2;

    public SyncInternalContinuation(CourseViewModel courseViewModel, SuspendLambda knal) {
        super(knal);
        this.viewModel2 = courseViewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the top bit of page marks a resumption, letting syncInternal continue from its
        // saved label instead of starting over.
        this.page |= 0x80000000;
        return CourseViewModel.syncInternal(viewModel2, this);
    }
}
