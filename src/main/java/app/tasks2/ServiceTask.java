/*
 * Runnable with three jobs selected by kind: giving a successful Result's value to a
 * SuccessExecutorListener's listener, fanning container data out to every loaded container, or
 * completing a service connection. The general constructor takes kind, target and payload as they
 * are, so callers must pair them to match the casts in run.
 */
package app.tasks2;

import java.util.Collection;
import java.util.Objects;

import app.analytics.Container;
import app.analytics.ContainerData;
import app.analytics.ContainerMap;
import app.analytics.ContainerRunnable;
import app.analytics.Logger2;
import app.analytics2.AppMeasurementSession;
import app.analytics2.ComponentEvent;
import app.analytics2.ConnectionInfo;
import app.analytics2.ErrorReporter;
import app.analytics2.ServiceManager;

public final class ServiceTask implements Runnable {
    // 0: deliver a successful result, 1: emit data to all containers, other: service connected
    public final int kind;

    public final Object target;

    public final Object payload;

    public ServiceTask(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.payload = obj2;
    }

    private final void deliverSuccess() {
        SuccessExecutorListener successExecutorListener = (SuccessExecutorListener) this.target;
        // The listener is read and called under the lock that SuccessExecutorListener checks
        // before scheduling, so the callback runs while that lock is held.
        synchronized (successExecutorListener.lock) {
            SuccessListener successListener = successExecutorListener.listener;
            if (successListener != null) {
                successListener.onSuccess(((Result) this.payload).getResult());
            }
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                deliverSuccess();
                return;
            case 1:
                ContainerMap containerMap = (ContainerMap) this.target;
                ContainerData containerData = (ContainerData) this.payload;
                // When no container is loaded, the data is dropped after a log line and not kept
                // for later.
                if (containerMap.containers.isEmpty()) {
                    Logger2.log("TagManagerBackend emit called without loaded container.");
                    return;
                }
                for (Container container : (Collection<Container>) containerMap.containers.values()) {
                    container.getClass();
                    // Each container gets its own runnable on its own executor, so containers
                    // handle the same data independently, with no fixed order between them.
                    ContainerRunnable containerRunnable = new ContainerRunnable(container, containerData);
                    container.executor.execute(containerRunnable);
                }
                return;
            default:
                ComponentEvent componentEvent = (ComponentEvent) this.target;
                // Under the event's monitor, the task clears the connecting flag. Only if the
                // manager is not yet connected does it log, call prepare, store the connection
                // info as the service, then call onConnected and flushQueue in that order; an
                // already connected manager keeps its current service.
                synchronized (componentEvent) {
                    ((ComponentEvent) this.target).connecting = false;
                    if (!((ComponentEvent) this.target).manager.isConnected()) {
                        ErrorReporter errorReporter = ((AppMeasurementSession) ((ComponentEvent) this.target).manager.owner).errorReporter;
                        AppMeasurementSession.checkInitialized(errorReporter);
                        errorReporter.verbose.log("Connected to service");
                        ServiceManager serviceManager = ((ComponentEvent) this.target).manager;
                        ConnectionInfo connectionInfo = (ConnectionInfo) this.payload;
                        serviceManager.prepare();
                        serviceManager.service = connectionInfo;
                        serviceManager.onConnected();
                        serviceManager.flushQueue();
                    }
                }
                return;
        }
    }

    public ServiceTask(SuccessExecutorListener successExecutorListener, Result result) {
        this.kind = 0;
        this.payload = result;
        Objects.requireNonNull(successExecutorListener);
        this.target = successExecutorListener;
    }
}
