/*
 * Immutable pair of a ConnectionResult and an API index. The constructor rejects a null result
 * through Preconditions.checkNotNull before storing either value.
 */
package app.api.internal;

import com.google.android.gms.common.ConnectionResult;

import com.google.android.gms.common.internal.Preconditions;

public final class ResultWithIndex {
   public final ConnectionResult connectionResult;
   public final int apiIndex;

   public ResultWithIndex(ConnectionResult connectionResult, int apiIndex) {
      Preconditions.checkNotNull(connectionResult);
      this.connectionResult = connectionResult;
      this.apiIndex = apiIndex;
   }
}
