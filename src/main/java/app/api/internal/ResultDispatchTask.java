/*
 * Handler task, posted by scheduleRetry, that tells the client's connectionCallbacks it has
 * connected. It passes a null Bundle.
 */
package app.api.internal;

import java.util.Objects;

public final class ResultDispatchTask extends BaseTask {
   public final ClientConnectionCallbacks manager;

   public ResultDispatchTask(ClientConnectionCallbacks manager, ClientConnectionCallbacks callbacks) {
      super(callbacks);
      Objects.requireNonNull(manager);
      this.manager = manager;
   }

   @Override
   public void perform() {
      this.manager.client.connectionCallbacks.notifyConnected(null);
   }
}
