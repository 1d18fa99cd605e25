/*
 * Holds the suspend state of CourseViewModel.loadLessonsInternal, with page as the resume label.
 */
package course.viewmodel;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "ir.caldenix.content.course.ui.viewmodel.CourseViewModel", f = "CourseViewModel.kt", l = {249, 250}, m = "loadLessonsInternal")
public final class LoadLessonsInternalContinuation extends SuspendLambda {
    public Object result;
    public CourseViewModel viewModel;
    public int page;

    public final CourseViewModel viewModel2;

    public LoadLessonsInternalContinuation(CourseViewModel courseViewModel, SuspendLambda knal) {
        super(knal);
        this.viewModel2 = courseViewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit of page tells loadLessonsInternal that it is being resumed with this object;
        // viewModel2 is passed as the receiver and the second argument as null.
        this.page |= 0x80000000;
        return CourseViewModel.loadLessonsInternal(viewModel2, null, this);
    }
}
