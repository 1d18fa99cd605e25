/*
 * Applies a new value on the scheduler thread along one of four paths. The session tracking flag
 * picks the measurement's own fields or the session state. A null app id or a present one then
 * decides whether the write is conditional and whether its origin is recorded.
 */
package app.analytics2;

import com.google.android.gms.internal.measurement.Q5_2;
import com.google.android.gms.internal.measurement.R5_2;

/* Stores a new value, either on the measurement (when the session tracking
   flag is on) or on the session state. */
public final class ConsentUpdateRunnable implements Runnable
{
    public final ServiceHolder owner;
    public final String appId;
    public final String value;
    public final String source;
    public final long timestamp;

    public ConsentUpdateRunnable(final ServiceHolder owner, final String appId, final String value, final String source, final long timestamp)
    {
        this.owner = owner;
        this.appId = appId;
        this.value = value;
        this.source = source;
        this.timestamp = timestamp;
    }

    @Override
    public final void run()
    {
        ((R5_2) Q5_2.d.a.zza()).getClass();
        // The flag decides the destination: measurement fields when on, session state when off.
        if (this.owner.measurement.getFlags().isEnabled(null, FlagDefinitions.sessionTrackingFlag))
        {
            if (this.appId == null)
            {
                final AppMeasurementImpl measurement = this.owner.measurement;
                measurement.getScheduler().checkThread();
                // Only replaces an unset or equal value
                final String current = measurement.currentValue;
                // With no app id, an existing different value is left untouched.
                if (current == null || current.equals(this.value))
                {
                    measurement.currentValue = this.value;
                    // The change record is cleared because this update carries no app id to
                    // attribute.
                    measurement.currentChange = null;
                }
                return;
            }
            // Records source, app id and timestamp so the stored value keeps its origin.
            final ConsentChange change = new ConsentChange(this.source, this.appId, this.timestamp);
            final AppMeasurementImpl measurement = this.owner.measurement;
            measurement.getScheduler().checkThread();
            final String current = measurement.currentValue;
            if (current != null) current.equals(this.value);
            // Unlike the null-app-id branch, this overwrites any existing value.
            measurement.currentValue = this.value;
            measurement.currentChange = change;
            return;
        }
        if (this.appId == null)
        {
            AppMeasurementSession.checkSessionState(this.owner.measurement.session.sessionState);
            this.owner.measurement.session.sessionState.setValue(this.value);
        }
        else
        {
            AppMeasurementSession.checkSessionState(this.owner.measurement.session.sessionState);
            this.owner.measurement.session.sessionState.checkThread();
            // The write happens under the session state's own monitor, so code synchronizing on
            // that object sees it whole.
            synchronized (this.owner.measurement.session.sessionState)
            {
                final String current = this.owner.measurement.session.sessionState.currentValue;
                if (current != null) current.equals(this.value);
                this.owner.measurement.session.sessionState.currentValue = this.value;
            }
        }
    }
}
