/*
 * Kc.a_2 whose invoke() gets the module from owner.g().a and passes it, the class id g_2.h and a
 * new F_2 to u_2.c. The F_2 is built from the stored storage manager and that module, and the
 * value returned is s() of u_2.c's result.
 */
package app.builtins;

import Zc.g_2;
import Zc.l_2;

import ad.F_2;
import ad.u_2;

import dd.B_2;

public final class LazyPackageFragment implements Kc.a_2 {

    public final l_2 owner;
    public final Td.d_2 storageManager;
    public LazyPackageFragment(l_2 l_2_1, Td.d_2 storagemanager)
    {
        owner = l_2_1;
        storageManager = storagemanager;
    }
    @Override
    public Object invoke() {
        l_2 obj = owner;
        B_2 module = obj.g().a;
        g_2.d.getClass();
        Dd.b_2 classid = g_2.h;
        // g() is read again here, so module and module1 are the same only if owner.g().a has not
        // changed between the two reads.
        B_2 module1 = obj.g().a;
        Td.d_2 storagemanager = storageManager;
        return u_2.c(module, classid, new F_2(storagemanager, module1)).s();
    }

}
