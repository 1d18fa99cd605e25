/*
 * Holds the resolver and m_2 storage it was given, plus its own ConcurrentHashMap from Dd.b_2 keys
 * to l_2 values. The map starts empty and does not accept null keys or values.
 */
package app.registry;

import Nd.l_2;

import java.util.concurrent.ConcurrentHashMap;

import wd.m_2;

public final class ServiceRegistry {
    public final m_2 storage;
    public final Resolver resolver;
    public final ConcurrentHashMap<Dd.b_2, l_2> cache;
    public ServiceRegistry(Resolver resolver, m_2 storage) {
        this.storage = storage;
        this.resolver = resolver;
        this.cache=new ConcurrentHashMap<>();
    }
}
