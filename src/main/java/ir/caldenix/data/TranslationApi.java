/*
 * Declares a Retrofit POST to translation whose JSON body carries one text field and whose reply
 * wraps an array of Translation.
 */
package ir.caldenix.data;

import translation.Translation;

interface TranslationApi
{
	@retrofit2.http.POST("translation")
	retrofit2.Call<ApiResponse<Translation[]>> translate(@retrofit2.http.Body TranslationRequest request);

	class TranslationRequest
	{
		@com.google.gson.annotations.SerializedName("text")
		private final String text;

		public TranslationRequest(String text)
		{
			this.text = text;
		}
	}
}
