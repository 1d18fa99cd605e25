/*
 * Keeps the locals of downloadZipFile, such as the entry list, the current entry, the attempt
 * count and the progress, while it is suspended, and resumes it by re-entering it with this frame.
 */
package app.download;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import java.util.List;

// Suspension frame of LessonResources.downloadZipFile.
@DebugMetadata(c = "ir.caldenix.content.res.LessonResources", f = "LessonResources.kt", l = {719, 424, 451}, m = "downloadZipFile")
public final class DownloadZipFileContinuation extends ContinuationImpl {
    // Saved local slot, separate from resourceService, which is the fixed receiver the resume call
    // is made on.
    public LessonResources lessonResources;
    public List entries;
    public Object item;
    public Object entry;
    public Download download;
    public String name;
    public Object result;
    public long startTime;
    public int attempt;
    public int progress;
    public int total;
    public int label;

    public final LessonResources resourceService;

    public DownloadZipFileContinuation(LessonResources lessonResources, ContinuationImpl continuation) {
        super(continuation);
        this.resourceService = lessonResources;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the frame as resumed before re-entry, in the same way as the other download
        // frames.
        this.label |= Integer.MIN_VALUE;
        return LessonResources.downloadZipFile(this.resourceService, null, null, this);
    }
}
