/*
 * Gives Gson the full generic type Response<EmoteResponse> for deserializing.
 */
package ir.caldenix.quiz;

import com.google.gson.reflect.TypeToken;

import matchmodel.EmoteResponse;

class EmoteResponseType extends TypeToken<Response<EmoteResponse>> {
  public EmoteResponseType() {}
}
