/*
 * Pairs an n_2 source with a ServiceRegistry; both references are fixed at construction.
 */
package app.registry;

import Qd.n_2;

public final class BindingHolder {
    public final n_2 source;
    public final ServiceRegistry registry;

    public BindingHolder(n_2 source, ServiceRegistry registry) {
        this.source = source;
        this.registry = registry;
    }
}
