/*
 * Connection callbacks for an ApiClientImpl. enqueueCall registers each call with the client's
 * ConnectionTracker and runs it on the client found under the call's key. A RemoteException
 * becomes a status; a DeadObjectException also posts a ConnectionSuspendTask to the client's
 * handler. The pendingSuspend flag links the other methods: flushPending sets it while pending
 * operations remain, scheduleRetry clears it and posts a ResultDispatchTask, and
 * onConnectionSuspended passes its current value on.
 */
package app.api.internal;

import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

import java.util.HashSet;

import com.google.android.gms.common.internal.Preconditions;

public final class ClientConnectionCallbacks implements ConnectionCallbacks {
   /**
    * Set only by flushPending and cleared only by scheduleRetry. onConnectionSuspended reads it
    * without changing it.
    */
   public boolean pendingSuspend = false;
   public final ApiClientImpl client;

   public ClientConnectionCallbacks(ApiClientImpl client) {
      this.client = client;
   }

   @Override
   public void scheduleRetry() {
      // Posts at most one ResultDispatchTask per flushPending that set the flag, as message 1 on
      // the client's handler.
      if(this.pendingSuspend) {
         this.pendingSuspend = false;
         ResultDispatchTask task = new ResultDispatchTask(this, this);
         ApiClientImpl apiClient = this.client;
         Handler handler = apiClient.handler;
         handler.sendMessage(handler.obtainMessage(1, task));
      }
   }

   @Override
   public void onConnected(Bundle bundle) {
   }

   @Override
   public void onConnectionSuspended(int cause) {
      ApiClientImpl apiClient = this.client;
      // The client state is reset before listeners are told, and the cause passed here is 1 when
      // the suspension comes from ConnectionSuspendTask.
      apiClient.resetConnectionState();
      boolean pending = this.pendingSuspend;
      apiClient.connectionCallbacks.notifyConnectionSuspended(cause, pending);
   }

   @Override
   public void onConnectionFailed(ConnectionResult result, com.google.android.gms.common.api.a_2 api, boolean isOptional) {
   }

   @Override
   public com.google.android.gms.common.api.internal.a_2 enqueueCall(com.google.android.gms.common.api.internal.a_2 call) {
      ApiClientImpl apiClient = this.client;
      com.google.android.gms.common.api.a_2.g_2 clientKey = call.m;

      try {
         ClientState state = apiClient.clientState;
         ConnectionTracker tracker = state.callTracker;
         // The call is added to the tracker, and call.e set, before the client lookup. A call that
         // fails below is therefore still tracked.
         tracker.calls.add(call);
         call.e.set(tracker.resultListener);

         com.google.android.gms.common.api.a_2.f_2 apiInstance = (com.google.android.gms.common.api.a_2.f_2)apiClient.clientState.clients.get(clientKey);
         Preconditions.checkNotNull(apiInstance, "Appropriate Api was not requested.");
         // When apiInstance.b() is false and the key is in failedClients, call.l receives status
         // 17 and call.k is never reached.
         if(!apiInstance.b() && apiClient.failedClients.containsKey(clientKey)) {
            call.l(new Status(17, null, null, null));
            return call;
         }

         try {
            call.k(apiInstance);
            return call;
         } catch (DeadObjectException e) {
            // Both remote failures give call.l a status of 8 with the exception's message. Only
            // DeadObjectException is rethrown, reaching the outer handler, which posts a
            // ConnectionSuspendTask.
            Status status = new Status(8, e.getLocalizedMessage(), null, null);
            call.l(status);
            throw e;
         } catch (RemoteException e) {
            Status status = new Status(8, e.getLocalizedMessage(), null, null);
            call.l(status);
            return call;
         }
      } catch (DeadObjectException e) {
         // The remote service died: suspend the connection on the handler thread.
         ConnectionSuspendTask task = new ConnectionSuspendTask(this, this);
         Handler handler = apiClient.handler;
         handler.sendMessage(handler.obtainMessage(1, task));
         return call;
      }
   }

   @Override
   public boolean flushPending() {
      if(!this.pendingSuspend) {
         ApiClientImpl apiClient = this.client;
         HashSet operations = apiClient.clientState.pendingOperations;
         // With no pending operations the state is reset and true is returned. Otherwise the flag
         // is set and false returned, and a call while the flag is already set also returns false.
         if(operations == null || operations.isEmpty()) {
            apiClient.resetConnectionState();
            return true;
         }

         this.pendingSuspend = true;
         for (PendingOperation operation : (HashSet<PendingOperation>)operations) {
            operation.getClass();
         }
      }

      return false;
   }

   @Override
   public void onConnecting() {
   }
}
