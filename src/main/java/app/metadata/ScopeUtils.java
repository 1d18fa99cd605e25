/*
 * Merges the variable names of several scopes into one set, but gives null as soon as any scope
 * reports null names.
 */
package app.metadata;

import collections.MutableCollections;

import java.util.HashSet;
import java.util.Set;

public final class ScopeUtils {

    public static final HashSet unionOfVariableNames(Iterable scopes) {
        Set names = new HashSet();
        var iterator = scopes.iterator();

        Object result;
        while (true) {
            if (iterator.hasNext()) {
                MemberScope scope = (MemberScope) iterator.next();
                Set colNames = scope.getVariableNames();
                // A null set from any scope discards the names gathered so far. Scopes [A{x}, B
                // null, C{y}] give null, while [A{x}, C{y}] give {x, y}.
                if (colNames != null) {
                    MutableCollections.addAll(names, colNames);
                    continue;
                }

                result = null;
                break;
            }

            // Reached when the iterator runs out; empty input returns an empty set.
            result = names;
            break;
        }

        return (HashSet) result;
    }
}
