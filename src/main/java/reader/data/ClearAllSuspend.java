package reader.data;

import android.content.SharedPreferences;
import kotlin.jvm.functions.Function2;

@Cc.f_2(c = "ir.caldenix.reader.data.ReaderRepositoryImpl$clearAll$2", f = "ReaderRepositoryImpl.kt", l = {}, m = "invokeSuspend")
public final class ClearAllSuspend extends Cc.j_2 implements Function2 {
    public final ReaderRepositoryImpl repository;

    public ClearAllSuspend(ReaderRepositoryImpl readerRepositoryImpl, Ac.e_2 continuation) {
        super(2, continuation);
        this.repository = readerRepositoryImpl;
    }

    @Override
    public final Ac.e_2 b(Ac.e_2 continuation, Object obj) {
        return new ClearAllSuspend(repository, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ClearAllSuspend) b((Ac.e_2) obj2, (je.F_2) obj)).l(wc.E_2.a);
    }

    // Preferences are cleared only after database.d() returns normally.
    @Override
    public final Object l(Object result) {
        Bc.a_2 coroutineSingletons = Bc.a_2.COROUTINE_SUSPENDED;
        wc.q_2.b(result);
        ReaderRepositoryImpl readerRepositoryImpl = repository;
        readerRepositoryImpl.database.d();
        SharedPreferences.Editor edit = readerRepositoryImpl.preferences.edit();
        // clear removes every key in this preferences file; apply updates memory at once and
        // writes to disk in the background.
        edit.clear();
        edit.apply();
        return wc.E_2.a;
    }
}
