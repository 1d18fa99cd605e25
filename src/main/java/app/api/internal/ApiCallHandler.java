/*
 * Base class for a remote API call tagged with apiId. Subclasses take a failure Status or
 * RuntimeException, report their outcome to a ClientCallRecord, and run against an ApiRequest.
 */
package app.api.internal;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class ApiCallHandler {
   public final int apiId;

   public ApiCallHandler(int apiId) {
      this.apiId = apiId;
   }

   /**
    * Builds a status with code 19. Its message is the exception's simple class name, a colon and
    * the localized message, for example "RemoteException: binder died".
    */
   public static Status toStatus(RemoteException exception) {
      String name = exception.getClass().getSimpleName();
      String message = exception.getLocalizedMessage();
      StringBuilder builder = new StringBuilder();
      builder.append(name);
      builder.append(": ");
      builder.append(message);
      return new Status(19, builder.toString(), null, null);
   }

   public abstract void onResult(Status status);

   public abstract void onException(RuntimeException exception);

   public abstract void onReport(ClientCallRecord record, boolean success);

   public abstract void execute(ApiRequest apiRequest) throws DeadObjectException;
}
