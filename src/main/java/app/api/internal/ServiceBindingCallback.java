/*
 * Handles a service-binding report for one API on behalf of a weakly held ClientBootstrap. On the
 * client's handler thread and under the bootstrap's lock, it acts only while the bootstrap is in
 * step 0. It passes failed results to handleConnectionFailure, then advances the bootstrap once
 * completeStep reports true.
 */
package app.api.internal;

import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.ReentrantLock;

import app.common.internal.BaseClient;
import com.google.android.gms.common.internal.Preconditions;

public final class ServiceBindingCallback implements BaseClient.ProgressCallbacks {
   public final WeakReference clientRef;
   public final com.google.android.gms.common.api.a_2 api;
   public final boolean reconnect;

   public ServiceBindingCallback(ClientBootstrap bootstrap, com.google.android.gms.common.api.a_2 api, boolean reconnect) {
      // Held weakly, so a bootstrap that has been collected makes later reports do nothing.
      this.clientRef = new WeakReference(bootstrap);
      this.api = api;
      this.reconnect = reconnect;
   }

   @Override
   public final void onBindingReport(ConnectionResult result) {
      ClientBootstrap bootstrap = (ClientBootstrap)this.clientRef.get();
      if(bootstrap != null) {
         ClientState state = bootstrap.client.clientState;
         boolean onHandlerThread;
         if(Looper.myLooper() == state.looper) {
            onHandlerThread = true;
         } else {
            onHandlerThread = false;
         }

         // Calling from any thread other than the client state's looper thread fails this check
         // before the lock is taken.
         Preconditions.checkState("onReportServiceBinding must be called on the GoogleApiClient handler thread", onHandlerThread);
         ReentrantLock lock = bootstrap.lock;
         lock.lock();

         try {
            if(bootstrap.isInStep(0)) {
               // Only results with result.y() false go to handleConnectionFailure; completeStep
               // runs for every report made while in step 0.
               if(!result.y()) {
                  bootstrap.handleConnectionFailure(result, this.api, this.reconnect);
               }

               if(bootstrap.completeStep()) {
                  bootstrap.advance();
               }
            }
         } finally {
            lock.unlock();
         }
      }
   }
}
