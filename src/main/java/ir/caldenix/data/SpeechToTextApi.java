/*
 * Declares a Retrofit multipart POST to speech_to_text that sends four prebuilt parts and returns
 * an ApiResponse wrapping a SpeechResult.
 */
package ir.caldenix.data;

import speech.SpeechResult;

interface SpeechToTextApi
{
	@retrofit2.http.Multipart
	@retrofit2.http.POST("speech_to_text")
	retrofit2.Call<ApiResponse<SpeechResult>> speechToText(@retrofit2.http.Part okhttp3.MultipartBody.Part file, @retrofit2.http.Part okhttp3.MultipartBody.Part key,
			@retrofit2.http.Part okhttp3.MultipartBody.Part imei, @retrofit2.http.Part okhttp3.MultipartBody.Part userId);
}
