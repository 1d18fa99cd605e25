/*
 * Keeps the state of CourseViewModel.getLessonsWithStatus across its suspensions: the lessons
 * list, a receiver and the resume label in page. When resumed it stores the incoming value in
 * result, sets the top bit of page and calls the function again with a null first argument.
 */
package course.viewmodel;

import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "ir.caldenix.content.course.ui.viewmodel.CourseViewModel", f = "CourseViewModel.kt", l = {271, 272}, m = "getLessonsWithStatus")
public final class LessonsWithStatusContinuation extends ContinuationImpl {
    public Object result;
    public int page;
    public List lessons;
    public Object receiver;

    public final CourseViewModel viewModel;

    public LessonsWithStatusContinuation(CourseViewModel courseViewModel, SuspendLambda knal) {
        super(knal);
        this.viewModel = courseViewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.page |= 0x80000000;
        return viewModel.getLessonsWithStatus(null, this);
    }
}
