/*
 * Subclass of D_2 that forwards its module and fqname unchanged to the superclass and answers p()
 * with one fixed Nd.l_2 constant.
 */
package app.builtins;

import ad.C_2;

import dd.D_2;

public final class BuiltInsClassDescriptor extends D_2 {
    @Override
    public Nd.l_2 p(){
        return Nd.l_2.b_2.b;
    }
    public BuiltInsClassDescriptor(C_2 module, Dd.c_2 fqname){
        super(module,fqname);
    }
}
