package app.analytics2;

import app.events.PackageNameProvider;

/* Flushes the session's dispatcher once it has been checked. */
public class ServiceTask extends PackageNameProvider
{
    public ServiceTask(final AppMeasurementSession s) { super(s); }
    @Override public final void shutdown()
    {
        // The dispatcher is checked first, and the flush runs only if that check returns normally.
        AppMeasurementSession.checkErrors(((AppMeasurementSession) this.source).dispatcher);
        ((AppMeasurementSession) this.source).dispatcher.flush();
    }
}
