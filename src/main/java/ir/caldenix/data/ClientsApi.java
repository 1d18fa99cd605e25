/*
 * Declares a Retrofit POST to clients that sends an array of ApiLogEvent as the request body.
 */
package ir.caldenix.data;

import analytics.ApiLogEvent;
import app.annotations.MethodMarkerAlt;

public interface ClientsApi
{
	@retrofit2.http.POST("clients")
	@MethodMarkerAlt
	retrofit2.Call<Void> registerClients(@retrofit2.http.Body ApiLogEvent[] events);
}
