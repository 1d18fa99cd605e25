/*
 * Handler task that calls onConnectionSuspended(1) on the given callbacks. Those callbacks reset
 * the client state and notify its listeners of the suspension.
 */
package app.api.internal;

import java.util.Objects;

public final class ConnectionSuspendTask extends BaseTask {
   public final ClientConnectionCallbacks manager;

   public ConnectionSuspendTask(ClientConnectionCallbacks manager, ClientConnectionCallbacks callbacks) {
      super(callbacks);
      Objects.requireNonNull(manager);
      this.manager = manager;
   }

   @Override
   public void perform() {
      this.manager.onConnectionSuspended(1);
   }
}
