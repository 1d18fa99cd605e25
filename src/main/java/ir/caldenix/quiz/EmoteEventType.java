/*
 * Gives Gson the generic type Response<Emote>, used when parsing emoji events.
 */
package ir.caldenix.quiz;

import com.google.gson.reflect.TypeToken;

import matchmodel.Emote;

class EmoteEventType extends TypeToken<Response<Emote>> {
  public EmoteEventType() {}
}
