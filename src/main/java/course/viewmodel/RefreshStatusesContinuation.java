/*
 * Holds the suspend state of LessonViewModel.refreshStatuses, including a LessonStatus and the
 * resume label in page, and calls the function again when resumed.
 */
package course.viewmodel;

import kotlin.coroutines.Continuation;
import course.LessonStatus;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "ir.caldenix.content.course.ui.viewmodel.LessonViewModel", f = "LessonViewModel.kt", l = {192, 193}, m = "refreshStatuses")
public final class RefreshStatusesContinuation extends SuspendLambda {
    public Object result;
    public int page;

    public final LessonViewModel viewModel2;
    public LessonViewModel viewModel;
    public Object result2;
    public LessonStatus lessonStatus;

    public RefreshStatusesContinuation(LessonViewModel lessonViewModel, Continuation<? super RefreshStatusesContinuation> knal) {
        super((Continuation) knal);
        this.viewModel2 = lessonViewModel;
    }

    @Override
    public final Object invokeSuspend(Object result2) {
        // The resume value goes into result2 rather than result, and the top bit set on page marks
        // the call as a resumption.
        this.result2 = result2;
        this.page |= 0x80000000;
        return LessonViewModel.refreshStatuses(this.viewModel2, this);
    }
}
