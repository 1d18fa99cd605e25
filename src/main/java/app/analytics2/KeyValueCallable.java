package app.analytics2;

import java.util.concurrent.Callable;

/* Reads the stored value for a key once the measurement is initialized. */
public final class KeyValueCallable implements Callable
{
    public final ServiceHolder owner;
    public final String key;

    public KeyValueCallable(final ServiceHolder owner, final String key)
    {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final Object call()
    {
        // Initialization finishes before the store is checked and read. If the check fails, the
        // read never happens.
        this.owner.measurement.ensureInitialized();
        AppMeasurementImpl.checkValid(this.owner.measurement.store);
        return this.owner.measurement.store.read(this.key);
    }
}
