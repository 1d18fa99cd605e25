/*
 * Runs one of four deferred jobs chosen by an integer kind, casting the stored target and payload
 * to the types that job expects. Kind 0 handles a service disconnect and kind 1 passes an event to
 * a held service. Kind 2 sends a measurement-enabled event through a manager's connection. Any
 * other kind reports the session's measurement-enabled flag through its hashing component. The
 * casts are unchecked, so whoever builds the task must pair each kind with matching target and
 * payload types, or run throws ClassCastException.
 */
package app.analytics;

import android.content.ComponentName;
import android.os.RemoteException;

import app.analytics2.AppMeasurementSession;
import app.analytics2.ConnectionInfo;
import app.analytics2.ErrorReporter;
import app.analytics2.Hashing;
import app.analytics2.ServiceEvent;
import app.analytics2.ServiceHolder;
import app.analytics2.ServiceManager;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import tracking.ThreadChecks;

public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run: 0, 1 and 2 have their own cases, and every other value takes the
     * default.
     */
    public final int kind;
    public final Object target, payload;


    public DispatchTask(int kind, Object o, Object o2) {
        this.kind = kind;
        this.target = o;
        this.payload = o2;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ServiceConnectionHandler e = (ServiceConnectionHandler) target;
                AnalyticsServiceConnection analyticsServiceConnection = e.connection;

                ThreadChecks.checkWorkerThread();
                // The disconnect is handled only while a service is still held; a second callback
                // finds null and does nothing.
                if (analyticsServiceConnection.service != null) {
                    analyticsServiceConnection.service = null;
                    final ComponentName componentName = (ComponentName) payload;
                    analyticsServiceConnection.logWithComponent(componentName, "Disconnected from device AnalyticsService");

                    // The monitor is checked for readiness and its binding initialized before the
                    // disconnect is logged through that binding.
                    PairMatchWithTokens pairMatch = analyticsServiceConnection.getMonitor();
                    pairMatch.checkReady();
                    ThreadChecks.checkWorkerThread();

                    ThreadChecks.checkWorkerThread();
                    BookBinding binding = pairMatch.binding;
                    binding.ensureInitialized();
                    binding.logMessage("Service disconnected");
                }
                return;
            case 1:
                ServiceHolder holder = (ServiceHolder) target;
                // prepare is always called on the service before the event is processed.
                holder.service.prepare();
                holder.service.process((ServiceEvent) payload);
                return;
            case 2:
                final ServiceEvent serviceEvent = (ServiceEvent) this.payload;
                final ServiceManager serviceManager = (ServiceManager) this.target;
                ConnectionInfo connectionInfo = serviceManager.connection;
                AppMeasurementSession appMeasurementSession = (AppMeasurementSession) serviceManager.owner;
                // Without a connection the event is dropped and an error is logged; onSendComplete
                // is not called.
                if (connectionInfo == null) {
                    ErrorReporter errorReporter = appMeasurementSession.errorReporter;
                    AppMeasurementSession.checkInitialized(errorReporter);
                    errorReporter.error.log("Failed to send measurementEnabled to service");
                    return;
                }
                try {
                    connectionInfo.sendMeasurementEnabled(serviceEvent);
                    // onSendComplete runs only after a send that did not throw.
                    serviceManager.onSendComplete();
                    return;
                } catch (RemoteException exception) {
                    ErrorReporter errorReporter = appMeasurementSession.errorReporter;
                    AppMeasurementSession.checkInitialized(errorReporter);
                    errorReporter.error.logWithValue(exception, "Failed to send measurementEnabled to the service");
                    return;
                }
            default:
                AppMeasurementDynamiteService appMeasurementDynamiteService = (AppMeasurementDynamiteService) this.target;
                Hashing hashing = appMeasurementDynamiteService.g.hashing;
                AppMeasurementSession.checkStarted(hashing);
                AppMeasurementSession session = appMeasurementDynamiteService.g;
                // A null flag counts as disabled, so the unboxing cannot throw.
                boolean enabled = session.measurementEnabled != null && session.measurementEnabled;
                hashing.sendBoolean((com.google.android.gms.internal.measurement.a0_2) payload, enabled);
        }
    }
}
