package ir.caldenix.data;

/**
 * Sends the id under the JSON field "adtrace_id"; no response body is read.
 */
public interface AdTraceIdentityApi
{
	@Gf.o_2("adtrace_identity")
	Ef.b_2<Void> requestIdentity(@Gf.a_2 AdTraceIdRequest request);

	class AdTraceIdRequest
	{
		@f7.b_2("adtrace_id")
		private final String adTraceId;

		public AdTraceIdRequest(String adTraceId)
		{
			this.adTraceId = adTraceId;
		}
	}
}
