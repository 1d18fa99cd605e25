/*
 * A type reference that also exposes the type attributes attached to it.
 */
package app.kotlin.typecheck;

import typesystem.KotlinTypeRef;

import descriptors.TypeAttributes;

public interface ModuleTypeSource extends KotlinTypeRef {
    TypeAttributes getAttributes();
}
