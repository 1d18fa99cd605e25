/*
 * Three constants naming where a result came from: network, disc cache or memory cache.
 */
package app.image2;

public enum LoadedFrom {
    NETWORK,
    DISC_CACHE,
    MEMORY_CACHE,
}
