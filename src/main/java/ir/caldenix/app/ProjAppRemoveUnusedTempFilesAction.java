package ir.caldenix.app;

import Ac.e_2;

import Cc.f_2;
import Cc.j_2;

import je.J_2;

import kotlin.jvm.functions.Function2;

import app.routing.StorageDirs;

import wc.E_2;
import wc.q_2;

@f_2(c = "ir.caldenix.app.ProjApp$removeUnusedTempFiles$1", f = "ProjApp.kt", l = {}, m = "invokeSuspend")
public final class ProjAppRemoveUnusedTempFilesAction extends j_2 implements Function2 {
    public ProjAppRemoveUnusedTempFilesAction(int arity, e_2 completion) {
        super(arity, completion);
    }

    @Override
    public final e_2 b(e_2 completion, Object value) {
        return new ProjAppRemoveUnusedTempFilesAction(2, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Builds a fresh instance through b and runs it at once; the scope argument is not kept.
        return ((ProjAppRemoveUnusedTempFilesAction) b((e_2) completion, scope)).l(E_2.a);
    }

    @Override
    public final Object l(Object result) {
        q_2.b(result);
        // The only work done: passes the "recorder" subfolder of the app's external cache
        // directory to J_2.i.
        J_2.i(StorageDirs.externalCacheDir(ProjApp.ProjAppHolder.getContext(), "recorder"));
        return E_2.a;
    }
}
