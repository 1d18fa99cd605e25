/*
 * Nd.g_2 subclass whose h() returns a one-element list with a function named "clone" on the owner.
 * K_2.T0 creates it as a DECLARATION, then V0 sets it up with the owner's H0(), three empty lists,
 * Kd.e_2.e(owner).e(), OPEN modality and ad.q_2.c.
 */
package app.builtins;

import ad.T_2;
import ad.W_2;
import ad.W_2$a;
import ad.v_2;

import dd.K_2;

import java.util.List;

import kotlin.collections.EmptyList;

public final class CloneMethodDescriptor extends Nd.g_2 {
    public static final Dd.f_2 CLONE_NAME = Dd.f_2.h("clone");

    @Override
    public List<v_2> h(){
        ad.b_2.a_2 kind = ad.b_2.a_2.DECLARATION;
        W_2$a source = W_2.a;
        Dd.f_2 name = CLONE_NAME;
        dd.b_2 owner = b;
        K_2 function = K_2.T0(owner, name, kind, source);
        T_2 receiver = owner.H0();
        EmptyList empty = EmptyList.INSTANCE;
        function.V0(null, receiver, empty, empty, empty, Kd.e_2.e(owner).e(), ad.B_2.OPEN, ad.q_2.c);
        return xc.p_2.c(function);
    }
    public CloneMethodDescriptor(Td.n_2 storagemanager, dd.b_2 owner){
        super(storagemanager, owner);
    }
}
