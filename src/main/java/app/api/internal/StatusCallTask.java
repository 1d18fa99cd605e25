/*
 * Runs a registered remote call against the ApiRequest's client and completes a
 * TaskCompletionSource, turning failures into task exceptions. Feature lists, auto-resolve and
 * feature type come straight from the MethodRegistration. onReport stores the completion source
 * with its success flag in a ClientCallRecord and attaches a CallbackRunner to the task.
 */
package app.api.internal;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;

public final class StatusCallTask extends FeatureCallHandler {
   public final TaskCompletionSource completionSource;
   public final MethodRegistration request;
   public final ResultCallback listener;

   public StatusCallTask(int callType, MethodRegistration request, TaskCompletionSource completionSource, ResultCallback listener) {
      super(callType);
      this.completionSource = completionSource;
      this.request = request;
      this.listener = listener;
      // A callType of 2 cannot be combined with autoResolveMissingFeatures; the constructor throws
      // IllegalArgumentException for that pair.
      if(callType == 2 && request.autoResolveMissingFeatures) {
         throw new IllegalArgumentException("Best-effort write calls cannot pass methods that should auto-resolve missing features.");
      }
   }

   @Override
   public void onResult(Status status) {
      // getClass makes a null listener throw NullPointerException before the task is failed.
      this.listener.getClass();
      Object exception;
      // A status with g set becomes a ResolvableApiException; any other status becomes a plain
      // ApiException.
      if(status.g != null) {
         exception = new ResolvableApiException(status);
      } else {
         exception = new ApiException(status);
      }

      this.completionSource.setException((ApiException)exception);
   }

   @Override
   public void onException(RuntimeException exception) {
      this.completionSource.setException(exception);
   }

   @Override
   public void onReport(ClientCallRecord record, boolean success) {
      Map sources = record.completionSources;
      TaskCompletionSource source = this.completionSource;
      Boolean result = Boolean.valueOf(success);
      // The record maps this source to the success flag. The CallbackRunner added next runs when
      // the task completes.
      sources.put(source, result);
      CallbackRunner runner = new CallbackRunner(record, source);
      source.task.addOnCompleteListener(runner);
   }

   @Override
   public void execute(ApiRequest apiRequest) throws DeadObjectException {
      TaskCompletionSource source = this.completionSource;

      try {
         MethodRegistration registration = this.request;
         com.google.android.gms.common.api.a_2.f_2 client = apiRequest.client;
         // The registered remote call receives the client and the completion source and is left to
         // complete that source itself.
         registration.apiCall.remoteCall.accept(client, source);
      } catch (DeadObjectException e) {
         // DeadObjectException goes back to the caller. Other RemoteExceptions become a code-19
         // status through toStatus and then an ApiException, and runtime exceptions fail the task
         // directly.
         throw e;
      } catch (RemoteException e) {
         this.onResult(toStatus(e));
      } catch (RuntimeException e) {
         source.setException(e);
      }
   }

   @Override
   public Feature[] getFeatures(ApiRequest apiRequest) {
      return this.request.features;
   }

   @Override
   public boolean requiresAutoResolve(ApiRequest apiRequest) {
      return this.request.autoResolveMissingFeatures;
   }

   @Override
   public int getFeatureType(ApiRequest apiRequest) {
      return this.request.featureType;
   }
}
