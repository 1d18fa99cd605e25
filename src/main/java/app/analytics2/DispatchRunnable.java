/*
 * One runnable type serves two jobs chosen by kind. Kind 0 treats target as a ServiceHolder and
 * extra as a ServiceEvent, and dispatches the event after initialization is requested. Every other
 * kind treats target as a ComponentEvent and extra as a ComponentName and connects to that
 * service.
 */
package app.analytics2;

import android.content.ComponentName;
import android.os.Parcelable;

/* Runs an event dispatch (kind 0) or a service connection (any other kind). */
public final class DispatchRunnable implements Runnable
{
    public final int kind;
    public final Object target;
    public final Parcelable extra;

    public DispatchRunnable(final Object target, final Parcelable extra, final int kind)
    {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run()
    {
        switch (this.kind)
        {
            case 0:
            {
                final ServiceHolder service = (ServiceHolder) this.target;
                // Initialization is requested before the event is handed to the measurement.
                service.measurement.ensureInitialized();
                service.measurement.dispatchEvent((ServiceEvent) this.extra);
                return;
            }
            // Target and extra must match the kind, or the casts throw ClassCastException.
            default: FirebaseServiceConnector.connectService(((ComponentEvent) this.target).connection, (ComponentName) this.extra);
        }
    }
}
