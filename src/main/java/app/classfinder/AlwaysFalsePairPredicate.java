/*
 * A stateless pair predicate, shared through INSTANCE, that rejects every two-descriptor pair
 * without reading either argument.
 */
package app.classfinder;

import descriptors.Descriptor;

import kotlin.jvm.functions.Function2;

/** A predicate that always returns `false`. */
public final class AlwaysFalsePairPredicate
        implements Function2<Descriptor, Descriptor, Boolean> {
    public static final AlwaysFalsePairPredicate INSTANCE = new AlwaysFalsePairPredicate();

    @Override
    public final Boolean invoke(Descriptor a, Descriptor b) {
        return false;
    }
}
