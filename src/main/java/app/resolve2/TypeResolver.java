/*
 * Resolver contract: canHandle checks a package and member scope, resolve returns one descriptor
 * per class id, and resolveAll returns descriptors for a name.
 */
package app.resolve2;

import app.classes.ClassDescriptor;
import app.names.ClassId;
import app.names.FqName;
import app.names.MemberScope;

import java.util.Collection;

public interface TypeResolver {
    boolean canHandle(FqName packageFqName, MemberScope containingMemberScope);

    ClassDescriptor resolve(ClassId typeReference);

    Collection<ClassDescriptor> resolveAll(FqName reference);
}
