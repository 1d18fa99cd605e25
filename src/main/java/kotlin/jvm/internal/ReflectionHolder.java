/*
 * Chooses the reflection factory once, when the class initialises, and keeps a shared empty KClass
 * array.
 */
package kotlin.jvm.internal;

import kotlin.reflect.KClass;
import reflect.impl.ReflectionFactoryImpl;

public final class ReflectionHolder {

    public static final ReflectionFactory factory;

    public static final KClass[] emptyKClasses;

    static {
        // Uses the reflection implementation when it can be created, else the plain factory.
        ReflectionFactory impl = null;
        try {
            // Only cast, instantiation and access failures are caught here, so other exceptions
            // thrown during construction propagate out of the static initializer.
            impl = (ReflectionFactory) ReflectionFactoryImpl.class.newInstance();
        } catch (ClassCastException e) {
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }
        factory = impl != null ? impl : new ReflectionFactory();
        // Shared zero-length array, so callers that need an empty KClass[] need not allocate one.
        emptyKClasses = new KClass[0];
    }
}
