/*
 * Resolves a Kotlin type's class descriptor by passing it to DescriptorLookup.findClass with the
 * standard-library class id, through one stateless shared instance.
 */
package app.classfinder;

import descriptors.KotlinType;

import descriptors.ClassDescriptor;

import names.ClassIds;

public final class DefaultDescriptorFactory implements DescriptorFactory {
    /** Shared instance. */
    public static final DefaultDescriptorFactory INSTANCE = new DefaultDescriptorFactory();

    @Override
    public final ClassDescriptor resolveDescriptor(final KotlinType kotlinType) {
        return descriptors.DescriptorLookup.findClass(kotlinType, ClassIds.STDLIB_CLASS_ID);
    }
}
