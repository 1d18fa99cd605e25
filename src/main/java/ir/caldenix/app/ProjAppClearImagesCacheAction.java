package ir.caldenix.app;

import Ac.e_2;

import Cc.f_2;
import Cc.j_2;

import M7.d_2;

import android.os.Looper;

import com.bumptech.glide.Glide;

import kotlin.jvm.functions.Function2;

import wc.E_2;
import wc.q_2;

@f_2(c = "ir.caldenix.app.ProjApp$clearImagesCache$1", f = "ProjApp.kt", l = {}, m = "invokeSuspend")
public final class ProjAppClearImagesCacheAction extends j_2 implements Function2 {
    public ProjAppClearImagesCacheAction(int arity, e_2 completion) {
        super(arity, completion);
    }

    @Override
    public final e_2 b(e_2 completion, Object value) {
        return new ProjAppClearImagesCacheAction(2, completion);
    }

    // Builds a fresh instance through b and runs it at once; the scope argument is not kept.
    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ProjAppClearImagesCacheAction) b((e_2) completion, scope)).l(E_2.a);
    }

    // Order matters: a missing ImageLoader configuration throws before anything is cleared, while
    // a main-thread call still clears configuration.j before the thread check throws.
    @Override
    public final Object l(Object result) {
        q_2.b(result);
        M7.e_2 configuration = d_2.a().a;
        if (configuration == null) {
            throw new IllegalStateException("ImageLoader must be init with configuration before using");
        }
        configuration.j.clear();
        Glide glide = Glide.get(ProjApp.ProjAppHolder.getContext());
        // The disk cache may only be cleared off the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalArgumentException("You must call this method on a background thread");
        }
        glide.a.f.a().clear();
        return E_2.a;
    }
}
