/*
 * Declares a Retrofit POST to adtrace_identity whose JSON body holds a single adtrace_id string
 * and whose response body is ignored.
 */
package ir.caldenix.data;

public interface AdTraceIdentityApi
{
	@retrofit2.http.POST("adtrace_identity")
	retrofit2.Call<Void> requestIdentity(@retrofit2.http.Body AdTraceIdRequest request);

	class AdTraceIdRequest
	{
		@com.google.gson.annotations.SerializedName("adtrace_id")
		private final String adTraceId;

		public AdTraceIdRequest(String adTraceId)
		{
			this.adTraceId = adTraceId;
		}
	}
}
