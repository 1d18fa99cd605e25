/*
 * Holds the suspend state of CourseViewModel.refreshLessonStatuses and resumes it, keeping the
 * resume label in page and the view model in viewModel2.
 */
package course.viewmodel;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "ir.caldenix.content.course.ui.viewmodel.CourseViewModel", f = "CourseViewModel.kt", l = 259, m = "refreshLessonStatuses")
public final class RefreshLessonStatusesContinuation extends SuspendLambda {
    public Object result;
    public int page;
    public CourseViewModel viewModel;

    public final CourseViewModel viewModel2;

    public RefreshLessonStatusesContinuation(CourseViewModel courseViewModel, Continuation<? super RefreshLessonStatusesContinuation> knal) {
        super((Continuation) knal);
        this.viewModel2 = courseViewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the top bit of page flags a resumption so the function continues from the saved
        // label with this object instead of starting over.
        this.page |= 0x80000000;
        return CourseViewModel.refreshLessonStatuses(viewModel2, this);
    }
}
