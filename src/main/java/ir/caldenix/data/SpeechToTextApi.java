package ir.caldenix.data;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import okhttp3.MultipartBody;
import speech.SpeechResult;

/**
 * All four arguments go out in one speech_to_text request.
 */
interface SpeechToTextApi
{
	@Multipart
	@POST("speech_to_text")
	Call<ApiResponse<SpeechResult>> speechToText(@Part MultipartBody.Part file, @Part MultipartBody.Part key,
			@Part MultipartBody.Part imei, @Part MultipartBody.Part userId);
}
