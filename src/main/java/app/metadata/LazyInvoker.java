/*
 * Function0 that picks one of three deferred computations on data by id. Id 0 builds a new
 * TypeSubstitutor from data's substitution. Id 1 gathers the INHERITED members from the default
 * type's member scope of a class. Any other id wraps data in a property Getter.
 */
package app.metadata;

import kotlin.jvm.functions.Function0;

import reflect.ClassImpl;
import reflect.DeclarationContainer;
import reflect.PropertyImpl;

import typesystem.TypeSubstitutor;

public final class LazyInvoker implements Function0 {
    public final int id;
    public final Object data;

    public LazyInvoker(Object data, int id) {
        this.id = id;
        this.data = data;
    }

    @Override
    public final Object invoke() {

        // data must have the type that its id expects; otherwise the cast throws
        // ClassCastException.
        switch (id) {
            case 0:
                return TypeSubstitutor.create(((TypeSubstitutor) data).getSubstitution());
            case 1:
                ClassImpl member = (ClassImpl) data;
                return member.getMembers(member.getDescriptor().getDefaultType().getMemberScope(), DeclarationContainer.MemberBelonging.INHERITED);
        }

        return new PropertyImpl.Getter<>((PropertyImpl) this.data);
    }
}
