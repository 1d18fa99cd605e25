package app.analytics2;

import com.google.android.gms.common.util.VisibleForTesting;

import java.util.List;

/* A config flag with a default value; its current value comes from a
   ValueSupplier and is cached for reads on the main thread. */
@VisibleForTesting
public final class ConfigFlag
{
    public static final Object LOCK = new Object();

    public final String flagName;
    public final Object defaultValue;
    public final Object overrideValue;
    public final ValueSupplier valueSupplier;
    public final Object lock = new Object();
    public volatile Object cachedValue = null;

    public ConfigFlag(final String flagName, final Object defaultValue, final Object overrideValue, final ValueSupplier valueSupplier)
    {
        this.flagName = flagName;
        this.defaultValue = defaultValue;
        this.overrideValue = overrideValue;
        this.valueSupplier = valueSupplier;
    }

    /**
     * Resolution order is: override, then the default before setup, then the cached value on the
     * main thread. Otherwise a fresh read from this flag's supplier is used. A worker-thread call
     * first refreshes the cache of every flag.
     */
    public final Object getValue(final Object override)
    {
        // Only waits until the instance lock is free
        synchronized (this.lock)
        {
        }
        // An explicit override always wins
        if (override != null) return override;
        // Not set up yet: use the default
        if (BuildInfo.appContext == null) return this.defaultValue;
        // The main thread only reads the cached value
        synchronized (ConfigFlag.LOCK)
        {
            if (ThreadUtils.isMainThread()) return (this.cachedValue == null) ? this.defaultValue : this.cachedValue;
        }
        try
        {
            // Refresh the cached values of all flags
            for (final ConfigFlag flag : (List<ConfigFlag>) FlagDefinitions.all)
            {
                if (ThreadUtils.isMainThread()) throw new IllegalStateException("Refreshing flag cache must be done on a worker thread.");
                Object value = null;
                try
                {
                    if (flag.valueSupplier != null) value = flag.valueSupplier.getValue();
                }
                catch (final IllegalStateException unused)
                {
                    // No value available: the cache holds null
                }
                synchronized (ConfigFlag.LOCK)
                {
                    // This is written under LOCK, so main-thread readers see either the old or the
                    // new value. A failed or absent read stores null, which readers turn into the
                    // default.
                    flag.cachedValue = value;
                }
            }
        }
        catch (SecurityException unused)
        {
            // Refresh not permitted: continue with this flag alone
        }
        // Reads this flag's supplier again rather than using the value just cached.
        if (this.valueSupplier == null) return this.defaultValue;
        try
        {
            return this.valueSupplier.getValue();
        }
        catch (SecurityException unused)
        {
            // Supplier failures fall back to the default instead of propagating to the caller.
            return this.defaultValue;
        }
        catch (IllegalStateException unused)
        {
            return this.defaultValue;
        }
    }
}
