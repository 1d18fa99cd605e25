/*
 * Orders class descriptors by the string value of the name in each one's fully qualified name, as
 * computed by DescriptorNames.fqNameOf and compared by CompareUtils.
 */
package app.classfinder;

import java.util.Comparator;

import descriptors.ClassDescriptor;
import resolve.DescriptorNames;
import util.CompareUtils;

public final class DescriptorNameComparator<T> implements Comparator<ClassDescriptor> {
    @Override
    public final int compare(ClassDescriptor a, ClassDescriptor b) {
        return CompareUtils.compareValues(
                DescriptorNames.fqNameOf(a).name.value, DescriptorNames.fqNameOf(b).name.value);
    }
}
