/*
 * Task that removes the listener registration stored under key from an ApiRequest. When nothing
 * was registered there, it completes its TaskCompletionSource with false. In that case the feature
 * queries answer null features, no auto-resolve and feature type -1, and onReport records nothing.
 */
package app.api.internal;

import com.google.android.gms.common.Feature;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ClientRemovalCheck extends BaseMethodTask {
   public final ListenerHolder.ListenerKey key;

   public ClientRemovalCheck(ListenerHolder.ListenerKey key, TaskCompletionSource completionSource) {
      super(completionSource);
      this.key = key;
   }

   @Override
   public void onReport(ClientCallRecord record, boolean success) {
   }

   @Override
   public Feature[] getFeatures(ApiRequest apiRequest) {
      // The three query methods only look the key up; doExecute is the only member that removes
      // the entry.
      if((ListenerRegistration)apiRequest.listenerRegistrations.get(this.key) != null) {
         throw null;
      } else {
         return null;
      }
   }

   @Override
   public boolean requiresAutoResolve(ApiRequest apiRequest) {
      if((ListenerRegistration)apiRequest.listenerRegistrations.get(this.key) != null) {
         throw null;
      } else {
         return false;
      }
   }

   @Override
   public int getFeatureType(ApiRequest apiRequest) {
      if((ListenerRegistration)apiRequest.listenerRegistrations.get(this.key) != null) {
         throw null;
      } else {
         return -1;
      }
   }

   @Override
   public void doExecute(ApiRequest apiRequest) {
      // remove both deletes any entry under key and reports what was there, so the lookup and the
      // removal are one step.
      if((ListenerRegistration)apiRequest.listenerRegistrations.remove(this.key) != null) {
         throw null;
      } else {
         Boolean result = Boolean.FALSE;
         this.completionSource.setResult(result);
      }
   }
}
