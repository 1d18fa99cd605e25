package app.classfinder;

import descriptors.KotlinType;

import descriptors.ClassDescriptor;

/**
 * Maps a KotlinType to its ClassDescriptor; DefaultDescriptorFactory is one implementation.
 */
public interface DescriptorFactory {
    /**
     * Returns the class descriptor for {@code kotlinType}.
     *
     * @param kotlinType the value to look the descriptor up for
     * @return a class descriptor for {@code kotlinType}
     */
    public ClassDescriptor resolveDescriptor(KotlinType kotlinType);
}
