/*
 * Holds the locals of downloadResources, including the original entity list and the start time,
 * while it is suspended, and resumes it by calling it again with this frame.
 */
package app.download;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import java.util.List;

// Suspension frame of LessonResources.downloadResources.
@DebugMetadata(c = "ir.caldenix.content.res.LessonResources", f = "LessonResources.kt", l = {719, 474}, m = "downloadResources")
public final class DownloadResourcesContinuation extends ContinuationImpl {
    public se.f_2 lock;
    public Object item;
    public Object result;
    public int label;
    public final LessonResources lessonResources;
    public List originalEntities;
    public long startTime;

    public DownloadResourcesContinuation(LessonResources lessonResources, ContinuationImpl continuation) {
        super(continuation);
        this.lessonResources = lessonResources;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Unlike the single-resource frame, the value returned here, suspended or not, is passed
        // back as is without being wrapped in Result.
        return LessonResources.downloadResources(this.lessonResources, null, this);
    }
}
