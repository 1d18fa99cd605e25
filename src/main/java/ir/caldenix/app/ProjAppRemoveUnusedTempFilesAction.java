/*
 * Suspend lambda that makes up ProjApp's removeUnusedTempFiles coroutine body. It uses the
 * application context held by ProjApp.ProjAppHolder to find the external cache directory and
 * finishes in one pass, because the body has no suspension points.
 */
package ir.caldenix.app;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.files.FileCleaner;

import kotlin.jvm.functions.Function2;

import app.routing.StorageDirs;

import kotlin.Unit;
import kotlin.ResultKt;

@DebugMetadata(c = "ir.caldenix.app.ProjApp$removeUnusedTempFiles$1", f = "ProjApp.kt", l = {}, m = "invokeSuspend")
public final class ProjAppRemoveUnusedTempFilesAction extends SuspendLambda implements Function2 {
    public ProjAppRemoveUnusedTempFilesAction(int arity, Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // The value argument is ignored: each call builds a fresh instance with arity 2, so every
        // invoke runs on its own object.
        return new ProjAppRemoveUnusedTempFilesAction(2, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Creates a new instance and runs its body at once with Unit, returning Unit when the
        // deletion finishes.
        return ((ProjAppRemoveUnusedTempFilesAction) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows when the lambda is resumed with a failed Result, so no files are deleted after
        // an error.
        ResultKt.throwOnFailure(result);
        // The only work done: passes the "recorder" subfolder of the app's external cache
        // directory to FileCleaner.delete.
        FileCleaner.delete(StorageDirs.externalCacheDir(ProjApp.ProjAppHolder.getContext(), "recorder"));
        return Unit.INSTANCE;
    }
}
