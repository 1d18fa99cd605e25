/*
 * Adds accessors for a type checker service and a type refiner to the default-checker holder. Its
 * nested Holder builds one shared TypeCheckerImpl, on the default refiner instance, when the
 * Holder class is initialised, and TypeCheckerHolder.DEFAULT reuses that same instance.
 */
package app.kotlin.typecheck;

import app.classfinder.TypeCheckerService;

public interface TypeCheckerRegistry extends TypeCheckerHolder {
    TypeCheckerService getTypeChecker();
    TypeRefiner getTypeRefiner();
    static final Holder holder = Holder.instance;
    final class Holder {
        public static final Holder instance = new Holder();
        public static final TypeCheckerImpl equality = new TypeCheckerImpl(TypeRefiner.Default.INSTANCE);
    }

}
