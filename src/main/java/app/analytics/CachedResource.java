/*
 * Holds a container resource together with its raw bytes, its metadata and the time in
 * milliseconds it was stored, all set once in the constructor.
 */
package app.analytics;

public final class CachedResource {
    public CachedResource(ContainerResource resource, byte[] data, ResourceMetadata metadata, long timestampMillis) {
        this.resource = resource;
        this.data = data;
        this.metadata = metadata;
        this.timestampMillis = timestampMillis;
    }

    public final ContainerResource resource;
    public final byte[] data;
    public final ResourceMetadata metadata;
    public final long timestampMillis;
}
