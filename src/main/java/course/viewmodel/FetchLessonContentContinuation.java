/*
 * Keeps the saved locals of LessonViewModel.fetchLessonContent between suspension points, such as
 * the lesson, a collection and the fetched content. It then re-enters that function when resumed,
 * with page serving as the resume label.
 */
package course.viewmodel;

import java.util.Collection;

import app.course.Lesson;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "ir.caldenix.content.course.ui.viewmodel.LessonViewModel", f = "LessonViewModel.kt", l = {95, 96, 101, 104, 105, 110}, m = "fetchLessonContent")
public final class FetchLessonContentContinuation extends ContinuationImpl {
    public Object result;
    public Object result2;
    public int page;
    public Lesson lesson;
    public Collection collection;
    public Object content;

    public final LessonViewModel viewModel2;
    public LessonViewModel viewModel;

    public FetchLessonContentContinuation(LessonViewModel lessonViewModel, SuspendLambda knal) {
        super(knal);
        this.viewModel2 = lessonViewModel;
    }

    @Override
    public final Object invokeSuspend(Object result2) {
        this.result2 = result2;
        // Setting the top bit of page marks the call as a resumption, so the function can reuse
        // this object instead of starting fresh; the resume value is kept in result2.
        this.page |= 0x80000000;
        return LessonViewModel.fetchLessonContent(this.viewModel2, null, this);
    }
}
