/*
 * Saved state for a suspended download of one resource: the fields keep the attempt count,
 * progress, total, target file, callback and other locals across suspensions, and resuming
 * re-enters downloadResource with this frame.
 */
package app.download;

import kotlin.jvm.functions.Function1;
import android.content.Context;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import java.io.File;

import kotlin.Result;

// Suspension frame of LessonResources.downloadResource.
@DebugMetadata(c = "ir.caldenix.content.res.LessonResources", f = "LessonResources.kt", l = {558, 568}, m = "downloadResource-0E7RQCE")
public final class DownloadResourceContinuation extends ContinuationImpl {
    public int attempt;
    public int progress;
    public int total;
    public File file;
    public Function1 callback;
    public Download download;
    public String name;
    public int label;
    public final LessonResources lessonResources;
    public Object result;

    public DownloadResourceContinuation(LessonResources lessonResources, ContinuationImpl continuation) {
        super(continuation);
        this.lessonResources = lessonResources;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks the frame as being resumed, so the re-entered method can
        // reuse it and continue from the stored label instead of starting over.
        this.label |= Integer.MIN_VALUE;
        Context context = LessonResources.appContext;
        Object value = this.lessonResources.downloadResource(null, null, this);
        if (value == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return value;
        }
        // A completed value is boxed as a Result; the suspension marker is passed through
        // unchanged.
        return new Result(value);
    }
}
