package ir.caldenix.data;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import analytics.ApiLogEvent;
import app.annotations.MethodMarkerAlt;

/**
 * Posts a whole batch of events in one request; no response body is read.
 */
public interface ClientsApi
{
	@POST("clients")
	@MethodMarkerAlt
	Call<Void> registerClients(@Body ApiLogEvent[] events);
}
