/*
 * Gives Gson the full generic type Response<Match> for deserializing.
 */
package ir.caldenix.quiz;

import com.google.gson.reflect.TypeToken;

import matchmodel.Match;

class MatchResponseType extends TypeToken<Response<Match>> {
  public MatchResponseType() {}
}
