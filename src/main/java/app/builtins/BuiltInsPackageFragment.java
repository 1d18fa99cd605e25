/*
 * Thin Qd.c_2 subclass whose constructor passes its three arguments straight to the superclass.
 */
package app.builtins;

import dd.B_2;

public final class BuiltInsPackageFragment extends Qd.c_2 {
    public BuiltInsPackageFragment(Td.d_2 storagemanager, fd.e_2 e_2, B_2 b_2){
        super(storagemanager,e_2,b_2);
    }
}
