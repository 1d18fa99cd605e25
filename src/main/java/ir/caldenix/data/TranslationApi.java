package ir.caldenix.data;

import translation.Translation;

/**
 * One text may give several translations, hence the array.
 */
interface TranslationApi
{
	@Gf.o_2("translation")
	Ef.b_2<ApiResponse<Translation[]>> translate(@Gf.a_2 TranslationRequest request);

	class TranslationRequest
	{
		@f7.b_2("text")
		private final String text;

		public TranslationRequest(String text)
		{
			this.text = text;
		}
	}
}
