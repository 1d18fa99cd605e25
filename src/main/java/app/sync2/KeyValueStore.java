/*
 * Declares an empty generic interface with key type K and value type V.
 */
package app.sync2;

public interface KeyValueStore<K,V> {
}
