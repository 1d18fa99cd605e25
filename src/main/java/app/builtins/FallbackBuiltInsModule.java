/*
 * Singleton Xc.k_2 module built in the static initializer with its own storage manager labelled
 * "FallbackBuiltIns", on which c(true) is called once; q() returns one fixed cd.c_2 constant.
 */
package app.builtins;

public final class FallbackBuiltInsModule extends Xc.k_2 {
    public static final FallbackBuiltInsModule INSTANCE;
    public FallbackBuiltInsModule(Td.d_2 storagemanager){
        super(storagemanager);
    }
    @Override
    public cd.c_2 q() {
        return cd.c_2.a_2.a;
    }
    static{
        Td.d_2 storagemanager = new Td.d_2("FallbackBuiltIns");
        (INSTANCE = new FallbackBuiltInsModule(storagemanager)).c(true);
    }
}
