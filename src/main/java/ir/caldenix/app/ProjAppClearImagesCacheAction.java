package ir.caldenix.app;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.bumptech.glide.Glide;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;
import kotlin.ResultKt;

@DebugMetadata(c = "ir.caldenix.app.ProjApp$clearImagesCache$1", f = "ProjApp.kt", l = {}, m = "invokeSuspend")
public final class ProjAppClearImagesCacheAction extends SuspendLambda implements Function2 {
    public ProjAppClearImagesCacheAction(int arity, Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ProjAppClearImagesCacheAction(2, completion);
    }

    // Builds a fresh instance through b and runs it at once; the scope argument is not kept.
    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ProjAppClearImagesCacheAction) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    // Order matters: a missing ImageLoader configuration throws before anything is cleared, while
    // a main-thread call still clears the ImageLoader disk cache before Glide's thread check throws.
    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        ImageLoader.getInstance().clearDiskCache();
        Glide glide = Glide.get(ProjApp.ProjAppHolder.getContext());
        // The disk cache may only be cleared off the main thread
        glide.clearDiskCache();
        return Unit.INSTANCE;
    }
}
