package ir.caldenix.data;

import okhttp3.u_2;
import speech.SpeechResult;

/**
 * All four arguments go out in one speech_to_text request.
 */
interface SpeechToTextApi
{
	@Gf.l_2
	@Gf.o_2("speech_to_text")
	Ef.b_2<ApiResponse<SpeechResult>> speechToText(@Gf.q_2 u_2.b_2 file, @Gf.q_2 u_2.b_2 key,
			@Gf.q_2 u_2.b_2 imei, @Gf.q_2 u_2.b_2 userId);
}
