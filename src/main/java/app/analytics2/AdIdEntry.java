package app.analytics2;

/* Cached ad id entry: the id, its limit-ad-tracking flag, and the expiry
   in elapsed-realtime milliseconds. */
public final class AdIdEntry
{
    public final String id;
    public final boolean limitAdTracking;
    public final long expiresAt;

    /**
     * expiresAt is on the SystemClock.elapsedRealtime clock, so compare it only with that clock,
     * never with wall time.
     */
    public AdIdEntry(final long expiresAt, final String id, final boolean limitAdTracking)
    {
        this.id = id;
        this.limitAdTracking = limitAdTracking;
        this.expiresAt = expiresAt;
    }
}
