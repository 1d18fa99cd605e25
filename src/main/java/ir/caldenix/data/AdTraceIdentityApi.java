package ir.caldenix.data;

import com.google.gson.annotations.SerializedName;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Sends the id under the JSON field "adtrace_id"; no response body is read.
 */
public interface AdTraceIdentityApi
{
	@POST("adtrace_identity")
	Call<Void> requestIdentity(@Body AdTraceIdRequest request);

	class AdTraceIdRequest
	{
		@SerializedName("adtrace_id")
		private final String adTraceId;

		public AdTraceIdRequest(String adTraceId)
		{
			this.adTraceId = adTraceId;
		}
	}
}
