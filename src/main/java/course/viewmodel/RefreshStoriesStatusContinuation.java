/*
 * Holds the suspend state of LessonViewModel.refreshStoriesStatus, including the lessons list and
 * a stories ArrayList, and re-enters that function when resumed.
 */
package course.viewmodel;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "ir.caldenix.content.course.ui.viewmodel.LessonViewModel", f = "LessonViewModel.kt", l = {224, 225}, m = "refreshStoriesStatus")
public final class RefreshStoriesStatusContinuation extends SuspendLambda {
    public Object result2;
    public Object result;
    public int page;
    public List lessons;
    public ArrayList stories;

    public final LessonViewModel viewModel;

    public RefreshStoriesStatusContinuation(LessonViewModel lessonViewModel, SuspendLambda knal) {
        super(knal);
        this.viewModel = lessonViewModel;
    }

    @Override
    public final Object invokeSuspend(Object result2) {
        // The resume value is stored in result, not result2, and the function's three other
        // arguments are passed as null.
        this.result = result2;
        this.page |= 0x80000000;
        return viewModel.refreshStoriesStatus(null, null, null, this);
    }
}
