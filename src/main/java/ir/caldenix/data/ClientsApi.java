package ir.caldenix.data;

import analytics.ApiLogEvent;
import app.annotations.MethodMarkerAlt;

/**
 * Posts a whole batch of events in one request; no response body is read.
 */
public interface ClientsApi
{
	@Gf.o_2("clients")
	@MethodMarkerAlt
	Ef.b_2<Void> registerClients(@Gf.a_2 ApiLogEvent[] events);
}
