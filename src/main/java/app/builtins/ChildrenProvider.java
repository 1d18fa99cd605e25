/*
 * Shared single instance of de.a_2.c_2 whose a() casts its argument to ad.b_2 and returns that
 * object's a().o() as an Iterable.
 */
package app.builtins;

import kotlin.reflect.KProperty;
import Zc.l_2;

public final class ChildrenProvider implements de.a_2.c_2 {
    public static final ChildrenProvider INSTANCE = new ChildrenProvider();
    @Override
    public Iterable a(Object obj){
        // Throws ClassCastException when obj is not an ad.b_2.
        ad.b_2 descriptor = (ad.b_2) obj;
        KProperty<Object>[] properties = l_2.h;
        return (Iterable) descriptor.a().o();
    }
}
