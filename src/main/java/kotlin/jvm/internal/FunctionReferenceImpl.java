/*
 * Constructors that pass arity, receiver, owning class, name, signature and flags on to
 * FunctionReference; the first two use no bound receiver.
 */
package kotlin.jvm.internal;

import kotlin.reflect.KClass;
import reflect.KDeclarationContainer;

public class FunctionReferenceImpl extends FunctionReference {

    public FunctionReferenceImpl(int arity, KDeclarationContainer owner, String name, String signature) {
        // The owner must be a ClassBasedDeclarationContainer or the cast throws, and flags becomes
        // 1 when the owner is not a KClass and 0 when it is.
        super(arity, CallableReference.NO_RECEIVER, ((ClassBasedDeclarationContainer) owner).jClass(), name, signature, !(owner instanceof KClass) ? 1 : 0);
    }

    public FunctionReferenceImpl(int arity, Class owner, String name, String signature, int flags) {
        super(arity, CallableReference.NO_RECEIVER, owner, name, signature, flags);
    }

    public FunctionReferenceImpl(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }

}
