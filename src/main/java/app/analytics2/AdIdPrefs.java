/*
 * Holds five long preferences from the session's prefs store, each defaulting to 0, and fetches
 * the Advertising Identifier with its limit-ad-tracking flag behind a time-limited cache. When the
 * ad id cache flag is on, each app id gets its own AdIdEntry in a map. Otherwise a single id, flag
 * and expiry serve every app id. Expiry is the flag-configured refresh interval added to elapsed
 * realtime. getAdIdIfAllowed gates the fetch on ad_storage consent, and getHashedAdId turns the
 * fetched id into an uppercase hex digest.
 */
package app.analytics2;

import android.os.SystemClock;
import android.util.Pair;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.internal.measurement.H4_2;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;

/* Timestamp preferences (last upload/delete, backoff, midnight offset)
   plus the cached Advertising Identifier fetch. */
public final class AdIdPrefs extends AppComponent
{
    public final LongPref lastDeleteStale;
    public final LongPref backoff;
    public final LongPref lastUpload;
    public final LongPref lastUploadAttempt;
    public final LongPref midnightOffset;
    /**
     * Maps app id to AdIdEntry; used only while the ad id cache flag is enabled.
     */
    public final HashMap adIdCache = new HashMap();
    /**
     * Single-slot cache used when the cache flag is off; adIdExpiry is in elapsed-realtime
     * milliseconds.
     */
    public String advertisingId;
    public boolean limitAdTracking;
    public long adIdExpiry;

    public AdIdPrefs(final AppMeasurementImpl measurement)
    {
        super(measurement);
        AppMeasurementSession.checkPrefs(((AppMeasurementSession) this.source).prefs);
        this.lastDeleteStale = new LongPref(((AppMeasurementSession) this.source).prefs, "last_delete_stale", 0L);
        AppMeasurementSession.checkPrefs(((AppMeasurementSession) this.source).prefs);
        this.backoff = new LongPref(((AppMeasurementSession) this.source).prefs, "backoff", 0L);
        AppMeasurementSession.checkPrefs(((AppMeasurementSession) this.source).prefs);
        this.lastUpload = new LongPref(((AppMeasurementSession) this.source).prefs, "last_upload", 0L);
        AppMeasurementSession.checkPrefs(((AppMeasurementSession) this.source).prefs);
        this.lastUploadAttempt = new LongPref(((AppMeasurementSession) this.source).prefs, "last_upload_attempt", 0L);
        AppMeasurementSession.checkPrefs(((AppMeasurementSession) this.source).prefs);
        this.midnightOffset = new LongPref(((AppMeasurementSession) this.source).prefs, "midnight_offset", 0L);
    }

    @Override public final void onInitialize() {}

    /** Returns the Advertising Identifier and limit-ad-tracking flag, cached until the configured refresh interval elapses. */
    @Deprecated
    public final Pair fetchAdIdInfo(final String appId)
    {
        this.checkThread();
        final AppMeasurementSession s = (AppMeasurementSession) this.source;
        s.clock.getClass();
        // Elapsed realtime is monotonic, so changes to the wall clock do not extend or cut short a
        // cached entry.
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        H4_2.b();
        if (s.flags.isEnabled(null, FlagDefinitions.adIdCacheFlag))
        {
            AdIdEntry entry = (AdIdEntry) this.adIdCache.get(appId);
            // A hit needs a time strictly before expiry: with expiresAt 10000, a call at 9999 is
            // served from cache and one at 10000 fetches again.
            if (entry != null && elapsedRealtime < entry.expiresAt) return new Pair(entry.id, entry.limitAdTracking);
            // Computed before the fetch, so failed results expire on the same schedule; an
            // interval of 3600000 at elapsed 5000 gives 3605000.
            final long expiresAt = s.flags.getLong(appId, FlagDefinitions.adIdRefreshInterval) + elapsedRealtime;
            try
            {
                final AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(s.context);
                // A null info returns ("", false) without storing an entry, so the next call
                // fetches again.
                if (advertisingIdInfo == null) return new Pair("", false);
                final String id = advertisingIdInfo.getId();
                if (id != null)
                {
                    entry = new AdIdEntry(expiresAt, id, advertisingIdInfo.isLimitAdTrackingEnabled());
                }
                else
                {
                    // A missing id is kept as "" but still carries the reported limit-ad-tracking
                    // flag.
                    entry = new AdIdEntry(expiresAt, "", advertisingIdInfo.isLimitAdTrackingEnabled());
                }
            }
            catch (final Exception e)
            {
                AppMeasurementSession.checkErrors(s.errors);
                s.errors.logger.error(e, "Unable to get advertising id");
                // A failure is cached as ("", false) and is not retried until this entry expires.
                entry = new AdIdEntry(expiresAt, "", false);
            }
            this.adIdCache.put(appId, entry);
            return new Pair(entry.id, entry.limitAdTracking);
        }
        // One slot is shared across all app ids, although the refresh interval is read for the
        // calling app id.
        if (this.advertisingId != null && elapsedRealtime < this.adIdExpiry) return new Pair(this.advertisingId, this.limitAdTracking);
        // The expiry moves forward before the fetch, so after a null info the previous id and flag
        // stay in place and are served until this new expiry.
        this.adIdExpiry = s.flags.getLong(appId, FlagDefinitions.adIdRefreshInterval) + elapsedRealtime;
        try
        {
            final AdvertisingIdClient.Info advertisingIdInfo2 = AdvertisingIdClient.getAdvertisingIdInfo(s.context);
            if (advertisingIdInfo2 == null) return new Pair("", false);
            // Reset first, so a null id leaves "" rather than the previous id.
            this.advertisingId = "";
            final String id2 = advertisingIdInfo2.getId();
            if (id2 != null) this.advertisingId = id2;
            this.limitAdTracking = advertisingIdInfo2.isLimitAdTrackingEnabled();
        }
        catch (final Exception e2)
        {
            AppMeasurementSession.checkErrors(s.errors);
            s.errors.logger.error(e2, "Unable to get advertising id");
            // Only the id is cleared here; limitAdTracking keeps whatever value it held before.
            this.advertisingId = "";
        }
        return new Pair(this.advertisingId, this.limitAdTracking);
    }

    /** Returns the ad id only when ad_storage is granted; else ("", false). */
    public final Pair getAdIdIfAllowed(final String appId, final ConsentPolicy consent)
    {
        // Only AD_STORAGE is checked; analytics consent plays no part.
        if (consent.isGranted(ConsentType.AD_STORAGE)) return this.fetchAdIdInfo(appId);
        return new Pair("", false);
    }

    /** Returns the uppercase hex digest of the ad id, or null when no digest is available. */
    @Deprecated
    public final String getHashedAdId(final String appId)
    {
        this.checkThread();
        final String id = (String) this.fetchAdIdInfo(appId).first;
        final MessageDigest digest = MeasurementUtils.getDigest();
        // No digest object means no hash can be made, so null is returned rather than an unhashed
        // id.
        if (digest == null) return null;
        // Signum 1 reads the digest bytes as unsigned, so no minus sign appears, and %032X pads to
        // at least 32 uppercase hex digits; a digest ending in 0x0A with all other bytes zero
        // prints 31 zeros then A. The id is never null on the paths above, and an empty id is
        // hashed too.
        return String.format(Locale.US, "%032X", new BigInteger(1, digest.digest(id.getBytes())));
    }
}
