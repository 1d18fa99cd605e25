/*
 * Declaration container that can report the Java Class backing it.
 */
package kotlin.jvm.internal;

import reflect.KDeclarationContainer;

public interface ClassBasedDeclarationContainer extends KDeclarationContainer {

    Class<?> jClass();
}
