package ir.caldenix.data;

import com.google.gson.annotations.SerializedName;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import translation.Translation;

/**
 * One text may give several translations, hence the array.
 */
interface TranslationApi
{
	@POST("translation")
	Call<ApiResponse<Translation[]>> translate(@Body TranslationRequest request);

	class TranslationRequest
	{
		@SerializedName("text")
		private final String text;

		public TranslationRequest(String text)
		{
			this.text = text;
		}
	}
}
