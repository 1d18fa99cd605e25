/*
 * Extends ContributedDescriptors with name sets and by-name lookups for functions and variables.
 * Companion holds a shared instance and the accept-all name filter. EmptyMemberScope reports no
 * function, classifier or variable names.
 */
package app.metadata;

import kotlin.collections.EmptySet;

import descriptors.FunctionDescriptor;

import java.util.Collection;
import java.util.Set;

import lookup.LookupLocation;
import lookup.VariableLookupLocation;

import names.Name;

public interface MemberScope extends ContributedDescriptors {

    /**
     * DEFAULT points to the single Companion instance.
     */
    MemberScope.Companion DEFAULT = MemberScope.Companion.INSTANCE;

    Set<Name> getFunctionNames();

    Collection getContributedVariables(Name name, VariableLookupLocation location);

    Set<Name> getClassifierNames();

    // May return null.
    Set<Name> getVariableNames();

    Collection<? extends FunctionDescriptor> getContributedFunctions(Name name, LookupLocation location);

    public static final class Companion {
        public static final Companion INSTANCE = new Companion();

        public static final AllNamesFilter ALL_NAME_FILTER = AllNamesFilter.INSTANCE;

    }

    public static final class EmptyMemberScope extends AbstractMemberScope {
        public static final EmptyMemberScope INSTANCE = new EmptyMemberScope();

        @Override
        public Set<Name> getFunctionNames() {
            return EmptySet.INSTANCE;
        }

        @Override
        public Set<Name> getClassifierNames() {
            return EmptySet.INSTANCE;
        }

        @Override
        public Set<Name> getVariableNames() {
            // Returns an empty set rather than null, so ScopeUtils.unionOfVariableNames continues
            // past this scope. All three getters hand back the same shared EmptySet.INSTANCE.
            return EmptySet.INSTANCE;
        }
    }
}
