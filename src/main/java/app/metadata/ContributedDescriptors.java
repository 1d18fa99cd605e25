/*
 * Declares lookups of contributed declarations, filtered by kind and name, and of a classifier by
 * name. Helpers supplies the default-argument form of the declaration query.
 */
package app.metadata;

import kotlin.jvm.functions.Function1;

import descriptors.ClassifierDescriptor;
import descriptors.DeclarationDescriptor;

import java.util.Collection;

import lookup.LookupLocation;

import names.Name;

public interface ContributedDescriptors {

    Collection<DeclarationDescriptor> getContributedDescriptors(KindFilter kindFilter, Function1<? super Name, Boolean> lambda);

    ClassifierDescriptor getContributedClassifier(Name name, LookupLocation location);

    public static final class Helpers {

        public static Collection getContributedDescriptors(MemberScope scope, KindFilter kindFilter, int defaults) {
            // Bit 0 of defaults marks kindFilter as omitted, so it is replaced with
            // KindFilter.ALL. For example, defaults 1 ignores the passed filter, and defaults 0
            // keeps it.
            if ((defaults & 1) != 0) {
                kindFilter = KindFilter.ALL;
            }

            // The name filter never comes from the caller; ALL_NAME_FILTER is used every time.
            Function1 nameFilter = MemberScope.Companion.ALL_NAME_FILTER;
            return scope.getContributedDescriptors(kindFilter, nameFilter);
        }

    }
}
